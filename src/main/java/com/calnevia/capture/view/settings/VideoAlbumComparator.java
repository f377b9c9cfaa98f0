package com.calnevia.capture.view.settings;

import com.calnevia.capture.model.MediaFile;

import java.util.Comparator;

/**
 * Orders by ascending view type, then by newest lastModified. For example, view types 0 and 1 give
 * 0 first; with equal view types, times 200 and 100 give 200 first.
 */
class VideoAlbumComparator implements Comparator<MediaFile> {

    final VideoListNotifyTask parent;

    VideoAlbumComparator(VideoListNotifyTask parent) {
        this.parent = parent;
    }

    @Override
    public int compare(MediaFile o1, MediaFile o2) {
        return compareAlbums(o1, o2);
    }

    public int compareAlbums(MediaFile lhs, MediaFile rhs) {
        if (rhs.getViewType() < lhs.getViewType()) {
            return 1;
        } else if (rhs.getViewType() > lhs.getViewType()) {
            return -1;
        } else {
            // Both view types are equal
            if (lhs.getLastModified() < rhs.getLastModified()) {
                return 1;
            } else if (lhs.getLastModified() > rhs.getLastModified()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
