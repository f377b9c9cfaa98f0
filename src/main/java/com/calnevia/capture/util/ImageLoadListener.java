/*
 * Glide request listener used by VideoUtils.loadImage. It keeps the video path and target view so
 * that a failed thumbnail load can start again as a placeholder load.
 */
package com.calnevia.capture.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener<String, Bitmap> {
    final String videoPath;
    final ImageView imageView;

    ImageLoadListener(String videoPath, ImageView imageView) {
        this.videoPath = videoPath;
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false in both callbacks leaves Glide's own handling of the target in place.
        VideoUtils.loadPlaceholder(videoPath, imageView);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
