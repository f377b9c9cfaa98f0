/*
 * Keeps a draggable overlay widget on screen as a foreground service and shows the recording state
 * in its icons. onCreate inflates the layout, adds it to the window manager and gives its buttons
 * listener classes from this package; these hold this service, and some reach its package-visible
 * views and flag. Recording state arrives through BroadcastNotifier: the service registers in
 * onCreate, onEvent updates the flag and icons, and onDestroy unregisters and removes the overlay.
 * RecordClickListener reads the flag to decide whether a tap stops or starts recording.
 */
package com.calnevia.capture.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnevia.capture.util.BroadcastNotifier;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.ReceiverListener;
import com.calnevia.capture.live.R;

public class FloatingViewService extends Service implements ReceiverListener {
    WindowManager windowManager;
    View floatingView;

    private ImageView videoListButton, barcodeButton;
    private ImageView recordButton, settingsButton, closeButton, collapsedIcon, closeIcon;
    View collapseView, expandedContainer;
    /**
     * Kept in step with events 4 and 5 by onEvent, and read by RecordClickListener. It starts
     * false, so a widget created during a recording shows the start icon until the next event
     * arrives.
     */
    boolean recording = false;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("FloatingViewService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses foreground id 222222, distinct from ScreenRecorderService's 11111.
        startForeground(222222, NotificationHelper.buildForegroundNotification(this));
        BroadcastNotifier.getInstance().addListener(this);
        Logger.log("FloatingViewService", "onCreate");
        //Inflate the floating view layout we created
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

        //Add the view to the window.
        final WindowManager.LayoutParams params;
        // Before API 26 the overlay uses TYPE_PHONE; from Android O on, overlay windows must use
        // TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE sends key input to the app underneath, and
        // TRANSLUCENT lets transparent parts of the widget show through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }


        //Specify the floatingView position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        params.x = 0;
        // With top-left gravity, x and y are pixel offsets from that corner, so the widget starts
        // flush left and 100 pixels down.
        params.y = 100;

        //Add the view to the window
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The draw-over-other-apps permission must already be granted, or addView throws.
        windowManager.addView(floatingView, params);

        collapseView = floatingView.findViewById(R.id.collapse_view);
        collapsedIcon = floatingView.findViewById(R.id.collapsed_iv);
        expandedContainer = floatingView.findViewById(R.id.expanded_container);
        closeButton = floatingView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new CloseFloatingClickListener(this));
        recordButton = floatingView.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(new RecordClickListener(this));
        videoListButton = floatingView.findViewById(R.id.video_list_btn);
        videoListButton.setOnClickListener(new VideoListClickListener(this));
        settingsButton = floatingView.findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        barcodeButton = floatingView.findViewById(R.id.bar_code_btn);
        barcodeButton.setOnClickListener(new BarcodeClickListener(this));

        closeIcon = floatingView.findViewById(R.id.close_button);
        closeIcon.setOnClickListener(new CollapseClickListener(this));

        ImageView openIcon = floatingView.findViewById(R.id.open_button);
        openIcon.setOnClickListener(new OpenClickListener(this));

        // This must come after collapsedIcon and recordButton are looked up, because it sets both
        // icons from the initial false state.
        updateRecordIcons(recording);

        // The touch listener gets the same params instance passed to addView, so it works on this
        // window's own layout params.
        floatingView.findViewById(R.id.root_container).setOnTouchListener(new FloatingViewTouchListener(this, params));
    }

    /**
     * A missing view counts as collapsed. Otherwise the widget is collapsed when the collapse view
     * is visible, the state that CollapseClickListener and RecordClickListener set.
     */
    final boolean isCollapsed() {

        return (floatingView == null) || (floatingView.findViewById(R.id.collapse_view).getVisibility() == View.VISIBLE);

    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log("FloatingViewService", "onRebind");
    }

    @Override
    public void onDestroy() {
        Logger.log("FloatingViewService", "onDestroy");
        // The foreground notification is removed first. The overlay is then taken off and the
        // listener dropped, so no later event reaches this service's views.
        stopForeground(true);
        super.onDestroy();
        removeFloatingView();
        BroadcastNotifier.getInstance().removeListener(this);
    }

    private void removeFloatingView() {
        if (floatingView != null) windowManager.removeView(floatingView);
    }

    /**
     * Any event number other than 4 or 5 matches no case and is ignored.
     */
    @Override
    public void onEvent(int eventType) {

        // 4: recording started, 5: recording stopped
        switch (eventType) {
            case 4:
                recording = true;
                updateRecordIcons(true);
                break;
            case 5:

                recording = false;
                updateRecordIcons(false);
                break;
        }
    }

    /**
     * Both the collapsed icon and the expanded record button show stop_rec while recording and
     * start_recording otherwise.
     */
    private void updateRecordIcons(boolean record) {
        if (record) {
            collapsedIcon.setImageResource(R.drawable.stop_rec);
            recordButton.setImageResource(R.drawable.stop_rec);
        } else {
            collapsedIcon.setImageResource(R.drawable.start_recording);
            recordButton.setImageResource(R.drawable.start_recording);
        }
    }
}
