/*
 * Helpers shared by the Robolectric tests: resetting static state, storing recordings through
 * RecordingRepository, finding a list fragment, pumping the main looper until a condition holds,
 * and reading private fields through reflection. captureGrant builds the result data of a granted
 * screen capture; its proxy records into projectionCallback the callback the app starts the
 * projection with.
 */
package com.calnevia.capture;

import com.calnevia.capture.data.RecordingItem;
import com.calnevia.capture.data.RecordingRepository;
import com.calnevia.capture.util.BroadcastNotifier;
import com.calnevia.capture.util.InterstitialAdManager;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.MainActivity;
import com.calnevia.capture.view.settings.VideoListFragment;
import com.calnevia.videoTrimmer.util.TrimmerSettings;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Clears the app's process-wide singletons, which Robolectric keeps from one test to the next. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Called from each test's setUp; it sets these static fields to null through reflection.
     */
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
        VideoUtils.pinEntered = false;
        App.setMediaProjection(null);
        TrimmerSettings.sourcePath = "";
        // Drops the callback a previous capture grant recorded.
        projectionCallback = null;
    }

    /** Stores a recording named name whose file holds size bytes (0: the file is left as it is). */
    public static File storeRecording(String name, long time, int size, boolean edited) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Video_Recorder_videos/" + name + ".mp4");
        file.getParentFile().mkdirs();
        // A size of 0 leaves the file untouched, and it may not exist; otherwise it holds size
        // zero bytes.
        if (size > 0) Files.write(file.toPath(), new byte[size]);
        RecordingItem item = new RecordingItem();
        item.setTitle(name);
        item.setFileName(name);
        item.setTimestamp(time);
        item.setPath(file.getPath());
        // path and sourcePath are the same, so the stored file_path is this file whether edited is
        // true or false.
        item.setSourcePath(file.getPath());
        item.setEdited(edited);
        // App.getInstance is set in App.onCreate, so the application must already be created.
        new RecordingRepository(App.getInstance()).insert(item);
        return file;
    }

    /** The recorded tab's list (the edited tab's is a subclass). */
    public static VideoListFragment recordedList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match, because instanceof would also match the edited tab's subclass.
            if (fragment.getClass() == VideoListFragment.class) return (VideoListFragment) fragment;
        }
        throw new AssertionError("no recorded list");
    }

    /** Runs the main looper until the condition holds (work from background threads included). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each 10 ms of looper time plus a real 10 ms sleep that gives
        // background threads time to post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs what was posted during the last round before the final check.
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
                            // Returns the binder the proxy is attached to.
                            return binder;
                        case "start":
                            // Keeps the callback so a test can act as the system toward the app.
                            projectionCallback = (IMediaProjectionCallback) args[0];
                            return null;
                        case "applyVirtualDisplayFlags":
                            // Hands the flags back unchanged.
                            return args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            // Every other method answers true, 0 or null, by its return type.
                            return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    }
                });
        // With this descriptor, queryLocalInterface on the binder returns the proxy itself, so
        // code in the same process calls it directly.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        // Stored under the key MediaProjectionManager reads the projection binder from.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    /** A field of owner that the app keeps private. */
    public static Object field(Object owner, String name) throws Exception {
        // Looks only at fields the runtime class itself declares, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The drawable resource an image view shows. */
    public static int iconOf(ImageView view) {
        // Robolectric's shadow remembers which resource the drawable was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // Static fields only: the target passed to set is null.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
