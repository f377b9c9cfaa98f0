package com.calnevia.capture;

import com.calnevia.capture.util.BroadcastNotifier;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.videoTrimmer.util.TrimmerSettings;

import java.lang.reflect.Field;
import java.util.Map;

/** Clears the app's process-wide singletons, which Robolectric keeps from one test to the next. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetStatics() throws Exception {
        set(PrefsHelper.class, "instance", null);
        set(InterstitialAdManager.class, "instance", null);
        set(NotificationHelper.class, "notificationManager", null);
        set(NotificationHelper.class, "builder", null);
        set(NotificationHelper.class, "secondaryNotificationManager", null);
        set(NotificationHelper.class, "secondaryBuilder", null);
        Field listeners = BroadcastNotifier.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        VideoUtils.isInitialized = false;
        App.setMediaProjection(null);
        TrimmerSettings.sourcePath = "";
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
