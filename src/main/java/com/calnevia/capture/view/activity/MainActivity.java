/*
 * Home screen with two tabs, recorded videos and edited videos, in a ViewPager linked to a
 * TabLayout. The tab index lives in selectedTab, which MainPageChangeListener updates on swipes
 * and the selected_tab intent extra overrides on create and on each new intent; RestoreTabRunnable
 * then applies it to the pager. The static helpers open this screen or SettingsActivity from any
 * Context.
 */
package com.calnevia.capture.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.capture.live.R;
import com.calnevia.capture.service.FloatingViewService;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.adapter.TabFragmentAdapter;
import com.calnevia.capture.view.settings.VideoListFragment;
import com.calnevia.capture.view.settings.VideoListNoTipsFragment;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Index of the tab to show: 0 for recorded, 1 for edited. It is package-visible because
     * MainPageChangeListener and RestoreTabRunnable read and write it.
     */
    int selectedTab = 0;
    private TextView titleText;
    private VideoListFragment recorderFragment;
    private VideoListNoTipsFragment editedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        VideoUtils.checkAndStart(this);
        titleText = findViewById(R.id.text);
        ImageView settingsBtn = findViewById(R.id.settings_btn);
        settingsBtn.setOnClickListener(new MainSettingsClickListener(this));
        // The banner view is looked up only when the runnable fires, one second later, on the main
        // thread that created this Handler.
        new Handler().postDelayed(new BannerAdLoader(this), 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent>>>>");
        super.onNewIntent(intent);
        // Keeps the current selection when the new intent has no selected_tab extra;
        // startVideoList always sends 0.
        selectedTab = intent.getIntExtra("selected_tab", selectedTab);
        restoreSelectedTab();
        if (PrefsHelper.getInstance(App.getInstance()).getBoolean("key_floating_show")) {
            startService(new Intent(this, FloatingViewService.class));
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        Logger.log(TAG, "setupViewPager>>>>");
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), this);

        recorderFragment = new VideoListFragment();
        editedFragment = new VideoListNoTipsFragment();

        adapter.addTab(recorderFragment, getString(R.string.recorder_video), 0);
        adapter.addTab(editedFragment, getString(R.string.edited_video), 0);

        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both tab fragments alive off screen, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager builds the tabs from the adapter, so custom tab views can be applied
        // only after it; tab i gets the view the adapter makes for index i.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(adapter.createTabView(i));
        }
        selectedTab = getIntent().getIntExtra("selected_tab", selectedTab);
        restoreSelectedTab();
    }

    private void restoreSelectedTab() {
        // The selection is posted to run 100 ms later on the pager rather than applied at once;
        // nothing happens while viewPager is null.
        if (viewPager != null)
            viewPager.postDelayed(new RestoreTabRunnable(this), 100);
    }

    public static void restartVideoList(Context context) {
        startVideoList(context);
    }

    void setTitleText(String text) {
        titleText.setText(text);
    }

    public static void startVideoList(Context context) {
        Logger.log(TAG, "startVideoListFragment");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("selected_tab", 0);
        // NEW_TASK lets a non-activity Context such as a service start this screen.
        // REORDER_TO_FRONT brings an existing instance forward, so the intent arrives in
        // onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void startSettings(Context context) {
        Logger.log(TAG, "startSettingsFragment");
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void startSettingsWithTransition(Activity activity) {
        Logger.log(TAG, "startSettingsFragment");
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
        // This needs an Activity so the slide animation can replace the default transition right
        // after startActivity, unlike startSettings.
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }
}
