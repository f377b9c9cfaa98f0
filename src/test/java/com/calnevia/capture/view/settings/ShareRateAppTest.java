/*
 * Robolectric tests of the share-app and rate-app buttons in SettingsActivity. Sharing is checked
 * through the chooser and its text, and for a non-activity context through the new-task flag.
 * Rating is checked twice: first through the store link, then, with no handler for that link,
 * through the web page.
 */
package com.calnevia.capture.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings' share app and rate app buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShareRateAppTest {
    /**
     * The web page the rate button falls back to; the shared text uses https instead.
     */
    private static final String WEB_LINK = "http://play.google.com/store/apps/details?id=com.calnevia.capture.live";
    private Application app;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        activity.findViewById(R.id.share_app_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the store page link.
        assertEquals("https://play.google.com/store/apps/details?id=com.calnevia.capture.live", share.getStringExtra(Intent.EXTRA_TEXT));

        // From a context that is no activity, the chooser opens in a new task.
        VideoUtils.shareApp(app);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateAppOpensTheStoreOrElseTheWebPage() {
        activity.findViewById(R.id.rate_app_btn).performClick();
        // By default the shadow starts any intent, so the store link is used.
        assertEquals("market://details?id=com.calnevia.capture.live", shadowOf(app).getNextStartedActivity().getDataString());

        // No store app: the web page instead.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_LINK)), browser);
        activity.findViewById(R.id.rate_app_btn).performClick();
        assertEquals(WEB_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
