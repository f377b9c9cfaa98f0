/*
 * Drives the screen-recording flow under Robolectric from the list's record button, past the ad
 * cooldown, capture consent and the start delay, to a running ScreenRecorderService. It also
 * covers the permission and consent screen the service opens when no projection is stored, every
 * place the tests stop the service from, and what the service does once it is destroyed. Each test
 * starts from TestSupport.resetStatics() and an application with storage and audio granted and an
 * accelerometer registered. Much of the work is posted to the main looper, so the tests idle it
 * before they check started services, broadcasts or icons.
 */
package com.calnevia.capture.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
    /**
     * The Robolectric application, used by the helpers for permissions, system services and the
     * shadow's record of started services, activities and broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first, so a test does not begin with static state that an earlier test left behind.
        TestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // Granted by default; a test that needs a refusal denies one of them itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Registers an accelerometer so that getDefaultSensor(TYPE_ACCELEROMETER) returns a
        // sensor, which the shake step in eachStopSourceStopsTheService sends its event through.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those callbacks posted before any test reads views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The consent is granted and the service is running, recording through the projection. */
    private <T extends ScreenRecorderService> ServiceController<T> startRecording(Class<T> type) {
        // Stores a projection in App, built from the shadow MediaProjectionManager with the test
        // grant as consent would build it. With it the service records instead of stopping itself
        // and opening WindowPermissionActivity, as the second test shows it does without one.
        App.setMediaProjection(((android.media.projection.MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(Activity.RESULT_OK, TestSupport.captureGrant()));
        // Start id 1 with flags 0; the type parameter lets the subclass ScanWatchingService be
        // started in the same way.
        return Robolectric.buildService(type, new Intent(app, type)).create().startCommand(0, 1);
    }

    /** The service, noting its recorder's state when it sends the gallery scan. */
    public static class ScanWatchingService extends ScreenRecorderService {
        /**
         * The test copies this from the parent's private mediaRecorder field after start;
         * sendBroadcast reads it, so it must be set before the service is destroyed.
         */
        MediaRecorder recorder;
        /**
         * Stays -1 until a scan broadcast passes through; after that it holds the
         * ShadowMediaRecorder state at the moment of the scan.
         */
        int recorderStateAtScan = -1;

        @Override
        public void sendBroadcast(Intent intent) {
            // The state is taken before the intent is passed on, so the check shows whether the
            // recorder was already released when the scan went out.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) recorderStateAtScan = shadowOf(recorder).getState();
            super.sendBroadcast(intent);
        }
    }

    private void assertServiceStopped() {
        // Idles first so that a stop posted to the main looper has run. Each getNextStoppedService
        // call consumes one entry, so every call here checks one separate stop, and a call with no
        // stop left gets null and fails on getComponent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ScreenRecorderService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void recordButtonStartsRecordingAfterConsentAndStartTime() throws Exception {
        // The start-time index, 640x640 and key_mic_call false are the settings behind the delay,
        // the video width and the audio source checked below.
        app.getSharedPreferences("pref_settings", 0).edit().putInt("key_start_time", 1) // "3s"
                .putString("key_video_res", "640x640").putBoolean("key_mic_call", false).commit();
        MainActivity activity = launch();
        // An ad was just shown, so the button goes straight to the consent.
        Field lastShown = InterstitialAdManager.class.getDeclaredField("lastShownTime");
        // lastShownTime is private, so it is written through reflection, set to the current time.
        lastShown.setAccessible(true);
        lastShown.set(InterstitialAdManager.getInstance(activity), System.currentTimeMillis());
        VideoListFragment list = TestSupport.recordedList(activity);
        ImageView recordButton = list.getView().findViewById(R.id.recorded_btn);
        // The start icon shows that the list sees no recording yet, so the click below starts a
        // recording rather than stopping one.
        assertEquals(R.drawable.start_recording, TestSupport.iconOf(recordButton));

        recordButton.performClick();
        // The click asks for capture consent through startActivityForResult. Returning RESULT_OK
        // with the test grant has to store the projection in App and finish MainActivity.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, TestSupport.captureGrant());
        assertNotNull(App.getMediaProjection());
        assertTrue(activity.isFinishing());
        // Consent given, but audio now refused: a tap asks for the permissions, it does not record.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        recordButton.performClick();
        // Without audio the tap only requests permissions, with request code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());

        // Traced against the 3 s delay: after 2 s no service has started, and by 4 s in total it
        // has, so the start fires between the two idles. It comes from the consent granted
        // earlier, since the refused tap records nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the start request, so the service is built from the captured
        // intent and driven through create and onStartCommand.
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class, started).create().startCommand(0, 1);
        ScreenRecorderService service = controller.get();
        // The foreground notification must have a small icon and a channel that
        // NotificationManager knows, as Android 8 and later require for startForeground.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getSmallIcon());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        MediaRecorder recorder = (MediaRecorder) TestSupport.field(service, "mediaRecorder");
        // The recorder the service set up must be recording, with its width, audio source and
        // output path following from the settings written at the start of the test.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(640, shadowOf(recorder).getVideoWidth());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowOf(recorder).getAudioSource());
        String output = shadowOf(recorder).getOutputPath();
        assertTrue(output, output.matches(".*/Video_Recorder_videos/video_\\d+\\.mp4"));
        // The new recording must be the first row returned by queryRecordings(0, 5, false), and
        // its file_path must equal the recorder's output path.
        try (Cursor rows = new RecordingRepository(app).queryRecordings(0, 5, false)) {
            assertTrue(rows.moveToFirst());
            assertEquals(output, rows.getString(rows.getColumnIndex("file_path")));
        }
        // 111000 is the id the ongoing notification is read by. Its action at index 1 is the one
        // eachStopSourceStopsTheService sends to stop.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111000);
        assertEquals(2, notification.actions.length);
        assertNull(notification.actions[0].actionIntent); // no Start while recording
        // The list's button has switched to the stop icon because the recording started.
        assertEquals(R.drawable.stop_rec, TestSupport.iconOf(recordButton));

        // A second start ends the first recorder before the next one records.
        controller.startCommand(0, 2);
        // The old recorder must be released and the field must now hold a new recorder that is
        // recording, so two recorders never run at once.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf((MediaRecorder) TestSupport.field(service, "mediaRecorder")).getState());
    }

    @Test
    public void withoutProjectionTheServiceAsksForPermissionsThenConsent() throws Exception {
        // No projection is stored, so the service stops itself and opens WindowPermissionActivity.
        // The extra_call_type value of 1 must still be on the final start broadcast.
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class,
                new Intent(app, ScreenRecorderService.class).putExtra("extra_call_type", 1)).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WindowPermissionActivity.class.getName(), opened.getComponent().getClassName());

        // Storage is refused so the activity has to ask. The asked array fixes the order of the
        // grant results passed below: write storage, audio, read storage.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage granted, audio refused: no consent asked, the screen closes.
        WindowPermissionActivity activity = Robolectric.buildActivity(WindowPermissionActivity.class, opened).setup().get();
        // 11 is the permission request code. Robolectric does not answer the request, so the test
        // calls onRequestPermissionsResult itself.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission screen
        // In the results, 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so audio, at index
        // 1, is the refused one.
        activity.onRequestPermissionsResult(11, asked, new int[]{0, -1, 0});
        // Drains every activity started for result; none of them may carry 1001, the consent
        // request code seen later.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(1001, next.requestCode);
        }
        assertTrue(activity.isFinishing());

        // A new instance on the same intent, with storage still denied, asks again. This time all
        // three are granted and consent follows under 1001.
        activity = Robolectric.buildActivity(WindowPermissionActivity.class, opened).setup().get();
        shadowOf(activity).getNextStartedActivityForResult(); // the permission screen
        activity.onRequestPermissionsResult(11, asked, new int[]{0, 0, 0});
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        // Refused: a toast, nothing stored or sent, the screen closes.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(App.getMediaProjection());
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted before creation, the activity asks for nothing and goes straight to
        // consent, so the first entry started for result is already the 1001 request.
        activity = Robolectric.buildActivity(WindowPermissionActivity.class, opened).setup().get();
        consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, TestSupport.captureGrant());
        assertNotNull(App.getMediaProjection());
        // The last broadcast sent is the start request, and it carries the call type the service
        // was first started with.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(NotificationHelper.actionStart, broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("extra_call_type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStopSourceStopsTheService() throws Exception {
        // The stored recording gives the list a first row to show the overlay on.
        TestSupport.storeRecording("video_1", 1L, 3, false);
        MainActivity activity = launch();
        VideoListFragment list = TestSupport.recordedList(activity);
        RecyclerView rows = list.getView().findViewById(R.id.recycle_view_video);
        ServiceController<ScreenRecorderService> controller = startRecording(ScreenRecorderService.class);
        // The recorder is kept so the last step can check that it was released.
        MediaRecorder recorder = (MediaRecorder) TestSupport.field(controller.get(), "mediaRecorder");
        // Event 4 reloads the list with the overlay on the first row.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0
                && rows.getChildAt(0).findViewById(R.id.fake_view).getVisibility() == View.VISIBLE);

        // First stop: the overlay view on the first row.
        rows.getChildAt(0).findViewById(R.id.fake_view).performClick();
        assertServiceStopped();

        VideoUtils.notifyRecordingStarted(); // recording again: the list's button is Stop
        // Second stop: the list's button while it shows Stop.
        list.getView().findViewById(R.id.recorded_btn).performClick();
        assertServiceStopped();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Third stop: sending the PendingIntent of the notification's second action.
        shadowOf(notifications).getNotification(111000).actions[1].actionIntent.send();
        assertServiceStopped();

        // A shake over 2.1 g while key_shake_phone is on (its default).
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Fourth stop. The magnitude is sqrt(30² + 0² + 9.8²) ≈ 31.6 m/s², which is about 3.2 g
        // and above the 2.1 g threshold.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        assertServiceStopped();

        // The system ends the projection: the recording stops and so does the service.
        TestSupport.projectionCallback.onStop();
        // Idled so that anything the callback posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // This source is checked on the controller's own service: the recorder has to be released
        // and the service has to stop itself.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void stoppedServiceScansPreviewsNotifiesAndBringsBackTheWidget() throws Exception {
        // key_preview is set so the player opens after the stop, and key_floating_show so that
        // FloatingViewService starts again.
        app.getSharedPreferences("pref_settings", 0).edit().putBoolean("key_preview", true)
                .putBoolean("key_floating_show", true).commit();
        MainActivity activity = launch();
        ImageView recordButton = TestSupport.recordedList(activity).getView().findViewById(R.id.recorded_btn);
        // Uses ScanWatchingService so that the recorder's state at the moment of the scan can be
        // read.
        ServiceController<ScanWatchingService> controller = startRecording(ScanWatchingService.class);
        // The subclass cannot reach the parent's private field, so the field is read through
        // reflection and the recorder is handed to the field that sendBroadcast reads.
        Field recorderField = ScreenRecorderService.class.getDeclaredField("mediaRecorder");
        recorderField.setAccessible(true);
        MediaRecorder recorder = controller.get().recorder = (MediaRecorder) recorderField.get(controller.get());
        String output = shadowOf(recorder).getOutputPath();
        assertEquals(R.drawable.stop_rec, TestSupport.iconOf(recordButton));
        // Cleared so that the only started service left is the one that follows the destroy.
        shadowOf(app).clearStartedServices();

        // destroy runs onDestroy, which must release the recorder and then do everything checked
        // below.
        controller.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // The file is scanned only once the recorder has finished it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, controller.get().recorderStateAtScan);
        // The loop keeps the last scan broadcast, and its data path must be the recorded file.
        Intent scan = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) scan = broadcast;
        }
        assertEquals(output, scan.getData().getPath());
        // With key_preview on, the next started activity is the player, opened on the same file.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output, preview.getStringExtra("video_path"));
        // 222000 is the id the finished notification is read by; FLAG_AUTO_CANCEL makes a tap on
        // it dismiss it.
        Notification finished = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222000);
        assertTrue((finished.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.start_recording, TestSupport.iconOf(recordButton)); // event 5
        // FloatingViewService is started again because key_floating_show is on.
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
