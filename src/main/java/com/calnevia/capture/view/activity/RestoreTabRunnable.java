/*
 * Runnable posted by MainActivity that moves the pager to the value selectedTab holds when it
 * runs, not when it was posted.
 */
package com.calnevia.capture.view.activity;

class RestoreTabRunnable implements Runnable {
    private final MainActivity activity;

    RestoreTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.viewPager.setCurrentItem(activity.selectedTab);
    }
}
