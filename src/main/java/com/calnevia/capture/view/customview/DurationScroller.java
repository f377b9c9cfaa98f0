/*
 * Scales every duration passed to startScroll by a settable factor. AutoScrollViewPager installs
 * it as the ViewPager scroller to change paging speed.
 */
package com.calnevia.capture.view.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private double swipeFactor = 1.0d;

    public void setSwipeFactor(double factor) {
        this.swipeFactor = factor;
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int x, int y, int deltaX, int deltaY, int duration) {
        // The scaled value is truncated: 250 ms at factor 1.5 gives 375, and at 0.3 gives 75.
        super.startScroll(x, y, deltaX, deltaY, (int) (duration * this.swipeFactor));
    }
}
