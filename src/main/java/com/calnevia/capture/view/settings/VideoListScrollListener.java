/*
 * Loads the next page when scrolling stops at the bottom after a downward scroll.
 */
package com.calnevia.capture.view.settings;

import android.support.v7.widget.RecyclerView;

class VideoListScrollListener extends RecyclerView.OnScrollListener {

    final VideoListFragment fragment;

    VideoListScrollListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (fragment.recyclerView.getAdapter() == null)
            return;
        boolean reachedBottom = (fragment.gridLayoutManager.findLastCompletelyVisibleItemPosition() == fragment.recyclerView.getAdapter().getItemCount() - 1);
        // Bottom means the last adapter item is fully visible, for example position 11 of 12
        // items; a scrollOffset of -1 blocks repeats until onScrolled sees a positive dy again.
        if (reachedBottom && fragment.scrollOffset > 0) {
            fragment.scrollOffset = -1;
            fragment.loadNextPage();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            // Current direction -> BOTTOM
            fragment.scrollOffset = dy;
        }
    }
}
