/*
 * Each test creates FloatingViewService in Robolectric and works its overlay as a user would:
 * touch events for dragging and tapping, clicks for buttons. It checks the foreground notification
 * and the overlay window type, the collapsed and expanded views, and the record button's start and
 * stop round trip through RecordingBroadcastReceiver. The remaining tests cover the shortcut
 * buttons and the close button, which writes the widget preference and stops the service.
 */
package com.calnevia.capture.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.live.R;
import com.calnevia.capture.view.activity.BarcodeScannerActivity;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetTest {
    private ServiceController<FloatingViewService> controller;
    private FloatingViewService service;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // Only onCreate runs; the idle that follows runs work it posted.
        controller = Robolectric.buildService(FloatingViewService.class).create();
        service = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // An event with no modifier keys, recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private int iconRes(int id) {
        // Reads the icon from the service's own overlay view.
        return TestSupport.iconOf((ImageView) service.floatingView.findViewById(id));
    }

    private void click(int id) {
        service.floatingView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayDragsAndTapExpandsThenCollapses() {
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getSmallIcon());
        // The notification's channel must already exist.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        assertTrue(service.floatingView.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        // The overlay is a system-wide window type, not one tied to an activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(R.drawable.start_recording, iconRes(R.id.collapsed_iv));

        // Drag: the window follows the finger's travel; releasing after a drag does not expand.
        View root = service.floatingView.findViewById(R.id.root_container);
        touch(root, MotionEvent.ACTION_DOWN, 300, 500);
        touch(root, MotionEvent.ACTION_MOVE, 340, 470);
        touch(root, MotionEvent.ACTION_UP, 340, 470);
        assertEquals(40, params.x);
        // The finger moves 40 px right and 30 px up; 40 and 70 are where the window must end.
        assertEquals(70, params.y);
        assertEquals(View.VISIBLE, service.collapseView.getVisibility());
        assertEquals(View.GONE, service.expandedContainer.getVisibility());

        // Tap (under 10 px): expands.
        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        // Travel of 5 and 3 px counts as a tap.
        touch(root, MotionEvent.ACTION_UP, 105, 103);
        assertEquals(View.GONE, service.collapseView.getVisibility());
        assertEquals(View.VISIBLE, service.expandedContainer.getVisibility());

        // The expanded view's close button returns to the collapsed icon.
        click(R.id.close_button);
        assertEquals(View.VISIBLE, service.collapseView.getVisibility());
        assertEquals(View.GONE, service.expandedContainer.getVisibility());
    }

    @Test
    public void recordButtonStartsThenStopsRecording() {
        ShadowApplication shadowApp = shadowOf(app);
        click(R.id.record_btn);
        // The first click starts the recorder service, and both icons change to the stop drawable.
        Intent started = shadowApp.getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), started.getComponent().getClassName());
        assertEquals(R.drawable.stop_rec, iconRes(R.id.collapsed_iv));
        assertEquals(R.drawable.stop_rec, iconRes(R.id.record_btn));
        // Starting a recording leaves the overlay collapsed.
        assertEquals(View.VISIBLE, service.collapseView.getVisibility());

        click(R.id.record_btn);
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        // The stop request is the newest broadcast, sent explicitly to RecordingBroadcastReceiver.
        Intent stop = broadcasts.get(broadcasts.size() - 1);
        assertEquals("ACTION_IS_STOP", stop.getAction());
        assertEquals(RecordingBroadcastReceiver.class.getName(), stop.getComponent().getClassName());
        // The receiver got it and stopped the recorder.
        assertEquals(ScreenRecorderService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.start_recording, iconRes(R.id.collapsed_iv));
        assertEquals(R.drawable.start_recording, iconRes(R.id.record_btn));
    }

    @Test
    public void shortcutButtonsOpenTheirScreens() {
        ShadowApplication shadowApp = shadowOf(app);
        click(R.id.video_list_btn);
        // Each getNextStartedActivity call takes the next recorded start, so the three checks
        // follow click order.
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        click(R.id.settings_btn);
        assertEquals(SettingsActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        click(R.id.bar_code_btn);
        assertEquals(BarcodeScannerActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeButtonTurnsWidgetOffAndRemovesOverlay() {
        // Stored as true first; the read below defaults to true, so false can only come from what
        // the close button wrote.
        app.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit().putBoolean("key_floating_show", true).commit();
        click(R.id.close_btn);
        assertFalse(app.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).getBoolean("key_floating_show", true));
        // Close makes the service call stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Destroying the service must remove the overlay from the window manager.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.floatingView.isAttachedToWindow());
    }
}
