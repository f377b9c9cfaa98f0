/*
 * Settings screen that hosts SettingsFragment in a frame and has a back button that finishes it.
 * When the key_floating_show preference is true, FloatingViewService is stopped on resume and
 * started again on pause, so the floating view is absent only while this screen is in the
 * foreground.
 */
package com.calnevia.capture.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.calnevia.capture.live.R;
import com.calnevia.capture.service.FloatingViewService;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.settings.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_layout, new SettingsFragment(), "settings");
            transaction.commit();
        }
        ImageView button = findViewById(R.id.back_btn);
        button.setOnClickListener(new SettingsBackListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read again on each resume and pause, so a value changed while this
        // screen is open decides on pause whether the service is started.
        if (PrefsHelper.getInstance(App.getInstance())
                .getBoolean("key_floating_show")) {
            stopService(new Intent(this, FloatingViewService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrefsHelper.getInstance(App.getInstance())
                .getBoolean("key_floating_show")) {
            Intent intent = new Intent(this, FloatingViewService.class);
            // From Android O a background service start can be refused, so startForegroundService
            // is used there; the started service must then promote itself to the foreground
            // promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, intent);
            } else {
                startService(intent);
            }
        }
    }
}
