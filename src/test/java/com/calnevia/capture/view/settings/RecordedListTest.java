/*
 * Robolectric test of MainActivity's recorded and edited lists, built over recordings stored
 * through TestSupport. It checks the first page and its row text, the next page loaded when the
 * list is scrolled to the bottom, a reload after a new recording through VideoListRefreshListener,
 * and that the edited tab lists only edited recordings. Rows load in the background, so every
 * count check goes through waitForRows.
 */
package com.calnevia.capture.view.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnevia.capture.TestSupport;
import com.calnevia.capture.live.R;
import com.calnevia.capture.util.MediaUtils;
import com.calnevia.capture.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;

/** The recorded and edited lists: rows from the store, paging, swipe to refresh. */
@RunWith(RobolectricTestRunner.class)
public class RecordedListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static RecyclerView rows(VideoListFragment list) {
        return list.getView().findViewById(R.id.recycle_view_video);
    }

    private static void waitForRows(VideoListFragment list, int count) throws InterruptedException {
        // The adapter is attached only after loading, so it is checked for null before its count
        // is compared.
        TestSupport.waitFor(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() == count);
    }

    @Test
    public void recordedTabPagesRefreshesAndEditedTabListsEditedOnly() throws Exception {
        String newest = TestSupport.storeRecording("video_7", 7000, 1536, false).getPath();
        // 65000 ms of duration metadata for this file shows as "01:05", that is 1 minute 5
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(newest, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // Times 1000 to 6000, all older than video_7 at 7000.
        for (int i = 1; i <= 6; i++) TestSupport.storeRecording("video_" + i, i * 1000, 10, false);
        TestSupport.storeRecording("video_gone", 500, 0, false); // no file: not listed
        // true marks it edited: only the edited tab lists it.
        TestSupport.storeRecording("edited_1", 8000, 10, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment list = TestSupport.recordedList(activity), edited = null;
        // The edited tab is found by its fragment type among the activity's fragments.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoListNoTipsFragment) edited = (VideoListNoTipsFragment) fragment;
        }
        // Newest first, the five rows are video_7, then video_6 down to video_3.
        waitForRows(list, 5); // the first page: rows 0 to 4 of the store, newest first
        assertEquals(View.GONE, list.getView().findViewById(R.id.welcome_tips).getVisibility());
        View first = rows(list).getChildAt(0);
        assertEquals("video_7", ((TextView) first.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals("Duration: 01:05", ((TextView) first.findViewById(R.id.text_view_duration)).getText().toString());
        assertEquals("Size: " + MediaUtils.formatSize(1536), ((TextView) first.findViewById(R.id.text_view_size)).getText().toString());
        assertEquals(MediaUtils.formatDate(7000), ((TextView) first.findViewById(R.id.text_view_day)).getText().toString());

        // Scrolling to the bottom loads the next page, from the first row not yet listed.
        rows(list).smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForRows(list, 7);
        // Seven rows: video_7 and video_6 to video_1; video_gone and edited_1 are not listed, so
        // the oldest, video_1, is last.
        assertEquals("video_1", list.videoList.get(6).getName());

        // Swipe to refresh reloads from the top.
        TestSupport.storeRecording("video_8", 10000, 10, false);
        android.support.v4.widget.SwipeRefreshLayout refresh = list.getView().findViewById(R.id.swipeRefreshLayout);
        new VideoListRefreshListener(list, refresh).onRefresh();
        waitForRows(list, 8);
        assertEquals("video_8", list.videoList.get(0).getName());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        final VideoListFragment editedList = edited;
        waitForRows(editedList, 1);
        assertEquals("edited_1", editedList.videoList.get(0).getName());
    }
}
