/*
 * Settings screen that shows recording options as switches and spinners, each read from
 * PrefsHelper. onCreateView finds the views, attaches listeners and restores the spinner
 * selections, then sets the ready flags; onViewCreated then fills the switches through
 * loadSettings. Most switches just store a boolean. The notification switch also cancels or
 * reposts the recording notification. The floating switch may first send the user to the overlay
 * permission page, handled in onActivityResult with request code 100, and the pin switch opens a
 * PIN dialog. The share and rate buttons hand off to VideoUtils.
 */
package com.calnevia.capture.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevia.capture.live.R;
import com.calnevia.capture.service.FloatingViewService;
import com.calnevia.capture.util.DialogHelper;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Host activity, set in onAttach and used as the Context for every PrefsHelper and helper
     * call, so the fragment must be attached before its views are built.
     */
    Activity activity;
    private Switch notificationSwitch, floatingSwitch, shakeSwitch, previewSwitch, pinSwitch, micSwitch;
    /**
     * StartTimeSelectedListener stores a selection only while this is true; it is set together
     * with resolutionReady as the last steps of onCreateView, after the saved selections are
     * restored.
     */
    boolean startTimeReady = false;
    boolean resolutionReady = false;
    Spinner resolutionSpinner;
    private Spinner startTimeSpinner;
    private TextView pointsText;
    private Button watchButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a Context that is not
        // an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every switch found there is non-null when loadSettings sets
        // it.
        loadSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_view, container, false);
        notificationSwitch = view.findViewById(R.id.switch_view_notification);
        floatingSwitch = view.findViewById(R.id.switch_view_floating);
        shakeSwitch = view.findViewById(R.id.switch_view_shake_stop);
        previewSwitch = view.findViewById(R.id.switch_view_show_preview);
        pinSwitch = view.findViewById(R.id.switch_view_pin);
        watchButton = view.findViewById(R.id.watch_btn);
        micSwitch = view.findViewById(R.id.switch_view_mic);
        resolutionSpinner = view.findViewById(R.id.spinner_video_res);
        micSwitch.setOnCheckedChangeListener(this);
        pointsText = view.findViewById(R.id.total_point);
        Button shareBtn = view.findViewById(R.id.share_app_btn);
        shareBtn.setOnClickListener(this);
        Button rateBtn = view.findViewById(R.id.rate_app_btn);
        rateBtn.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        floatingSwitch.setOnCheckedChangeListener(this);
        shakeSwitch.setOnCheckedChangeListener(this);
        previewSwitch.setOnCheckedChangeListener(this);
        pinSwitch.setOnCheckedChangeListener(this);
        startTimeSpinner = view.findViewById(R.id.spinner_start_time);
        startTimeSpinner.setOnItemSelectedListener(new StartTimeSelectedListener(this));
        // The stored int is the spinner position saved by StartTimeSelectedListener; passing false
        // to setSelection restores it without animation.
        int selectedStartTime = PrefsHelper.getInstance(activity).getInt("key_start_time");
        startTimeSpinner.setSelection(selectedStartTime, false);
        setupResolutionSpinner();
        resolutionSpinner.setOnItemSelectedListener(new ResolutionSelectListener(this));
        // Set only after both spinners have their selection and listener.
        startTimeReady = true;
        resolutionReady = true;
        return view;
    }

    private void setupResolutionSpinner() {
        // Entries come from VideoUtils.getResolutionOptions, and the saved key_video_res string is
        // mapped back to a position through VideoUtils.getResolutionIndex.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, VideoUtils.getResolutionOptions(activity));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolutionSpinner.setAdapter(adapter);
        String videoRes = PrefsHelper.getInstance(activity).getString("key_video_res");
        resolutionSpinner.setSelection(VideoUtils.getResolutionIndex(videoRes, activity), false);
    }

    final void loadSettings() {
        // Shake-to-stop and mic use getBooleanDefaultTrue, so they show as on until the user has
        // stored a value; the other four switches use getBoolean.
        notificationSwitch.setChecked(PrefsHelper.getInstance(activity).getBoolean("key_noti_show"));
        floatingSwitch.setChecked(PrefsHelper.getInstance(activity).getBoolean("key_floating_show"));
        shakeSwitch.setChecked(PrefsHelper.getInstance(activity).getBooleanDefaultTrue("key_shake_phone"));
        previewSwitch.setChecked(PrefsHelper.getInstance(activity).getBoolean("key_preview"));
        pinSwitch.setChecked(PrefsHelper.getInstance(activity).getBoolean("key_set_pin"));
        micSwitch.setChecked(PrefsHelper.getInstance(activity).getBooleanDefaultTrue("key_mic_call"));
        updatePoints();
    }

    private void updatePoints() {
        int totalPoint = PrefsHelper.getInstance(activity).getInt("key_total_point");
        PrefsHelper.getInstance(activity).putInt("key_total_point", totalPoint);
        // The total is formatted into the R.string.total_point text.
        pointsText.setText(activity.getString(R.string.total_point, totalPoint));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // setChecked calls from loadSettings, setFloatingEnabled and onActivityResult also fire
        // this listener, but isPressed is false for them, so only a touch on the switch stores a
        // value and nothing loops back into setFloatingEnabled or the PIN dialog.
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.switch_view_notification:
                    PrefsHelper.getInstance(activity).putBoolean("key_noti_show", isChecked);
                    if (isChecked) {
                        NotificationHelper.cancelRecordingNotification();
                        NotificationHelper.showRecordingNotification(false, activity);
                    } else {
                        NotificationHelper.cancelRecordingNotification();
                    }
                    break;

                case R.id.switch_view_floating:
                    setFloatingEnabled(isChecked);
                    break;

                case R.id.switch_view_shake_stop:
                    PrefsHelper.getInstance(activity).putBoolean("key_shake_phone", isChecked);
                    break;

                case R.id.switch_view_show_preview:
                    PrefsHelper.getInstance(activity).putBoolean("key_preview", isChecked);
                    break;

                case R.id.switch_view_mic:
                    PrefsHelper.getInstance(activity).putBoolean("key_mic_call", isChecked);
                    break;

                case R.id.switch_view_pin:
                    setPinEnabled(isChecked);
                    break;
            }
        }
    }

    private void setPinEnabled(boolean isChecked) {
        // No pref is written here; the dialog gets a PinDialogListener holding this fragment and
        // the requested state, with !isChecked as its last argument.
        DialogHelper.showPinDialog(activity, new PinDialogListener(this, isChecked), !isChecked);
    }

    private void setFloatingEnabled(boolean isChecked) {
        if (isChecked) {
            // Overlay permission is a runtime grant only from API 23; below that, or when already
            // granted, the pref is set at once.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + App.getInstance().getPackageName()));
                // Code 100 is matched in onActivityResult; the pref and the switch stay unchanged
                // until the user returns from the system page.
                startActivityForResult(intent, 100);
            } else {
                PrefsHelper.getInstance(activity).putBoolean("key_floating_show", true);
                // This setChecked does not reach the pref logic again, because onCheckedChanged
                // ignores changes made while the switch is not pressed.
                floatingSwitch.setChecked(true);
            }
        }else {
            PrefsHelper.getInstance(activity).putBoolean("key_floating_show", false);
            floatingSwitch.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay settings page returns no result, so the permission itself is checked: with
        // it the pref is set, the switch turned on and FloatingViewService started; without it the
        // switch and the pref go off.
        if (requestCode == 100) {
            if (Settings.canDrawOverlays(activity)) {
                PrefsHelper.getInstance(activity).putBoolean("key_floating_show", true);
                floatingSwitch.setChecked(true);
                activity.startService(new Intent(activity, FloatingViewService.class));
            } else {
                PrefsHelper.getInstance(activity).putBoolean("key_floating_show", false);
                floatingSwitch.setChecked(false);
                Toast.makeText(activity, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the base Fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_app_btn:
                VideoUtils.shareApp(activity);
                break;

            case R.id.rate_app_btn:
                VideoUtils.rateApp(activity);
                break;

        }
    }
}
