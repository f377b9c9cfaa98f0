/*
 * Pauses the pager's auto-scroll when the skip label is tapped. pauseAutoScroll drops pending
 * ticks, so no automatic page change happens until a resume or restart.
 */
package com.calnevia.capture.view.customview;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final WelcomeView welcomeView;
    final AutoScrollViewPager pager;

    SkipClickListener(WelcomeView welcomeView, AutoScrollViewPager autoScrollViewPager) {
        this.welcomeView = welcomeView;
        this.pager = autoScrollViewPager;
    }

    @Override
    public void onClick(View v) {
        this.pager.pauseAutoScroll();
    }
}
