package com.calnevia.videoTrimmer.listener;

import android.net.Uri;

/**
 * Results of HgLVideoTrimmer's Save and Cancel, delivered on the main thread.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void onTrimResult(Uri uri);

    void onTrimCanceled();

    void onError(String message);
}
