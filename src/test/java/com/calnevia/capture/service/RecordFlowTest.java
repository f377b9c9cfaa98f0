package com.calnevia.capture.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.activity.VideoViewActivity;
import com.calnevia.capture.view.activity.WindowPermissionActivity;
import com.calnevia.capture.view.settings.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;

/** Recording from the list's button and stopping it from each place that can. */
@RunWith(RobolectricTestRunner.class)
public class RecordFlowTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The consent is granted and the service is running, recording through the projection. */
    private ServiceController<ScreenRecorderService> startRecording() {
        App.setMediaProjection(((android.media.projection.MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(Activity.RESULT_OK, TestSupport.captureGrant()));
        return Robolectric.buildService(ScreenRecorderService.class, new Intent(app, ScreenRecorderService.class)).create().startCommand(0, 1);
    }

    private void assertServiceStopped() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ScreenRecorderService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void recordButtonStartsRecordingAfterConsentAndStartTime() throws Exception {
        app.getSharedPreferences("pref_settings", 0).edit().putInt("key_start_time", 1) // "3s"
                .putString("key_video_res", "640x640").putBoolean("key_mic_call", false).commit();
        MainActivity activity = launch();
        // An ad was just shown, so the button goes straight to the consent.
        Field lastShown = InterstitialAdManager.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        lastShown.set(InterstitialAdManager.getInstance(activity), System.currentTimeMillis());
        VideoListFragment list = TestSupport.recordedList(activity);
        ImageView recordButton = list.getView().findViewById(R.id.recorded_btn);
        assertEquals(R.drawable.start_recording, TestSupport.iconOf(recordButton));

        recordButton.performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, TestSupport.captureGrant());
        assertNotNull(App.getMediaProjection());
        assertTrue(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), started.getComponent().getClassName());

        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class, started).create().startCommand(0, 1).get();
        MediaRecorder recorder = (MediaRecorder) TestSupport.field(service, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(640, shadowOf(recorder).getVideoWidth());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowOf(recorder).getAudioSource());
        String output = shadowOf(recorder).getOutputPath();
        assertTrue(output, output.matches(".*/Video_Recorder_videos/video_\\d+\\.mp4"));
        try (Cursor rows = new RecordingRepository(app).queryRecordings(0, 5, false)) {
            assertTrue(rows.moveToFirst());
            assertEquals(output, rows.getString(rows.getColumnIndex("file_path")));
        }
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111000);
        assertEquals(2, notification.actions.length);
        assertNull(notification.actions[0].actionIntent); // no Start while recording
        assertEquals(R.drawable.stop_rec, TestSupport.iconOf(recordButton));
    }

    @Test
    public void withoutProjectionTheServiceAsksForPermissionsThenConsent() throws Exception {
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class,
                new Intent(app, ScreenRecorderService.class).putExtra("extra_call_type", 1)).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WindowPermissionActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WindowPermissionActivity activity = Robolectric.buildActivity(WindowPermissionActivity.class, opened).setup().get();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission screen
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);

        // Refused: a toast, nothing stored or sent.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(App.getMediaProjection());
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, TestSupport.captureGrant());
        assertNotNull(App.getMediaProjection());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(NotificationHelper.actionStart, broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("extra_call_type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStopSourceStopsTheService() throws Exception {
        TestSupport.storeRecording("video_1", 1L, 3, false);
        MainActivity activity = launch();
        VideoListFragment list = TestSupport.recordedList(activity);
        RecyclerView rows = list.getView().findViewById(R.id.recycle_view_video);
        ServiceController<ScreenRecorderService> controller = startRecording();
        MediaRecorder recorder = (MediaRecorder) TestSupport.field(controller.get(), "mediaRecorder");
        // Event 4 reloads the list with the overlay on the first row.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0
                && rows.getChildAt(0).findViewById(R.id.fake_view).getVisibility() == View.VISIBLE);

        rows.getChildAt(0).findViewById(R.id.fake_view).performClick();
        assertServiceStopped();

        VideoUtils.notifyRecordingStarted(); // recording again: the list's button is Stop
        list.getView().findViewById(R.id.recorded_btn).performClick();
        assertServiceStopped();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).getNotification(111000).actions[1].actionIntent.send();
        assertServiceStopped();

        // A shake over 2.1 g while key_shake_phone is on (its default).
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        assertServiceStopped();

        // The system ends the projection: the recording stops and so does the service.
        TestSupport.projectionCallback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void stoppedServiceScansPreviewsNotifiesAndBringsBackTheWidget() throws Exception {
        app.getSharedPreferences("pref_settings", 0).edit().putBoolean("key_preview", true)
                .putBoolean("key_floating_show", true).commit();
        MainActivity activity = launch();
        ImageView recordButton = TestSupport.recordedList(activity).getView().findViewById(R.id.recorded_btn);
        ServiceController<ScreenRecorderService> controller = startRecording();
        MediaRecorder recorder = (MediaRecorder) TestSupport.field(controller.get(), "mediaRecorder");
        String output = shadowOf(recorder).getOutputPath();
        assertEquals(R.drawable.stop_rec, TestSupport.iconOf(recordButton));
        shadowOf(app).clearStartedServices();

        controller.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        Intent scan = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) scan = broadcast;
        }
        assertEquals(output, scan.getData().getPath());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output, preview.getStringExtra("video_path"));
        Notification finished = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222000);
        assertTrue((finished.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.start_recording, TestSupport.iconOf(recordButton)); // event 5
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
