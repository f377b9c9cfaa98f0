/*
 * Takes the pager's swipe-out call for WelcomeView and does nothing with it, so ending auto-scroll
 * has no further effect here.
 */
package com.calnevia.capture.view.customview;

class WelcomeSwipeOutListener implements OnSwipeOutListener {

    final WelcomeView welcomeView;

    WelcomeSwipeOutListener(WelcomeView welcomeView) {
        this.welcomeView = welcomeView;
    }

    @Override
    public void onSwipeOut() {
    }
}
