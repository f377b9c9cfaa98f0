/*
 * The start and end bars share one millisecond scale, and onProgressChanged keeps start at or
 * before end. Save hands both positions, the source file and a time-stamped destination to a
 * background TrimThread, whose result reaches the OnTrimVideoListener. The video view reports
 * readiness through OnHgLVideoListener and jumps to a bar's position when the user lets go of it.
 */
package com.calnevia.videoTrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calnevia.capture.live.R;
import com.calnevia.videoTrimmer.listener.OnHgLVideoListener;
import com.calnevia.videoTrimmer.listener.OnTrimVideoListener;

import java.io.File;

/**
 * Shows a video and lets the user pick the start and the end of the part to keep. Save cuts that
 * part into a new .mp4 in the destination folder; Cancel gives up.
 */
public class HgLVideoTrimmer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener {
    private final VideoView videoView;
    private final SeekBar startBar, endBar;
    private final TextView infoText;
    private Uri videoUri;
    /**
     * Folder for the trimmed file; onClick uses it as the parent of the new file.
     */
    private String destinationPath;
    /**
     * onClick calls it without a null check, so it must be set before Save or Cancel can be
     * pressed.
     */
    private OnTrimVideoListener trimListener;
    private OnHgLVideoListener videoListener;

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_trimmer, this);
        videoView = findViewById(R.id.trim_video_view);
        startBar = findViewById(R.id.trim_start_bar);
        endBar = findViewById(R.id.trim_end_bar);
        infoText = findViewById(R.id.trim_info);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.trim_save_btn).setOnClickListener(this);
        findViewById(R.id.trim_cancel_btn).setOnClickListener(this);
    }

    /**
     * The longest selection, in milliseconds; the selection starts as the whole of it.
     */
    public void setMaxDuration(int maxDuration) {
        // Both bars share one scale, so equal progress means the same instant.
        startBar.setMax(maxDuration);
        endBar.setMax(maxDuration);
        startBar.setProgress(0);
        endBar.setProgress(maxDuration);
        updateInfo();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener trimListener) {
        this.trimListener = trimListener;
    }

    public void setOnHgLVideoListener(OnHgLVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    /**
     * onClick turns this URI's path into the source File for the trim.
     */
    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(videoUri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the video view's playback.
     */
    public void destroy() {
        videoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoListener != null) videoListener.onVideoPrepared();
    }

    @Override
    public void onClick(View view) {
        // Every other clicked view, the Cancel button among them, takes the cancel branch.
        if (view.getId() == R.id.trim_save_btn) {
            trimListener.onTrimStarted();
            // The millisecond stamp gives each save its own name, such as
            // trimmed_1700000000000.mp4.
            File destination = new File(destinationPath, "trimmed_" + System.currentTimeMillis() + ".mp4");
            // The progress values are milliseconds, the units TrimThread expects; the cut runs off
            // the main thread.
            new TrimThread(new File(videoUri.getPath()), destination, startBar.getProgress(), endBar.getProgress(),
                    trimListener).start();
        } else {
            trimListener.onTrimCanceled();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start stays at or before the end.
        if (seekBar == startBar && progress > endBar.getProgress()) {
            // Setting the other bar calls this method again for that bar, but its check then
            // fails, so the calls stop. With the end at 3000, dragging the start to 6000 moves the
            // end to 6000.
            endBar.setProgress(progress);
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        updateInfo();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Shows the frame at the chosen millisecond once the drag ends.
        videoView.seekTo(seekBar.getProgress());
    }

    private void updateInfo() {
        // Milliseconds shown as seconds: 12500 becomes 12.5.
        infoText.setText(getContext().getString(R.string.trim_range, startBar.getProgress() / 1000f,
                endBar.getProgress() / 1000f));
    }
}
