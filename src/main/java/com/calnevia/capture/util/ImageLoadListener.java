package com.calnevia.capture.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result listener for the requests made in loadImage.
 */
final class ImageLoadListener implements com.a.a.h.e<String, Bitmap> {
    final String videoPath;
    final ImageView imageView;

    ImageLoadListener(String videoPath, ImageView imageView) {
        this.videoPath = videoPath;
        this.imageView = imageView;
    }

    /**
     * If loading fails, shows the placeholder for the same video path in the same view.
     */
    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<Bitmap> target, boolean isFirstResource) {
        VideoUtils.loadPlaceholder(videoPath, imageView);
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, com.a.a.h.b.k<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
