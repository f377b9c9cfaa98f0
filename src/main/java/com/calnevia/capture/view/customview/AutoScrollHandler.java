/*
 * Runs one auto-scroll step for each message whose what is 0, and only while the static flag is
 * on. Each step advances the weakly held pager at the auto-scroll speed, restores the swipe speed
 * for user drags, and schedules the next step.
 */
package com.calnevia.capture.view.customview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    private final WeakReference<AutoScrollViewPager> pagerRef;

    public AutoScrollHandler(AutoScrollViewPager pager) {
        pagerRef = new WeakReference<>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0 && AutoScrollViewPager.autoScrollEnabled) {
            AutoScrollViewPager pager = pagerRef.get();
            if (pager != null) {
                pager.scroller.setSwipeFactor(pager.autoScrollDurationFactor);
                pager.scrollToNext();
                pager.scroller.setSwipeFactor(pager.swipeScrollDurationFactor);
                // The delay counts the scroll that has just started. With interval 3000 and a 600
                // ms scroll, the next step comes 3600 ms later.
                long autoScrollNextTime = pager.interval + pager.scroller.getDuration();
                pager.scheduleNext(autoScrollNextTime);
            }
        }
    }
}
