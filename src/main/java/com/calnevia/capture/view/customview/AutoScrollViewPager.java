/*
 * Adds timed automatic paging to ViewPager. AutoScrollHandler posts delayed what-0 ticks that call
 * scrollToNext, and scheduleNext keeps only one tick pending. Scroll speed comes from a
 * DurationScroller put in by reflection; its factor is switched to the auto value around each
 * automatic step. A press pauses the ticks and the release resumes them, but a leftward drag on
 * the last page ends paging. Optional border modes decide what a drag past the first or last page
 * does.
 */
package com.calnevia.capture.view.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    /**
     * This flag is static, so every instance shares it. The handler checks it on each tick, and
     * only startAutoScroll sets it back to true.
     */
    public static boolean autoScrollEnabled = true;
    private static String TAG = "AutoScrollViewPager";
    /**
     * Scales scroll durations during automatic steps; the handler restores
     * swipeScrollDurationFactor after each step.
     */
    double autoScrollDurationFactor = 1.0d;
    /**
     * True while ticks are meant to run; a press pauses paging only when this is set.
     */
    private boolean autoScrolling = false;
    /**
     * In mode 1, a drag past the first or last page jumps to the opposite end. In mode 2, the
     * parent takes such a drag. Any other value turns both off.
     */
    private int border = 0;
    private boolean borderAnimation = true;
    private boolean cycle = true;
    /**
     * 0 pages backward; any other value pages forward.
     */
    private int direction = 1;
    private Handler handler;
    /**
     * Pause between automatic steps in milliseconds, not counting the scroll animation itself.
     */
    long interval = 3000;
    private float lastTouchX = 0.0f;
    /**
     * Set when a press paused auto-scroll, so that the matching release resumes it.
     */
    private boolean resumeOnRelease = false;
    DurationScroller scroller = null;
    double swipeScrollDurationFactor = 1.0d;
    private boolean stopScrollWhenTouch = true;
    /**
     * Holds the press X only when the press started on the last page, else 0. The release compares
     * against it to detect a leftward drag off the end.
     */
    float swipeStartX;

    private float touchDownX = 0.0f;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.handler = new AutoScrollHandler(this);
        initScroller();
    }

    /**
     * Also sets the shared static flag, which turns ticks back on after stopAutoScroll on any
     * pager. The delay is the wait in milliseconds before the first step.
     */
    public void startAutoScroll(final int delay) {
        this.autoScrolling = true;
        autoScrollEnabled = true;
        scheduleNext(delay);
    }

    public void resumeAutoScroll() {
        this.autoScrolling = true;
        // Waits the interval plus the last scroll duration, divided by the auto factor and
        // multiplied by the swipe factor. With interval 3000, a 600 ms duration and both factors
        // at 1.0, that is 3600 ms.
        scheduleNext((long) (this.interval + this.scroller.getDuration() / this.autoScrollDurationFactor * this.swipeScrollDurationFactor));
    }

    /**
     * Removes only pending what-0 ticks and leaves the static flag on, so resumeAutoScroll or
     * startAutoScroll can restart paging.
     */
    public void pauseAutoScroll() {
        this.autoScrolling = false;
        this.handler.removeMessages(0);
    }

    /**
     * Turns off the static flag for every instance, drops all pending messages, and calls the
     * swipe-out listener. The listener is called with no null check, so it must be set first.
     */
    public void stopAutoScroll() {
        autoScrollEnabled = false;
        this.handler.removeCallbacksAndMessages(null);
        this.swipeOutListener.onSwipeOut();
    }

    public void setSwipeScrollDurationFactor(double factor) {
        this.swipeScrollDurationFactor = factor;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    /**
     * Clearing first leaves a single pending tick, so repeated calls reschedule rather than stack
     * up.
     */
    void scheduleNext(long delay) {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessageDelayed(0, delay);
    }

    // Swaps ViewPager's internal scroller (looked up by its field name) for one with a scalable duration.
    private void initScroller() {
        // If a field lookup or assignment throws, the trace is printed and scroller stays null.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            this.scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one page in the configured direction. With a null adapter or fewer than two pages,
     * nothing happens.
     */
    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                if (this.direction == 0) {
                    currentItem--;
                } else {
                    currentItem++;
                }
                // Stepping back from page 0 wraps to the last page when cycling. Otherwise the
                // pager stays put and the ticks keep running.
                if (currentItem < 0) {
                    if (this.cycle) {
                        setCurrentItem(count - 1, this.borderAnimation);
                    }
                    return;
                } else if (currentItem == count) {
                    if (this.cycle) {
                        setCurrentItem(0, this.borderAnimation);
                        return;
                    } else {
                        stopAutoScroll();
                        return;
                    }
                } else {
                    setCurrentItem(currentItem, true);
                    return;
                }
            }
        }
    }

    public int getDirection() {
        // Returns 1 for any non-zero direction.
        return this.direction == 0 ? 0 : 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        if (this.stopScrollWhenTouch) {
            // A press during auto-scroll pauses it and arms resumeOnRelease. The start X is kept
            // only when on the last page.
            if (action == MotionEvent.ACTION_DOWN && this.autoScrolling) {
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    this.swipeStartX = x;
                } else {
                    this.swipeStartX = 0;
                }
                this.resumeOnRelease = true;
                pauseAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && this.resumeOnRelease) {
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    // On the last page, a release left of the press counts as a drag past the end,
                    // so paging stops. resumeAutoScroll below still runs, but the handler ignores
                    // its ticks while the static flag is off.
                    if (x < this.swipeStartX) {
                        stopAutoScroll();
                    } else {
                        this.swipeStartX = 0;
                    }
                } else {
                    this.swipeStartX = 0;
                }
                resumeAutoScroll();
            }
        }
        // Example with 3 pages: dragging right on page 0, or dragging left on page 2, counts as
        // pushing past a border.
        if (this.border == 2 || this.border == 1) {
            this.lastTouchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchDownX = this.lastTouchX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if ((currentItem == 0 && this.touchDownX <= this.lastTouchX) || (currentItem == count - 1 && this.touchDownX >= this.lastTouchX)) {
                if (this.border == 2) {
                    // Mode 2 lets the parent intercept, so an enclosing scrolling view can take
                    // the drag.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        // Mode 1 jumps to the mirrored page, count - currentItem - 1. With 3
                        // pages, page 0 goes to 2 and page 2 goes to 0.
                        setCurrentItem(count - currentItem - 1, this.borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Away from the borders, the pager keeps the gesture by stopping the parent from
        // intercepting it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getSlideBorderMode() {
        return this.border;
    }

    public void setSlideBorderMode(int border) {
        this.border = border;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    /**
     * Called by stopAutoScroll; set through setOnSwipeOutListener.
     */
    OnSwipeOutListener swipeOutListener;

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.swipeOutListener = listener;
    }
}
