package com.calnevia.capture;

import com.calnevia.capture.util.BroadcastNotifier;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.videoTrimmer.util.TrimmerSettings;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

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
        projectionCallback = null;
    }

    /** Runs the main looper until the condition holds (work from background threads included). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }

    /** The system's side of a granted screen capture: the callback it was started with, if any. */
    public static IMediaProjectionCallback projectionCallback;

    /** The result data that the capture consent screen returns on OK. */
    public static Intent captureGrant() {
        final Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "start":
                            projectionCallback = (IMediaProjectionCallback) args[0];
                            return null;
                        case "applyVirtualDisplayFlags":
                            return args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    }
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
