/*
 * Covers when MainActivity shows the rate dialog, which depends on key_last_use and key_is_rating
 * in pref_settings. Each launch builds a fresh MainActivity and returns the newest dialog that is
 * still showing. A first launch only stores the time, and a launch whose key_last_use is two days
 * old shows the dialog. Rate sets key_is_rating and opens the store page, while Cancel only closes
 * the dialog.
 */
package com.calnevia.capture.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
    }

    /** Launches MainActivity and returns the rate dialog it shows, or null. */
    private Dialog launch() {
        // Cleared so that a dialog from an earlier launch is not taken for this one.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as no dialog.
        if (dialog == null || !dialog.isShowing()) return null;
        // Only the rate dialog is accepted, identified by its title text.
        assertEquals(app.getString(R.string.rate_app), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    private void lastUsedTwoDaysAgo() {
        // Sets the last use 2 × DAY = 172800000 ms before now, so the next launch sees more than a
        // day since the last one.
        prefs().edit().putLong("key_last_use", System.currentTimeMillis() - 2 * DAY).commit();
    }

    @Test
    public void firstLaunchOnlyRecordsTimeAndLaunchADayLaterAsksForRating() {
        long before = System.currentTimeMillis();
        assertNull(launch());
        // The first launch stores the current time, so the stored value is at least the time read
        // before launching.
        assertTrue(prefs().getLong("key_last_use", 0) >= before);

        lastUsedTwoDaysAgo();
        Dialog dialog = launch();
        assertNotNull(dialog);
        // The launch that shows the dialog also refreshes key_last_use.
        assertTrue(prefs().getLong("key_last_use", 0) >= before);
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("key_is_rating", false));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calnevia.capture.live", store.getDataString());

        // Rated: never asked again.
        lastUsedTwoDaysAgo();
        // Even with more than a day gone, key_is_rating keeps the dialog from showing.
        assertNull(launch());
    }

    @Test
    public void cancelOnlyClosesTheDialog() {
        lastUsedTwoDaysAgo();
        Dialog dialog = launch();
        assertNotNull(dialog);
        // left_btn closes the dialog, leaves key_is_rating unset and starts no ACTION_VIEW
        // activity.
        dialog.findViewById(R.id.left_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs().contains("key_is_rating"));
        Intent next;
        // Drains every started activity, because the launch may have started others besides the
        // one checked.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_VIEW, next.getAction());
        }
    }
}
