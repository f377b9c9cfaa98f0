/*
 * Screen that trims one video with the HgLVideoTrimmer view and records the result as an edited
 * item. startTrimmer passes path, name and duration in seconds as extras, onCreate configures the
 * trimmer with them, and the trimmer then calls back through the listener methods. A finished trim
 * is stored through RecordingRepository and closes the screen, a cancel releases the trimmer and
 * closes it, and an error shows a toast. The shared TrimmerSettings.sourcePath is read when saving
 * and cleared on destroy.
 */
package com.calnevia.capture.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.calnevia.capture.data.RecordingItem;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.calnevia.capture.util.MediaUtils;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.videoTrimmer.HgLVideoTrimmer;
import com.calnevia.videoTrimmer.listener.OnHgLVideoListener;
import com.calnevia.videoTrimmer.listener.OnTrimVideoListener;
import com.calnevia.videoTrimmer.util.TrimmerSettings;

import java.text.SimpleDateFormat;

public class VideoTrimmerActivity extends AppCompatActivity implements OnHgLVideoListener, OnTrimVideoListener {
    private HgLVideoTrimmer trimmer;
    private ProgressDialog progressDialog;
    private String destinationPath;
    private String videoName;
    private RecordingRepository videoStore;


    public static void startTrimmer(Activity context, String videoPath, String videoName) {
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_name", videoName);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The duration is measured before launch so the trimmer can cap its selection; the
        // retriever is created here and handed to MediaUtils.
        int videoTotalDur = MediaUtils.getDurationSeconds(videoPath, retriever);
        intent.putExtra("video_total_dur", videoTotalDur);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        String path = "";
        videoStore = new RecordingRepository(this);
        // Defaults used when there is no intent: an empty path and a 10-second limit, which is
        // also the fallback when the duration extra is absent.
        int videoTotalDur = 10;
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("video_path");
            videoName = extraIntent.getStringExtra("video_name");
            destinationPath = VideoUtils.getEditedFolder(videoName + "_edited");
            videoTotalDur = extraIntent.getIntExtra("video_total_dur", 10);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        trimmer = findViewById(R.id.timeLine);
        if (trimmer != null) {
            Log.e("tg", "maxDuration = " + videoTotalDur);
            // The extra holds seconds and the trimmer takes milliseconds, so a 12-second video
            // gives 12000.
            trimmer.setMaxDuration(videoTotalDur * 1000);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnHgLVideoListener(this);
            trimmer.setDestinationPath(destinationPath);
            trimmer.setVideoURI(Uri.parse(path));
            trimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void onTrimResult(final Uri contentUri) {
        progressDialog.cancel();
        RecordingItem model = new RecordingItem();
        long time = System.currentTimeMillis();
        // The title carries the current date in day-month-year form and the file name carries the
        // raw millisecond time, so two trims on one day share a title but not a file name.
        model.setTitle("Edited_video_" + new SimpleDateFormat("dd-MM-yyyy").format(time));
        model.setFileName("edited_" + time);
        model.setTimestamp(time);
        // The source path comes from the shared TrimmerSettings field, which onDestroy resets to
        // an empty string.
        model.setSourcePath(TrimmerSettings.sourcePath);
        model.setEdited(true);
        videoStore.insert(model);
        // The toast goes through runOnUiThread so it shows whichever thread delivers the result;
        // finish follows right away.
        runOnUiThread(new EditSuccessToast(this));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tg", "resultCode = " + resultCode + " data " + data);
    }

    @Override
    public void onTrimCanceled() {
        progressDialog.cancel();
        // Unlike an error, a cancel releases the trimmer and closes the screen.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onError(String message) {
        progressDialog.cancel();
        // An error closes the progress dialog but leaves the screen open.
        runOnUiThread(new ToastMessageRunnable(this, message));
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new VideoPreparedToast(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared source path so a later trim does not save a stale value.
        TrimmerSettings.sourcePath = "";
    }
}
