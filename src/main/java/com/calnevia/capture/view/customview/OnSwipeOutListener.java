/*
 * AutoScrollViewPager calls this from stopAutoScroll when automatic paging ends.
 */
package com.calnevia.capture.view.customview;

public interface OnSwipeOutListener {
       void onSwipeOut();
}
