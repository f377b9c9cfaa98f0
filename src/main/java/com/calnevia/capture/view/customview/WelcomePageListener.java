/*
 * Keeps three indicator dots in step with the welcome pager. When a page is selected, its dot gets
 * calling_single_dot_1 and the other two get calling_single_dot_2.
 */
package com.calnevia.capture.view.customview;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.calnevia.capture.live.R;

class WelcomePageListener implements ViewPager.OnPageChangeListener {

    final WelcomeView welcomeView;
    final ImageView dot1;
    final ImageView dot2;
    final ImageView dot3;

    WelcomePageListener(WelcomeView welcomeView, ImageView dot1, ImageView dot2, ImageView dot3) {
        this.welcomeView = welcomeView;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
    }

    @Override
    public void onPageSelected(int position) {
        // For position 1, the middle dot is marked. Positions outside 0 to 2 leave the dots
        // unchanged, which matches the three-page adapter.
        switch (position) {
            case 0:
                this.dot1.setImageResource(R.drawable.calling_single_dot_1);
                this.dot2.setImageResource(R.drawable.calling_single_dot_2);
                this.dot3.setImageResource(R.drawable.calling_single_dot_2);
                return;
            case 1:
                this.dot1.setImageResource(R.drawable.calling_single_dot_2);
                this.dot2.setImageResource(R.drawable.calling_single_dot_1);
                this.dot3.setImageResource(R.drawable.calling_single_dot_2);
                return;
            case 2:
                this.dot1.setImageResource(R.drawable.calling_single_dot_2);
                this.dot2.setImageResource(R.drawable.calling_single_dot_2);
                this.dot3.setImageResource(R.drawable.calling_single_dot_1);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
