/*
 * Drives the app from a cold launch in Robolectric, with native graphics so the drawn screen can
 * be saved as a PNG. It checks the main screen's tabs, ad view, welcome tips and their
 * auto-advance, the page title text for both pages, the skip button and the settings shortcut, all
 * in one activity.
 */
package com.calnevia.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: launches the app as the launcher does and saves its first screen to target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps static state between tests, so singletons from an earlier test are
        // cleared first.
        TestSupport.resetStatics();
    }

    @Test
    public void launcherOpensMainScreenWithTwoTabs() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The launcher activity is found through the package manager rather than named, so this
        // checks the manifest entry too.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        Class<? extends android.app.Activity> launcherClass = Class.forName(launchers.get(0).activityInfo.name).asSubclass(android.app.Activity.class);
        // The cast fails unless the launcher activity is MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcherClass, launch).setup().get();
        // Two seconds of looper time let delayed work run, such as the tips advancing to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Recorded", tabs.getTabAt(0).getText());
        assertEquals("Edited videos", tabs.getTabAt(1).getText());
        assertNotNull(activity.findViewById(R.id.bannar_ad));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_tips).getVisibility());
        ViewPager tips = activity.findViewById(R.id.view_pager);
        assertEquals(1, tips.getCurrentItem()); // the tips turn by themselves

        View root = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup, so the bitmap matches the
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory of the run.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // The title text follows the page the main pager shows.
        assertEquals("Edited videos", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        pager.setCurrentItem(0);
        assertEquals("Recorded videos", ((TextView) activity.findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // Ten more seconds leave the tips on page 1, so skip has stopped the auto-advance.
        assertEquals(1, tips.getCurrentItem()); // until skipped

        activity.findViewById(R.id.settings_btn).performClick();
        // The settings button starts SettingsActivity; Robolectric records the intent instead of
        // launching it.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
