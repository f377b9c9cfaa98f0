/*
 * Prepares a MediaRecorder for screen capture and connects a MediaProjection to the recorder's
 * input surface. configureRecorder sets sources, output, size, encoders, bit rate, frame rate and
 * orientation in the order MediaRecorder requires, but never calls prepare(). The recorder must be
 * prepared before createVirtualDisplay, because getSurface is valid only after prepare().
 */
package com.calnevia.capture.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.App;

public class ScreenRecorderHelper {
    /**
     * These tables map a display rotation to an orientation hint in degrees: sensorOrientations is
     * used when the orientation is 90, reverseOrientations when it is 270. For example,
     * ROTATION_90 gives 0 from the first table and 180 from the second.
     */
    private static final SparseIntArray sensorOrientations = new SparseIntArray();
    private static final SparseIntArray reverseOrientations = new SparseIntArray();

    static {
        sensorOrientations.append(Surface.ROTATION_0, 90);
        sensorOrientations.append(Surface.ROTATION_90, 0);
        sensorOrientations.append(Surface.ROTATION_180, 270);
        sensorOrientations.append(Surface.ROTATION_270, 180);

        reverseOrientations.append(Surface.ROTATION_0, 270);
        reverseOrientations.append(Surface.ROTATION_90, 180);
        reverseOrientations.append(Surface.ROTATION_180, 90);
        reverseOrientations.append(Surface.ROTATION_270, 0);
    }

    public static MediaRecorder configureRecorder(MediaRecorder mediaRecorder, WindowManager windowManager, int displayWidth, int displayHeight, boolean isAudioEnable, Integer mScreenOrientation, String outPut, int audioSource) {
        Logger.log("MediaRecorderHelper", "configureRecorder");
        if (isAudioEnable) {
            // Audio source values 1 and 2 select call audio, which is later encoded as AMR-NB. Any
            // other value records from the microphone, or from the camcorder source when
            // key_mic_call is false; the key reads true when unset.
            if (audioSource == 1 || audioSource == 2) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            } else if (PrefsHelper.getInstance(App.getInstance()).getBooleanDefaultTrue("key_mic_call")) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } else {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
        }
        // Sources and output format must be set before the output file, video size and encoders.
        // MediaRecorder throws IllegalStateException if this order changes.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        Logger.log("MediaRecorderHelper", "configureRecorder>>outPut:" + outPut);
        mediaRecorder.setOutputFile(outPut);

        mediaRecorder.setVideoSize(displayWidth, displayHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (isAudioEnable) {
            if (audioSource == 1 || audioSource == 2) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(30);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Only 90 and 270 set a hint; any other non-null value leaves the hint unset.
        if (mScreenOrientation != null) {
            switch (mScreenOrientation) {
                case 90:
                    mediaRecorder.setOrientationHint(sensorOrientations.get(rotation));
                    break;
                case 270:
                    mediaRecorder.setOrientationHint(reverseOrientations.get(rotation));
                    break;
            }
        } else {
            mediaRecorder.setOrientationHint(sensorOrientations.get(rotation + 90));
        }
        return mediaRecorder;
    }

    public static VirtualDisplay createVirtualDisplay(MediaProjection mediaProjection, MediaRecorder mediaRecorder, Context context, int displayWidth, int displayHeight, int densityDpi) {
        // Mirrors the screen into the recorder's surface at the given size and density, with no
        // callback or handler. The virtual display is named after the app.
        return mediaProjection.createVirtualDisplay(context.getString(R.string.app_name), displayWidth, displayHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }
}
