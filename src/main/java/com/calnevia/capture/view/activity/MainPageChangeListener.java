/*
 * Pager listener registered by MainActivity. On each page selection it stores the new index in the
 * activity's selectedTab and sets the matching title text; scroll callbacks do nothing.
 */
package com.calnevia.capture.view.activity;

import android.support.v4.view.ViewPager;

import com.calnevia.capture.live.R;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Only indexes 0 and 1 are handled; any other index changes neither the stored tab nor the
        // title.
        switch (index) {
            case 0:
                activity.selectedTab = 0;
                activity.setTitleText(activity.getString(R.string.video_record_list));
                break;
            case 1:
                activity.selectedTab = 1;
                activity.setTitleText(activity.getString(R.string.edited_video));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
