/*
 * Robolectric tests of SettingsActivity: each switch, spinner and button is driven through its
 * view, and the result is checked in the "pref_settings" preferences and in the notification, the
 * started activity or service, or the dialog it leads to. setUp builds a fresh activity for each
 * test, toggle simulates a user press on a switch, and submitPin fills and submits the PIN dialog.
 * The PIN tests show that a PIN is saved only when the entry and the retype match, and is cleared
 * only with the saved PIN.
 */
package com.calnevia.capture.view.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.service.FloatingViewService;
import com.calnevia.capture.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
    }

    /** A user toggle: the switch is pressed while it is clicked, then released. */
    private void toggle(int id) {
        Switch sw = activity.findViewById(id);
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
        // Idling lets work posted by the click, such as a dialog or a preference write, finish
        // before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog pinDialog() {
        // Fails the test unless the latest dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void submitPin(Dialog dialog, String pin, String retype) {
        ((EditText) dialog.findViewById(R.id.enter_pin_edit)).setText(pin);
        ((EditText) dialog.findViewById(R.id.retype_pin_edit)).setText(retype);
        dialog.findViewById(R.id.set_pin_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationSwitchPostsAndCancelsRecordingNotification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        toggle(R.id.switch_view_notification);
        assertTrue(prefs().getBoolean("key_noti_show", false));
        // Turning the switch on posts a notification under this id with two actions, start then
        // stop.
        Notification n = shadowOf(nm).getNotification(111000);
        assertNotNull(n);
        assertEquals(2, n.actions.length);
        assertEquals(activity.getString(R.string.start), n.actions[0].title.toString());
        assertEquals(activity.getString(R.string.stop), n.actions[1].title.toString());

        toggle(R.id.switch_view_notification);
        assertFalse(prefs().getBoolean("key_noti_show", true));
        // Turning it off again cancels the same id and clears the key.
        assertNull(shadowOf(nm).getNotification(111000));
    }

    @Test
    public void floatingSwitchAsksOverlayPermissionThenStartsWidget() {
        // Without overlay permission the switch first opens the system permission page.
        ShadowSettings.setCanDrawOverlays(false);
        ShadowActivity shadow = shadowOf(activity);

        // Denied: the switch and the key go back off, no widget.
        toggle(R.id.switch_view_floating);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // Only the low 16 bits are compared, so the check still passes if the support library puts
        // extra bits above the request code.
        assertEquals(100, request.requestCode & 0xffff);
        // Cancelled with the permission still missing: the key and the switch go back off and no
        // service starts.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("key_floating_show", true));
        assertFalse(((Switch) activity.findViewById(R.id.switch_view_floating)).isChecked());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // Granted (the settings page itself returns no result): key set, widget started, and
        // started again on leaving settings.
        toggle(R.id.switch_view_floating);
        request = shadow.getNextStartedActivityForResult();
        assertEquals(100, request.requestCode & 0xffff);
        ShadowSettings.setCanDrawOverlays(true);
        // The result is cancelled again, yet the widget starts, so the outcome follows
        // canDrawOverlays and not the result code.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs().getBoolean("key_floating_show", false));
        assertTrue(((Switch) activity.findViewById(R.id.switch_view_floating)).isChecked());
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());

        // Pausing the screen starts the widget service a second time.
        controller.pause();
        started = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pinSwitchOnSetsPinOnlyWhenBothFieldsMatch() {
        toggle(R.id.switch_view_pin);
        Dialog dialog = pinDialog();
        EditText pin = dialog.findViewById(R.id.enter_pin_edit);
        EditText retype = dialog.findViewById(R.id.retype_pin_edit);

        // Empty fields put an error on both and keep the dialog open.
        submitPin(dialog, "", "");
        assertNotNull(pin.getError());
        assertNotNull(retype.getError());
        assertTrue(dialog.isShowing());

        // A mismatch puts pin_not on the retype field only and saves nothing.
        submitPin(dialog, "1234", "4321");
        assertEquals(activity.getString(R.string.pin_not), retype.getError().toString());
        assertTrue(dialog.isShowing());
        assertFalse(prefs().getBoolean("key_set_pin", false));

        // Matching fields close the dialog and save both keys.
        submitPin(dialog, "1234", "1234");
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("key_set_pin", false));
        assertEquals("1234", prefs().getString("key_pin", null));
    }

    @Test
    public void pinSwitchOffNeedsTheSavedPin() throws Exception {
        // The PIN is saved before the activity is built again, so the switch starts checked.
        prefs().edit().putBoolean("key_set_pin", true).putString("key_pin", "1234").commit();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        Switch pinSwitch = activity.findViewById(R.id.switch_view_pin);
        assertTrue(pinSwitch.isChecked());

        toggle(R.id.switch_view_pin);
        Dialog dialog = pinDialog();
        // Turning the PIN off asks only for the saved PIN; the retype field is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.retype_pin_edit).getVisibility());

        // A wrong PIN keeps the key and the switch on.
        submitPin(dialog, "9999", "");
        assertTrue(prefs().getBoolean("key_set_pin", false));
        assertTrue(pinSwitch.isChecked());

        submitPin(dialog, "1234", "");
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("key_set_pin", true));
        assertFalse(pinSwitch.isChecked());
    }

    @Test
    public void spinnersPointsAndSimpleSwitchesStoreTheirValues() {
        ((Spinner) activity.findViewById(R.id.spinner_video_res)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_start_time)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("640x640", prefs().getString("key_video_res", null));
        assertEquals(2, prefs().getInt("key_start_time", -1));

        // A fresh state shows zero points.
        assertEquals("Points: 0", ((TextView) activity.findViewById(R.id.total_point)).getText().toString());

        // Shake and mic default to on, preview to off: one toggle flips each.
        toggle(R.id.switch_view_shake_stop);
        toggle(R.id.switch_view_show_preview);
        toggle(R.id.switch_view_mic);
        assertFalse(prefs().getBoolean("key_shake_phone", true));
        assertTrue(prefs().getBoolean("key_preview", false));
        assertFalse(prefs().getBoolean("key_mic_call", true));
    }

    @Test
    public void recreatedScreenShowsOneSettingsFragment() {
        controller.recreate();
        // After recreation exactly one fragment exists, not a restored one plus a new one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backButtonFinishes() {
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
