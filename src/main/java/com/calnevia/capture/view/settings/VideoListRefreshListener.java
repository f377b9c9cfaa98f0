/*
 * Pull-to-refresh reloads from offset 0 through the permission check. The spinner is stopped at
 * once, since the load runs on its own thread and ends later.
 */
package com.calnevia.capture.view.settings;

import android.support.v4.widget.SwipeRefreshLayout;

class VideoListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final VideoListFragment fragment;
    final SwipeRefreshLayout refreshLayout;

    VideoListRefreshListener(VideoListFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        fragment.checkPermissionsAndLoad();
        refreshLayout.setRefreshing(false);
    }
}
