/*
 * Full-screen player for one video file given by the video_path extra. It shows a thumbnail with a
 * play button, or starts at once when is_auto_start is true. playVideo hands the path to the
 * VideoView, and VideoPlaybackPreparedListener starts playback once the media is prepared. Back,
 * and the close button that calls onBackPressed, show an interstitial ad first when the ad manager
 * allows it; the screen then finishes through VideoBackCallback after the ad closes. A rotate
 * button flips the requested orientation between sensor portrait and sensor landscape.
 */
package com.calnevia.capture.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.calnevia.capture.live.R;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.MediaUtils;
import com.calnevia.capture.util.RatingReminder;
import com.calnevia.capture.util.VideoUtils;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {
    VideoView videoView;
    private ImageView imageView;
    private ImageView playBtn;
    private String videoPath;
    private RelativeLayout layout;
    private int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because a window feature must be requested before content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_activity);
        layout = findViewById(R.id.main_bg);
        videoPath = getIntent().getStringExtra("video_path");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        duration = MediaUtils.getDurationSeconds(videoPath, retriever);
        boolean isAutoStart = getIntent().getBooleanExtra("is_auto_start", false);
        videoView = findViewById(R.id.video_view);
        imageView = findViewById(R.id.image_view_thumb);
        ImageView closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        ImageView rotateBtn = findViewById(R.id.imb_rotate);
        rotateBtn.setOnClickListener(this);
        playBtn = findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);

        if (isAutoStart) {
            playBtn.setVisibility(View.GONE);
            playVideo();
        } else {
            imageView.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
        }

        // The thumbnail is loaded even when auto start has already hidden it.
        VideoUtils.loadImage(videoPath, imageView);
        RatingReminder.incrementUsageCount();
        // Obtains the ad manager once during creation; onBackPressed obtains it again through the
        // same call.
        InterstitialAdManager.getInstance(this);
    }

    private void playVideo() {
        imageView.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
        // The layout background becomes transparent once playback is chosen.
        layout.setBackgroundResource(R.color.transparent);
        videoView.setMediaController(new MediaController(this, false));
        Log.d("VIDEO_PATH", "playVideo>>videoPath:" + videoPath);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.requestFocus();
        // The prepared listener is set after setVideoURI; because VideoView prepares
        // asynchronously, the callback still arrives once the media is ready.
        videoView.setOnPreparedListener(new VideoPlaybackPreparedListener(this));
    }

    @Override
    public void onBackPressed() {
        if (InterstitialAdManager.getInstance(this).canShowAd(this)) {
            InterstitialAdManager.getInstance(this).showAd(new VideoBackCallback(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.play_btn:
                playVideo();
                break;
            case R.id.imb_rotate:
                try {
                    // In landscape it asks for sensor portrait; in any other orientation, portrait
                    // or undefined, it asks for sensor landscape, so each tap toggles the
                    // orientation.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Device not support this!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
