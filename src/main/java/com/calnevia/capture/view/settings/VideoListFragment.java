/*
 * Shows recorded videos in a two-column grid and drives starting and stopping a screen recording.
 * Loads run in pages on VideoLoadThread: queryVideos adds new rows from RecordingRepository to
 * videoList under its lock, then VideoListNotifyTask sorts the list and updates the adapter on the
 * UI thread. Scrolling to the bottom, pull-to-refresh, visibility changes and BroadcastNotifier
 * events start further loads. The record button either sends a stop broadcast, or passes through
 * an optional interstitial ad, the screen-capture consent screen and the storage and audio checks
 * before sending a start broadcast to RecordingBroadcastReceiver.
 */
package com.calnevia.capture.view.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.calnevia.capture.model.MediaFile;
import com.calnevia.capture.service.ScreenRecorderService;
import com.calnevia.capture.util.AdClosedListener;
import com.calnevia.capture.util.BroadcastNotifier;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.MediaUtils;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.ReceiverListener;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.VideoViewActivity;
import com.calnevia.capture.view.adapter.VideoListAdapter;
import com.calnevia.capture.view.customview.WelcomeView;

import java.util.ArrayList;

public class VideoListFragment extends Fragment implements View.OnClickListener, ReceiverListener {
    Activity activity;
    protected WelcomeView welcomeView;
    /**
     * Filled by loader threads and read by VideoListNotifyTask on the UI thread; this class only
     * adds items, while VideoListNoTipsFragment clears it.
     */
    protected ArrayList<MediaFile> videoList = new ArrayList<>();
    /**
     * Last positive dy seen by VideoListScrollListener; it is set to -1 when a page load starts,
     * so another downward scroll is needed before the next one.
     */
    int scrollOffset;
    MediaProjectionManager projectionManager;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    VideoListAdapter videoAdapter;
    private ImageView recordButton;
    /**
     * Set only after the capture consent returns RESULT_OK; later starts skip the consent screen
     * and use the MediaProjection stored in App.
     */
    private boolean projectionGranted = false;
    /**
     * Mirrors whether ScreenRecorderService runs, or the last event 4 or 5; it chooses between
     * stop and start on the record button and sets the adapter's fake view.
     */
    boolean recording = false;
    /**
     * True until the first onViewCreated; setUserVisibleHint loads nothing before then, as
     * videoDatabase is only created there.
     */
    protected boolean firstLoad = true;
    /**
     * Passed to every queryRecordings call and to the adapter; VideoListNoTipsFragment sets it to
     * true.
     */
    protected boolean edited = false;
    /**
     * null means no pending action, an empty string means start recording, and any other value is
     * a path to open; refreshVideoList reads it when the ad closes.
     */
    private String selectedVideoPath;
    private RecordingRepository videoDatabase;
    protected InterstitialAdManager refreshManager;
    /**
     * Created with the fragment, so the same callback object goes to every showAd call.
     */
    private AdClosedListener refreshCallback = new VideoListRefreshCallback(this);


    /**
     * Both onAttach overloads store the same host activity, so the field is set whichever one the
     * platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("RecordedVideoListFragment", "isVisibleToUser:" + isVisibleToUser);
        // Only hints after the first onViewCreated refresh the recording state and reload from
        // offset 0, which adds only rows not yet listed.
        if (isVisibleToUser && !firstLoad) {
            if (VideoUtils.isServiceRunning(ScreenRecorderService.class)) {
                recording = true;
            } else {
                recording = false;
            }
            updateRecordIcon(recording);
            try {
                checkPermissionsAndLoad();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the first load because queryVideos on VideoLoadThread reads from it.
        videoDatabase = new RecordingRepository(activity);
        if (firstLoad) {
            checkPermissionsAndLoad();
        }
        // Later view creations skip the load above; reloads then come from setUserVisibleHint,
        // refresh, scrolling or events.
        firstLoad = false;
        if (VideoUtils.isServiceRunning(ScreenRecorderService.class)) {
            recording = true;
        } else {
            recording = false;
        }
        updateRecordIcon(recording);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorded_fragment, container, false);
        refreshManager = InterstitialAdManager.getInstance(activity);
        welcomeView = view.findViewById(R.id.welcome_tips);
        welcomeView.setRecordedVideoListFragment(this);
        recyclerView = view.findViewById(R.id.recycle_view_video);
        // Two columns; loadNextPage and VideoListScrollListener read positions from this manager.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recordButton = view.findViewById(R.id.recorded_btn);
        recordButton.setOnClickListener(this);
        // The listener is removed again in onDestroyView().
        BroadcastNotifier.getInstance().addListener(this);
        recyclerView.addOnScrollListener(new VideoListScrollListener(this));
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new VideoListRefreshListener(this, refreshLayout));
        return view;
    }

    // An empty path means recording starts once the ad is closed.
    public void setSelectedVideoPath(String videoPath) {
        this.selectedVideoPath = videoPath;
        // The path is stored before the ad is requested because refreshCallback reads it in
        // refreshVideoList once the ad closes.
        refreshManager.showAd(refreshCallback);
    }

    final void refreshVideoList() {
        // A null path means nothing is pending. For example, onClick stores "", so closing the ad
        // leads to startRecordingFlow.
        if (selectedVideoPath != null) {
            if (selectedVideoPath.isEmpty()) {
                startRecordingFlow();
            } else {
                openVideo(selectedVideoPath);
            }
        }
    }

    final void loadNextPage() {
        // The next page starts one past gridLayoutManager.findLastVisibleItemPosition() and asks for
        // 5 rows, the same count as the first load.
        int startLimit = gridLayoutManager.findLastVisibleItemPosition() + 1;
        startLoading(startLimit, 5);
    }

    final void notifyAdapter() {
        // Called on the loader thread; views may only change on the UI thread, and a fragment with
        // no activity skips the update.
        if (activity != null) activity.runOnUiThread(new VideoListNotifyTask(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.recorded_btn) {
            if (recording) {
                stopRecording();
            } else {
                // When an ad can be shown, recording waits for it to close through
                // setSelectedVideoPath(""); otherwise the flow starts at once.
                if (refreshManager.canShowAd(activity)) {
                    setSelectedVideoPath("");
                } else {
                    startRecordingFlow();
                }
            }
        }
    }

    private void startRecordingFlow() {
        // Until consent is given, the press asks for screen capture with code 1001, and
        // onActivityResult starts recording when the user accepts.
        if (!projectionGranted) {
            projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1001);
        } else {
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so, for example, granted write
            // and denied audio give 0 + -1 = -1 and take the request path.
            if (writePermission + audioPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.log("RecordedVideoListFragment", "1");
                // If the user declined before, a snackbar explains and its action repeats the
                // request; otherwise the system dialog is asked for directly. Both use code 10.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Logger.log("RecordedVideoListFragment", "2");
                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.permission, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.enable, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Runtime permission requests exist only from API 23.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                                    }
                                }
                            }).show();
                } else {
                    Logger.log("RecordedVideoListFragment", "3");
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                }
            } else {
                startRecording();
            }
        }
    }

    private void startRecording() {
        Intent actionIntent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
        actionIntent.setAction(NotificationHelper.actionStart);
        activity.sendBroadcast(actionIntent);
        // The start broadcast goes out first; the host activity then handles a back press.
        activity.onBackPressed();
    }

    final void stopRecording() {
        Intent actionIntent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
        actionIntent.setAction(NotificationHelper.actionStop);
        activity.sendBroadcast(actionIntent);
        // Also reached from the adapter's fake view through VideoAlbumActionListener.
        VideoUtils.notifyRecordingStopped();
    }

    void openVideo(String videoPath) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("is_auto_start", true);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // projectionManager was set in startRecordingFlow before the consent screen
                    // opened.
                    projectionGranted = true;
                    App.setMediaProjection(projectionManager.getMediaProjection(resultCode, data));
                    startRecording();
                } else {
                    // projectionGranted stays false, so the next press asks for consent again.
                    Toast.makeText(activity, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                Logger.log("RecordedVideoListFragment", "Unknown request code: " + requestCode);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 10 comes from startRecordingFlow and its snackbar action. As there, the sum of the
            // first two results is 0 only if both are granted.
            case 10: {
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    // On denial the snackbar stays until dismissed, and its action asks again with
                    // the same code.
                    Snackbar.make(activity.findViewById(android.R.id.content), getString(R.string.permission), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.enable), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
                                    }
                                }
                            }).show();
                }
            }
            break;
            case 11:
                // Code 11 comes from checkPermissionsAndLoad; only the first result, write
                // storage, is tested here, and checkPermissionsAndLoad then checks both grants
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndLoad();
                }
                break;
        }
    }

    public void checkPermissionsAndLoad() {
        // Loading needs both write storage and audio. It always starts at offset 0 with count 5,
        // and isVideoExists keeps rows already listed from being added twice.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startLoading(0, 5);
        } else {
            // Results arrive with code 11 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }
    }

    private void startLoading(int startLimit, int count) {
        // Each call starts its own thread; concurrent loads are not ordered against each other, so
        // every use of videoList holds its lock.
        new VideoLoadThread(this, startLimit, count).start();
    }

    /**
     * Runs on a VideoLoadThread, so it touches no views.
     */
    final void queryVideos(int startLimit, int count) {
        Cursor cursor = null;
        try {
            cursor = videoDatabase.queryRecordings(startLimit, count, edited);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String videoId = cursor.getString(cursor.getColumnIndex("file_id"));
                        String videoTitle = cursor.getString(cursor.getColumnIndex("file_name"));
                        // The duplicate check lets repeated loads of the same offset leave the
                        // list unchanged; check and add hold the list's lock together.
                        synchronized (videoList) {
                            if (!isVideoExists(videoId)) {
                                String videoPath = cursor.getString(cursor.getColumnIndex("file_path"));
                                long lastModified = cursor.getLong(cursor.getColumnIndex("cre_date"));
                                long videoSize = MediaUtils.getFileSize(videoPath);
                                // A visibility value of 1 marks the item enabled; any other value
                                // disables it.
                                boolean isEnabled = cursor.getInt(cursor.getColumnIndex("visibility")) == 1;
                                Logger.log("RecordedVideoListFragment", "getVideoListFromDirectory>>size:" + videoSize + ":visibility:" + isEnabled);
                                // Rows whose file size is not positive are not listed, and as
                                // nothing is stored for them, a later load checks them again.
                                if (videoSize > 0) {
                                    // View type 1 and lastModified are what VideoAlbumComparator
                                    // sorts by. The title falls back to the id when the stored
                                    // name is empty, while the name always holds the id that
                                    // isVideoExists matches.
                                    MediaFile videoAlbum = new MediaFile(1);
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    videoAlbum.setTitle(TextUtils.isEmpty(videoTitle) ? videoId : videoTitle);
                                    videoAlbum.setName(videoId);
                                    videoAlbum.setEnabled(isEnabled);
                                    videoAlbum.setDuration(MediaUtils.formatDuration(videoPath, retriever));
                                    videoAlbum.setSize(MediaUtils.formatSize(videoSize));
                                    videoAlbum.setPath(videoPath);
                                    videoAlbum.setLastModified(lastModified);
                                    videoAlbum.setDate(MediaUtils.formatDate(lastModified));
                                    Logger.log("RecordedVideoListFragment", "VideoAlbum:" + videoAlbum.toString());
                                    videoList.add(videoAlbum);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop and keeps the rows already added; the finally block still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isVideoExists(String videoId) {
        // Linear scan, case-insensitive on the name set from file_id, with callers holding the
        // videoList lock. For example, ids "A1" and "a1" count as the same video.
        for (MediaFile videoAlbum : videoList) {
            Logger.log("RecordedVideoListFragment", "isExist>>>" + videoAlbum.getTitle() + ": id:" + videoId);
            if (videoAlbum.getName() != null && videoAlbum.getName().equalsIgnoreCase(videoId)) {
                Logger.log("RecordedVideoListFragment", "isExist>>>return");
                return true;
            }
        }
        return false;
    }

    private void updateRecordIcon(boolean isRecording) {
        // The field is updated even if setting the image fails.
        this.recording = isRecording;
        try {
            if (isRecording) {
                recordButton.setImageResource(R.drawable.stop_rec);
            } else {
                recordButton.setImageResource(R.drawable.start_recording);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onEvent(int eventType) {
        // Event 4 sets the stop icon and event 5 the start icon, and both reload the list from
        // offset 0.
        switch (eventType) {
            case 4:
                updateRecordIcon(true);
                checkPermissionsAndLoad();
                break;

            case 5:
                updateRecordIcon(false);
                checkPermissionsAndLoad();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with addListener in onCreateView, so events stop reaching a fragment without a
        // view.
        BroadcastNotifier.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
