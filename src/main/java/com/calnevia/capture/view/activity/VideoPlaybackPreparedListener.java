/*
 * Prepared callback for the VideoView of VideoViewActivity. Once the media is ready it starts
 * playback; if starting throws, it shows a toast and stores 640x640 as the video resolution
 * preference.
 */
package com.calnevia.capture.view.activity;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.calnevia.capture.util.PrefsHelper;

class VideoPlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoViewActivity activity;

    VideoPlaybackPreparedListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Starts the activity's VideoView, not the MediaPlayer passed to this callback.
            activity.videoView.start();
        } catch (Exception exception) {
            Toast.makeText(activity, "Changing video resolution. Try again !!!",
                    Toast.LENGTH_LONG).show();
            // Fall back to a lower recording resolution
            PrefsHelper.getInstance(activity).putString("key_video_res", "640x640");
        }
    }
}
