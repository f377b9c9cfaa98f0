/*
 * Completes a video share after the media scanner has processed the file. shareVideo starts the
 * scan and gives this listener the ACTION_SEND intent and a FileProvider URI; onScanCompleted
 * fills in the type and extras and opens a chooser.
 */
package com.calnevia.capture.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.App;

final class VideoShareListener implements MediaScannerConnection.OnScanCompletedListener {
    final Intent shareIntent;
    final Uri videoUri;
    final Context context;

    VideoShareListener(Intent shareIntent, Uri videoUri, Context context) {
        this.shareIntent = shareIntent;
        this.videoUri = videoUri;
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        shareIntent.setType("video/*");
        // The read grant lets the receiving app open the FileProvider content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, App.getInstance().getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Record via " + App.getInstance().getResources().getString(R.string.app_name));
        // The stream is the URI given to the constructor; the uri the scanner reports is not used.
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Recording via " + App.getInstance().getResources().getString(R.string.app_name));
        // NEW_TASK is needed because context may be a service. The chooser is the intent started,
        // so it carries the flag.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share_video)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
