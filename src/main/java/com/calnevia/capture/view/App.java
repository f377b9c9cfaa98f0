package com.calnevia.capture.view;

import android.app.Application;
import android.media.projection.MediaProjection;

/**
 * The application. It hands itself out as the app-wide context and holds the MediaProjection that
 * the capture consent produced, for ScreenRecorderService to record through.
 */
public class App extends Application {
    private static App instance;
    private static MediaProjection mediaProjection;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }
}
