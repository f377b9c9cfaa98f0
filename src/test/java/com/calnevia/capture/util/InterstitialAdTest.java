/*
 * Checks InterstitialAdManager's show-and-cooldown behaviour from two callers: pressing back in
 * VideoViewActivity, and the record button in MainActivity. The manager comes from getInstance, so
 * both players in the first test share one lastShownTime. The first back press shows an ad and
 * sets that time, and a second press within the cooldown finishes the player without showing one.
 * The record button shows an ad first and asks for capture consent only after it.
 */
package com.calnevia.capture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.activity.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The interstitial (a stand-in that opens and closes at once) before leaving the player and before recording. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private VideoViewActivity player() {
        // A player opened with a fixed video_path extra, enough to reach its back-press handling.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("video_path", "/sdcard/v.mp4");
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void playerClosesAfterTheAdAndWithoutOneWithinTwoMinutes() {
        VideoViewActivity first = player();
        InterstitialAdManager ads = InterstitialAdManager.getInstance(first);
        first.onBackPressed();
        assertTrue(first.isFinishing());
        // The time of the first show; a second show would move it.
        long shown = ads.lastShownTime;
        assertTrue(shown > 0);
        assertTrue(ads.ad.isLoaded()); // loaded again for the next time

        VideoViewActivity second = player();
        // The second back press falls inside the two-minute window, so canShowAd is false, the
        // player finishes at once and lastShownTime keeps its first value.
        assertFalse(ads.canShowAd(second));
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(shown, ads.lastShownTime);
    }

    @Test
    public void recordButtonAsksForCaptureConsentOnceTheAdCloses() {
        // Granted so that the button goes on to consent instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.recorded_btn).performClick();
        // No ad has been shown yet, so the click shows one, and the consent request comes only
        // after it closes.
        assertTrue(InterstitialAdManager.getInstance(activity).lastShownTime > 0);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        // The consent screen is the system's MediaProjection permission activity.
        assertEquals("com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity",
                consent.intent.getComponent().getClassName());
    }
}
