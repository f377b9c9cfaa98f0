/*
 * Records the screen to a .mp4 path as a foreground service, using the MediaProjection that App
 * holds. onCreate reads the target size and density and registers a shake detector. Each
 * onStartCommand reads the call type and runs startRecording, which builds a MediaRecorder and a
 * virtual display and, once recording runs, stores a RecordingRepository entry. stopRecording
 * releases the capture, stops the projection and hands the file to the gallery and the optional
 * preview. onDestroy runs cleanup, which stops recording, raises event 5, starts
 * FloatingViewService when key_floating_show is set and unregisters the shake detector.
 */
package com.calnevia.capture.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.calnevia.capture.data.RecordingItem;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.ScreenRecorderHelper;
import com.calnevia.capture.util.ShakeDetector;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.VideoViewActivity;
import com.calnevia.capture.view.activity.WindowPermissionActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ScreenRecorderService extends Service {

    /**
     * Defaults to 0, and 1 changes the title prefix. The value goes to getRecordingPath and
     * configureRecorder, and back to WindowPermissionActivity on failure.
     */
    private int callType = 0;
    private int screenHeight;
    private int screenWidth;
    private int screenDensity;
    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private ProjectionStopCallback projectionCallback;
    private ScreenOrientationListener orientationListener;
    private WindowManager windowManager;
    Display display;
    VirtualDisplay virtualDisplay;
    private String outputPath;
    private SensorManager sensorManager;
    private ShakeDetector motionListener;
    private RecordingRepository recordingRepository;
    /**
     * finishService sets it false, while each start attempt and each successful stop set it true.
     * cleanup passes it to resetRecordingNotification.
     */
    private boolean isSuccessful = true;
    int lastRotation;
    /**
     * Counts IllegalStateExceptions in startRecording. Only onDestroy resets it, so it spans every
     * start within one service instance.
     */
    int errorCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log("ScreenRecorderService", "onCreate");
        super.onCreate();
        // Uses foreground id 11111, distinct from the widget's 222222.
        startForeground(11111, NotificationHelper.buildForegroundNotification(this));
        recordingRepository = new RecordingRepository(this);
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        // getVideoSize splits the key_video_res preference, or the screen size when that is unset,
        // so "640x640" gives a width of 640 and a height of 640.
        int[] vals = VideoUtils.getVideoSize(this);
        screenWidth = vals[0];
        screenHeight = vals[1];

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);
        motionListener = new ShakeDetector();
        motionListener.setListener(new ShakeDetectorListener(this));

        // The accelerometer stays registered at the SENSOR_DELAY_UI rate until cleanup unregisters
        // it.
        sensorManager.registerListener(motionListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after the system restarts the service, makes getIntExtra throw, and
        // the empty catch leaves callType unchanged. A missing extra gives 0.
        try {
            callType = intent.getIntExtra("extra_call_type",
                    0);
        } catch (Exception ex) {

        }
        startRecording(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        errorCount = 0;
        cleanup();
        super.onDestroy();
    }

    private void cleanup() {
        // isSuccessful is read before stopRecording runs, so a failed start is reported as failed,
        // and a later change made by stopRecording does not reach the notification.
        NotificationHelper.resetRecordingNotification(this, isSuccessful);
        stopRecording("destroyProcess");
        VideoUtils.notifyRecordingStopped();
        // CloseFloatingClickListener stores false here, so a widget the user closed is not brought
        // back after recording.
        if (PrefsHelper.getInstance(App.getInstance()).getBoolean("key_floating_show")) {
            Intent serviceIntent = new Intent(this, FloatingViewService.class);
            startService(serviceIntent);
        }
        sensorManager.unregisterListener(motionListener);
    }

    private void startRecording(boolean toUpdateState) {
        try {
            if (toUpdateState) {
                // Only the first attempt updates the notification; the retry after an
                // IllegalStateException passes false.
                NotificationHelper.updateRecordingNotification(this);
            }
            isSuccessful = true;
            if (projectionCallback == null) {
                projectionCallback = new ProjectionStopCallback(this);
            }
            mediaProjection = App.getMediaProjection();


            if (mediaProjection == null) {
                // With no projection to record from, finishService(false) stops the service and
                // opens WindowPermissionActivity with the call type.
                finishService(false);
                return;
            }
            // A start while recording, or the retry, first ends what the earlier start left.
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (Exception ignore) {
                }
                releaseCapture();
            }
            mediaRecorder = new MediaRecorder();
            mediaProjection.registerCallback(projectionCallback, null);
            orientationListener = new ScreenOrientationListener(this, this);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }

            long nowTime = System.currentTimeMillis();

            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // The title is the prefix plus the day in dd-MM-yyyy form, while the file name uses
            // the raw milliseconds. Recordings made on the same day therefore share a title but
            // have different file names.
            String title = "Video_" + sdf.format(nowTime);
            // Call type 1 is an audio recording
            if (callType == 1) {
                title = "Audio_" + sdf.format(nowTime);
            }
            String fileName = "video_" + nowTime;
            outputPath = VideoUtils.getRecordingPath(fileName, callType);

            RecordingItem item = new RecordingItem();
            item.setTitle(title);
            item.setFileName(fileName);
            item.setTimestamp(nowTime);
            item.setPath(outputPath);

            mediaRecorder = ScreenRecorderHelper.configureRecorder(mediaRecorder, windowManager, screenWidth, screenHeight, toUpdateState, null, outputPath, callType);

            // The recorder is prepared before the virtual display is built from it, and it is
            // started last.
            mediaRecorder.prepare();
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
            // The item is stored only once the recorder runs, so a failed start leaves no entry.
            recordingRepository.insert(item);
            VideoUtils.notifyRecordingStarted();
        } catch (SecurityException ex) {
            ex.printStackTrace();
            finishService(false);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            // On the first failure errorCount becomes 1, a toast shows and startRecording(false)
            // retries once. A second failure in the same instance makes it 2, and
            // finishService(true) stops the service without the permission screen.
            errorCount++;
            if (errorCount > 1) {
                finishService(true);
            } else {
                Toast.makeText(this, "Recording only video formate", Toast.LENGTH_SHORT).show();
                startRecording(false);
            }

        } catch (Exception ex) {
            // Any other failure stops the service with finishService(true), and cleanup then
            // reports the recording as failed.
            ex.printStackTrace();
            finishService(true);
        }
    }

    final VirtualDisplay createVirtualDisplay() {
        return ScreenRecorderHelper.createVirtualDisplay(mediaProjection, mediaRecorder, this, screenWidth, screenHeight, screenDensity);
    }

    /**
     * The callback is unregistered before stop and the field is set to null, so a later
     * stopRecording call returns at its guard.
     */
    private void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Releases the recorder, its virtual display and the orientation listener; the projection
     * stays.
     */
    private void releaseCapture() {
        mediaRecorder.release();
        mediaRecorder = null;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    void stopRecording(String stopReason) {
        Logger.log("ScreenRecorderService", "stopRecorderAndScreen>>>" + stopReason);
        // Returns early when nothing is recording, for example after a failed start or on a second
        // call after stopProjection; no gallery scan or preview happens in that case.
        if (mediaProjection == null || mediaRecorder == null) {
            return;
        }
        try {
            // If stop throws, isSuccessful keeps its current value; the releases still run.
            mediaRecorder.stop();
            isSuccessful = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseCapture();
            stopProjection();
        }
        // The gallery scan and the optional key_preview screen start once the recorder has
        // finished the file.
        VideoUtils.addToGallery(this, outputPath);
        Logger.log("ScreenRecorderService", "show preview>>>" + outputPath);
        // The preview activity receives the path under video_path and is started with NEW_TASK,
        // which a service context needs.
        if (PrefsHelper.getInstance(App.getInstance()).getBoolean("key_preview")) {
            Intent previewIntent = new Intent(this, VideoViewActivity.class);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            previewIntent.putExtra("video_path", outputPath);
            startActivity(previewIntent);
        }
    }

    /**
     * Both branches stop the service, and false also opens WindowPermissionActivity with the call
     * type under extra_call_type, the key onStartCommand reads. Setting isSuccessful to false
     * makes cleanup report a failed recording.
     */
    private void finishService(boolean onlyService) {
        isSuccessful = false;
        if (!onlyService) {
            stopSelf();
            Intent intent = new Intent(App.getInstance(), WindowPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_call_type", callType);
            startActivity(intent);
        } else {
            stopSelf();
        }
    }
}
