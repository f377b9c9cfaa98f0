/*
 * Robolectric tests that drive the row actions of MainActivity's recorded-videos list and check
 * each result in several places: the intent started, the dialog shown, the file on disk and the
 * row read back from the recordings table. Each test first stores recordings, then calls launch,
 * which waits until the list shows the expected number of rows, and then taps views inside row 0.
 * ScannerShadow replaces MediaScannerConnection.scanFile, so a share only goes on when the test
 * completes the scan by hand. The PIN tests depend on the "pref_settings" preferences and on the
 * static VideoUtils.pinEntered.
 */
package com.calnevia.capture.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.activity.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play, share, delete and hide/show on the rows of the recorded-videos list, started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoListActionsTest.ScannerShadow.class)
public class VideoListActionsTest {
    private Application app;
    /**
     * Set by launch; nextStarted reads from this activity, so it may only be called after launch.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // ScannerShadow's fields are static and outlive a test, so they are cleared here;
        // otherwise paths left by an earlier share would break the exact list compare in the share
        // test.
        ScannerShadow.paths.clear();
        ScannerShadow.pending = null;
        app = RuntimeEnvironment.getApplication();
        // Granted before any test builds an activity, since launch builds MainActivity at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---- shared steps ----

    private File record(String id) throws Exception {
        // Timestamped now with size 8; false keeps it out of the edited list (RecordedListTest
        // lists only true recordings under the edited tab).
        return TestSupport.storeRecording(id, System.currentTimeMillis(), 8, false);
    }

    /** Launches the app and waits for the recorded list to show {@code rows} rows; returns row 0. */
    private View launch(int rows) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = TestSupport.recordedList(main).getView().findViewById(R.id.recycle_view_video);
        // Rows load in the background, so this polls until the adapter count equals rows instead
        // of asserting right away.
        TestSupport.waitFor(() -> count() == rows);
        return row();
    }

    private int count() {
        // Returns -1 while no adapter is attached, a value no wanted count can match, so waitFor
        // keeps polling until the adapter exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Row 0 as bound after the adapter's last change. */
    private View row() {
        // Advancing the main looper 100 ms of fake time lets the layout that follows an adapter
        // change run, so the holder found below shows the current data, for example the cover
        // after a hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertNotNull("row 0 is not laid out", holder);
        return holder.itemView;
    }

    /** file_path|visibility of the stored record, or null when there is none. */
    private String stored(String id) {
        // Try-with-resources closes the cursor and then the repository, and a new repository is
        // opened on each call, so reads always see what the app last committed.
        try (RecordingRepository repository = new RecordingRepository(app);
             Cursor c = repository.getReadableDatabase()
                     .rawQuery("SELECT file_path, visibility FROM recordings WHERE file_id = ?", new String[]{id})) {
            // For example "<dir>/rec_del.mp4|1"; in these tests 1 goes with a visible file and 0
            // with a hidden .nomedia file.
            return c.moveToFirst() ? c.getString(0) + "|" + c.getInt(1) : null;
        }
    }

    private Intent nextStarted() {
        // Idling first lets work a click posted to the main looper run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the shadow's queue, so each call sees a new start; null means
        // nothing was started, which some tests assert.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the row's more button and picks {@code itemId} in the popup menu it shows. */
    private void pickMenuItem(View row, int itemId) {
        row.findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more button opens a popup window, and the menu's ListView sits somewhere inside its
        // content view.
        ListView items = findListView(shadowOf(app).getLatestPopupWindow().getContentView());
        assertNotNull("popup menu not shown", items);
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                // Clicks by position with no item view, which is enough to reach the menu's item
                // listener.
                items.performItemClick(null, i, 0);
                return;
            }
        }
        // Reached only when no entry in the popup has itemId.
        throw new AssertionError("menu item missing");
    }

    private static ListView findListView(View v) {
        // Depth-first search that stops at the first ListView it finds and returns null if there
        // is none.
        ListView found = v instanceof ListView ? (ListView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = findListView(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** Taps {@code view} and returns the PIN dialog it opened, or null when none opened. */
    private static Dialog tapForPin(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The before/after compare ignores a PIN dialog that was already open, and the
        // enter_pin_edit check rejects any other kind of dialog, so null means the tap acted
        // without asking.
        return d != before && d != null && d.isShowing() && d.findViewById(R.id.enter_pin_edit) != null ? d : null;
    }

    private static void enterPin(Dialog pin, String text) {
        ((EditText) pin.findViewById(R.id.enter_pin_edit)).setText(text);
        // The same set_pin_btn submits the PIN here and in the settings dialogs.
        pin.findViewById(R.id.set_pin_btn).performClick();
    }

    private void setPin() {
        // commit writes synchronously, so the next tap already sees the PIN as set to "1234".
        app.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("key_set_pin", true).putString("key_pin", "1234").commit();
    }

    private static VideoViewActivity player(Intent intent) {
        // setup runs the lifecycle up to resume, so the player's views and click listeners exist
        // when the test uses them.
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    // ---- 1. play ----

    @Test
    public void tapOnRowPlaysVideoAndPlayerControlsWork() throws Exception {
        File video = record("rec_play");
        launch(1).performClick();
        Intent open = nextStarted();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        // The player gets the absolute path of the file that record wrote.
        assertEquals(video.getAbsolutePath(), open.getStringExtra("video_path"));
        assertTrue(open.getBooleanExtra("is_auto_start", false));

        VideoViewActivity auto = player(open);
        // With auto start the play button is hidden and the video URI is set at once.
        assertEquals(View.GONE, auto.findViewById(R.id.play_btn).getVisibility());
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) auto.findViewById(R.id.video_view)).getVideoURIString());
        auto.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auto.isFinishing());

        // Same intent with auto start turned off: no URI until play is tapped.
        VideoViewActivity manual = player(new Intent(open).putExtra("is_auto_start", false));
        View play = manual.findViewById(R.id.play_btn);
        ShadowVideoView videoView = shadowOf((VideoView) manual.findViewById(R.id.video_view));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertNull(videoView.getVideoURIString());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // The shadow VideoView never prepares media by itself, so the test calls the prepared
        // listener to reach the started state.
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        // Built in portrait, so rotate asks for sensor landscape.
        manual.findViewById(R.id.imb_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, manual.getRequestedOrientation());

        // Qualifiers apply to activities built after this line, so this player starts in landscape
        // and rotate asks for portrait.
        RuntimeEnvironment.setQualifiers("+land");
        VideoViewActivity landscape = player(open);
        landscape.findViewById(R.id.imb_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, landscape.getRequestedOrientation());
    }

    @Test
    public void tapOnRowWhoseFileIsGoneDropsRowAndRecord() throws Exception {
        File video = record("rec_gone");
        View row = launch(1);
        // The file goes away after the row is listed, so the tap finds a missing file.
        assertTrue(video.delete());
        row.performClick();
        assertNull(nextStarted());
        assertEquals(0, count());
        assertNull(stored("rec_gone"));
    }

    // ---- 2. share ----

    @Test
    public void shareScansFileThenOffersContentUri() throws Exception {
        File video = record("rec_share");
        launch(1).findViewById(R.id.share_btn).performClick();
        // The share scans exactly this one path and then waits for the scan to finish.
        assertEquals(Arrays.asList(video.getAbsolutePath()), ScannerShadow.paths);
        assertNull("chooser before the scan finished", nextStarted());

        // Completing the scan by hand is what lets the chooser open; null is passed as the scanned
        // Uri.
        ScannerShadow.pending.onScanCompleted(video.getAbsolutePath(), null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's provider, not the file path itself.
        assertEquals("content", stream.getScheme());
        assertEquals("com.calnevia.capture.live.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/Video_Recorder_videos/rec_share.mp4"));

        // From a context that is no activity, the chooser opens in a new task.
        VideoUtils.shareVideo(video.getAbsolutePath(), app);
        // The second share replaced pending with its own callback, so this completes the scan for
        // the application-context call.
        ScannerShadow.pending.onScanCompleted(video.getAbsolutePath(), null);
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- 3. delete ----

    @Test
    public void deleteAsksFirstCancelKeepsOkRemoves() throws Exception {
        File video = record("rec_del");
        View row = launch(1);
        // The stored value for a visible recording, used to show that cancel leaves the record
        // untouched.
        String record = video.getAbsolutePath() + "|1";
        assertEquals(record, stored("rec_del"));

        row.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // left_btn cancels: the dialog closes and the file, the row and the record all stay.
        confirm.findViewById(R.id.left_btn).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(video.exists());
        assertEquals(1, count());
        assertEquals(record, stored("rec_del"));

        row.findViewById(R.id.delete_btn).performClick();
        confirm = ShadowDialog.getLatestDialog();
        // right_btn confirms: the file, the list row and the record all go.
        confirm.findViewById(R.id.right_btn).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(video.exists());
        assertEquals(0, count());
        assertNull(stored("rec_del"));
    }

    // ---- 4. hide and show ----

    @Test
    public void hideCoversRowAndWithoutPinCoverPlayAndShowActAtOnce() throws Exception {
        File video = record("rec_hide");
        pickMenuItem(launch(1), R.id.item_hide_content);
        // Hiding renames the video in its own folder to the id with a .nomedia extension and
        // stores visibility 0.
        File hidden = new File(video.getParent(), "rec_hide.nomedia");
        assertFalse(video.exists());
        assertTrue(hidden.exists());
        assertEquals(hidden.getAbsolutePath() + "|0", stored("rec_hide"));
        View row = row();
        assertEquals(View.VISIBLE, row.findViewById(R.id.content_hidden_view).getVisibility());

        // With no PIN set, a tap on the cover opens no dialog and plays the hidden file directly.
        assertNull(tapForPin(row.findViewById(R.id.content_hidden_view)));
        assertEquals(hidden.getAbsolutePath(), nextStarted().getStringExtra("video_path"));
        assertNull(tapForPin(row.findViewById(R.id.play_content_btn)));
        assertEquals(hidden.getAbsolutePath(), nextStarted().getStringExtra("video_path"));

        // Show renames the file back and stores visibility 1; row() is read again so the rebound
        // cover is checked.
        assertNull(tapForPin(row.findViewById(R.id.show_content_btn)));
        assertTrue(video.exists());
        assertEquals(video.getAbsolutePath() + "|1", stored("rec_hide"));
        assertEquals(View.GONE, row().findViewById(R.id.content_hidden_view).getVisibility());
    }

    @Test
    public void withPinHiddenRowAsksForItAndOnlyTheRightOneActs() throws Exception {
        File video = record("rec_pin");
        File hidden = new File(video.getParent(), "rec_pin.nomedia");
        pickMenuItem(launch(1), R.id.item_hide_content);
        // The PIN is set only after the hide, so the hide itself asks for nothing.
        setPin();

        Dialog pin = tapForPin(row().findViewById(R.id.show_content_btn));
        assertNotNull("Show did not ask for the PIN", pin);
        // A wrong PIN shows the pin_not toast and keeps the dialog open, and nothing on disk, in
        // the table or in the row changes.
        enterPin(pin, "9999");
        assertEquals(app.getString(R.string.pin_not), ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertTrue(hidden.exists());
        assertEquals(hidden.getAbsolutePath() + "|0", stored("rec_pin"));
        assertEquals(View.VISIBLE, row().findViewById(R.id.content_hidden_view).getVisibility());
        // The right PIN closes the dialog and shows the video again.
        enterPin(pin, "1234");
        assertFalse(pin.isShowing());
        assertTrue(video.exists());
        assertEquals(video.getAbsolutePath() + "|1", stored("rec_pin"));
        assertEquals(View.GONE, row().findViewById(R.id.content_hidden_view).getVisibility());

        pickMenuItem(row(), R.id.item_hide_content);
        VideoUtils.pinEntered = false; // the PIN is asked once per app run: start a new run
        View row = row();
        pin = tapForPin(row.findViewById(R.id.content_hidden_view));
        assertNotNull("tap on the cover did not ask for the PIN", pin);
        // Cancelling the dialog starts no player.
        pin.cancel();
        assertNull(nextStarted());
        pin = tapForPin(row.findViewById(R.id.play_content_btn));
        assertNotNull("play did not ask for the PIN", pin);
        // The right PIN from play starts the player on the hidden file.
        enterPin(pin, "1234");
        assertEquals(hidden.getAbsolutePath(), nextStarted().getStringExtra("video_path"));
    }

    /** The device's media scanner: the scan finishes when the test calls {@code pending}. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        /**
         * Collects every scanned path in call order across calls.
         */
        static final List<String> paths = new ArrayList<>();
        /**
         * Holds only the callback of the latest scan.
         */
        static MediaScannerConnection.OnScanCompletedListener pending;

        @Implementation
        protected static void scanFile(Context context, String[] files, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            paths.addAll(Arrays.asList(files));
            pending = callback;
        }
    }
}
