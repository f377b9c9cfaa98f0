/*
 * Runs VideoTrimmerActivity on a real MP4 copied from the test resources to
 * Video_Recorder_videos/video_1.mp4, with MediaMetadataRetriever told that it lasts 3000 ms. The
 * main test opens the trimmer from the recorded list's Edit menu, moves the end bar, saves, and
 * then checks the cut file, the untouched source, the edited row in RecordingRepository and that
 * row on the second tab. The other tests cover Cancel and a source that is not a video. Saving
 * finishes away from the test's control, so the tests wait until the trimmer finishes or a toast
 * appears, and read durations back with isoparser through seconds().
 */
package com.calnevia.capture.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.live.R;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Trimming a recorded video: from the list's Edit menu through Save to the edited tab; Cancel; an unreadable source. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {
    /**
     * The toast text for a successful save; the error test accepts any other non-empty text.
     */
    private static final String SUCCESS = "Video edit successfully";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder where saved cuts are looked for; the main test counts the .mp4 files in it.
     */
    private final File editedDir = new File(Environment.getExternalStorageDirectory(), "Edited_Recorder_videos");
    private File clip;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // Copied again before every test with REPLACE_EXISTING, so each test starts from the
        // unchanged clip.
        clip = new File(Environment.getExternalStorageDirectory(), "Video_Recorder_videos/video_1.mp4");
        clip.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/fixtures/clip.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Robolectric's retriever reads no media, so the 3000 ms duration is registered for this
        // path by hand.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @Test
    public void editFromListSavesShorterVideoAsEditedRecord() throws Exception {
        // The stored row for video_1 makes the clip the only item in the recorded list.
        TestSupport.storeRecording("video_1", 1000, 0, false); // the clip
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 0 is the recorded list and page 1 the edited list.
        RecyclerView recorded = list(pager, 0), edited = list(pager, 1);
        // Waits until both adapters are set and the first recorded row is laid out, as they are
        // not yet in place right after setup.
        TestSupport.waitFor(() -> recorded.getAdapter() != null && edited.getAdapter() != null
                && recorded.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, recorded.getAdapter().getItemCount());

        recorded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_btn).performClick();
        // The row's more button opens a popup whose ListView holds MenuItems, and the Edit item is
        // clicked by its position.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.item_edit_content) menu.performItemClick(null, i, i);
        }
        // Edit starts the trimmer with the clip's path as video_path.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip.getPath(), started.getStringExtra("video_path"));

        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, started).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.trim_end_bar)).setProgress(1500);
        // With the end bar at 1500, the saved cut must last between 1 and 2 s of the 3 s clip, a
        // loose range checked below.
        trimmer.findViewById(R.id.trim_save_btn).performClick();
        TestSupport.waitFor(() -> trimmer.isFinishing() || ShadowToast.getLatestToast() != null);

        assertEquals(SUCCESS, ShadowToast.getTextOfLatestToast());
        assertTrue(trimmer.isFinishing());
        File[] out = editedDir.listFiles((dir, name) -> name.endsWith(".mp4"));
        // Exactly one .mp4 is written to Edited_Recorder_videos.
        assertEquals(1, out.length);
        double cut = seconds(out[0]);
        assertTrue("trimmed " + cut + " s", cut > 1 && cut < 2);
        // The source still lasts 3 s to within 0.01 s, so the save writes a new file and leaves
        // the source as it was.
        assertEquals(3, seconds(clip), 0.01);
        // With true, queryRecordings returns the edited rows. There must be exactly one, pointing
        // at the new file, and try-with-resources closes the cursor before the repository.
        try (RecordingRepository repo = new RecordingRepository(app); Cursor rows = repo.queryRecordings(0, 10, true)) {
            assertTrue(rows.moveToFirst());
            assertEquals(1, rows.getCount());
            assertEquals(out[0].getPath(), rows.getString(rows.getColumnIndex("file_path")));
        }
        // The edited tab then loads the row, whose name starts with Edited_video_.
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> edited.getAdapter().getItemCount() == 1 && edited.findViewHolderForAdapterPosition(0) != null);
        TextView row = edited.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_name);
        assertTrue(row.getText().toString().startsWith("Edited_video_"));
    }

    @Test
    public void cancelFinishes() throws Exception {
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trimIntent(clip)).setup().get();
        trimmer.findViewById(R.id.trim_cancel_btn).performClick();
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void unreadableSourceShowsErrorAndStaysOpen() throws Exception {
        File bad = new File(clip.getParentFile(), "video_2.mp4");
        // video_2.mp4 holds plain text, so it cannot be read as an MP4.
        Files.write(bad.toPath(), "this is not a video, only some garbage bytes".getBytes());
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trimIntent(bad)).setup().get();
        trimmer.findViewById(R.id.trim_save_btn).performClick();
        TestSupport.waitFor(() -> trimmer.isFinishing() || ShadowToast.getLatestToast() != null);

        String text = ShadowToast.getTextOfLatestToast();
        // Any non-empty toast other than the success text counts as the error. The trimmer must
        // stay open and store no edited row.
        assertTrue("toast: " + text, text != null && !text.isEmpty() && !text.equals(SUCCESS));
        assertFalse(trimmer.isFinishing());
        try (RecordingRepository repo = new RecordingRepository(app); Cursor rows = repo.queryRecordings(0, 10, true)) {
            assertEquals(0, rows.getCount());
        }
    }

    private Intent trimIntent(File source) {
        // The extras the trimmer is opened with: path, name, and a total duration of 3, which
        // matches the 3000 ms registered in setUp.
        return new Intent(app, VideoTrimmerActivity.class).putExtra("video_path", source.getPath())
                .putExtra("video_name", "video_1").putExtra("video_total_dur", 3);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recycle_view_video);
    }

    /** Parsed on a daemon thread: isoparser never returns on a box larger than its file, so a broken cut must not hang the run. */
    private static double seconds(File video) throws Exception {
        // The duration in seconds is the track's duration in media units divided by its timescale;
        // for example, 90000 units at 30000 per second give 3.0 s.
        FutureTask<Double> parse = new FutureTask<>(() -> {
            Track track = MovieCreator.build(video.getPath()).getTracks().get(0);
            return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
        });
        Thread thread = new Thread(parse);
        // As a daemon thread it cannot keep the JVM alive if the parse never ends, and get gives
        // up with a TimeoutException after 10 s.
        thread.setDaemon(true);
        thread.start();
        return parse.get(10, TimeUnit.SECONDS);
    }
}
