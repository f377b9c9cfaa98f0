/*
 * A card that hosts the welcome carousel. It inflates its layout into itself, gives
 * WelcomeImageAdapter to an AutoScrollViewPager, and starts paging two seconds after construction.
 * Tapping the skip label pauses paging, page changes update the three dots, and a swipe-out
 * listener is attached for when paging ends.
 */
package com.calnevia.capture.view.customview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.settings.VideoListFragment;

public class WelcomeView extends CardView {
    VideoListFragment recordedVideoListFragment;

    public WelcomeView(Context context) {
        super(context);
        setupViews();
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public WelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // The layout must contain img_1 to img_3, tv_skip, and a view_pager that is an
        // AutoScrollViewPager, or the lookups below fail.
        inflate(getContext(), R.layout.welcome_view_layout, this);
        final ImageView img1 = findViewById(R.id.img_1);
        final ImageView img2 = findViewById(R.id.img_2);
        final ImageView img3 = findViewById(R.id.img_3);
        final WelcomeImageAdapter welcomeImageAdapter = new WelcomeImageAdapter(getContext());
        final AutoScrollViewPager autoScrollViewPager = findViewById(R.id.view_pager);
        autoScrollViewPager.setAdapter(welcomeImageAdapter);
        // The first tick runs 2000 ms later through the pager's handler. So the swipe-out listener
        // set below is in place before any step can call stopAutoScroll.
        autoScrollViewPager.startAutoScroll(2000);
        // Cycling is already the pager's default. With it on, scrolling past the last page wraps
        // around instead of stopping.
        autoScrollViewPager.setCycle(true);
        final TextView tvSkip = findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(new SkipClickListener(this, autoScrollViewPager));
        autoScrollViewPager.addOnPageChangeListener(new WelcomePageListener(this, img1, img2, img3));
        autoScrollViewPager.setOnSwipeOutListener(new WelcomeSwipeOutListener(this));
    }

    public void setRecordedVideoListFragment(VideoListFragment recordedVideoListFragment) {
        this.recordedVideoListFragment = recordedVideoListFragment;
    }
}
