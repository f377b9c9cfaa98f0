/*
 * Runs on the UI thread after each load. It sorts videoList under its lock by view type and then
 * newest first, shows the grid, and hides the welcome view once the list has items.
 */
package com.calnevia.capture.view.settings;

import android.view.View;

import com.calnevia.capture.util.Logger;
import com.calnevia.capture.view.adapter.VideoListAdapter;

import java.util.Collections;

class VideoListNotifyTask implements Runnable {

    final VideoListFragment fragment;

    VideoListNotifyTask(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger.log("RecordedVideoListFragment", "notifyAdapter>>>>size:" + fragment.videoList.size());
        synchronized (fragment.videoList) {
            Collections.sort(fragment.videoList, new VideoAlbumComparator(this));
        }
        fragment.recyclerView.setVisibility(View.VISIBLE);
        if (fragment.videoList.size() > 0) {
            fragment.welcomeView.setVisibility(View.GONE);
        }
        // The adapter is built once with the current recording and edited flags; later runs only
        // update the fake-view flag and the items, then redraw.
        if (fragment.videoAdapter == null) {
            fragment.videoAdapter = new VideoListAdapter(fragment.activity, new VideoAlbumActionListener(this), fragment.recording, fragment.edited);
            fragment.videoAdapter.setItems(fragment.videoList);
            fragment.recyclerView.setAdapter(fragment.videoAdapter);
        } else {
            fragment.videoAdapter.setShowFakeView(fragment.recording);
            fragment.videoAdapter.setItems(fragment.videoList);
            fragment.videoAdapter.notifyDataSetChanged();
        }
    }
}
