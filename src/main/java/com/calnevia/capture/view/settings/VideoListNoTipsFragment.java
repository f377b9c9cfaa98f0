package com.calnevia.capture.view.settings;

import android.os.Bundle;
import android.view.View;

/**
 * List variant without the welcome tips; every query runs with edited set to true.
 */
public class VideoListNoTipsFragment extends VideoListFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The list is cleared on every visibility change, so the next load starts from an empty
        // list.
        synchronized (videoList) {
            videoList.clear();
        }
        // The parent stores the hint, refreshes the record icon and loads when visible.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before the first load that super starts, so it lists edited videos only.
        edited = true;
        super.onViewCreated(view, savedInstanceState);
        welcomeView.setVisibility(View.GONE);
        firstLoad = false;
    }
}
