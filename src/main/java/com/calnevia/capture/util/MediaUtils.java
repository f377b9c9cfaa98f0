/*
 * Static helpers that turn a file path or a byte count into display values: file size, readable
 * size, formatted duration, duration in seconds and a formatted date. The two duration methods
 * read the duration metadata, in milliseconds, through a MediaMetadataRetriever the caller passes
 * in. Once the data source is set they release it, so each retriever serves only one call.
 */
package com.calnevia.capture.util;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtils {
    /**
     * Returns 0 for a missing path instead of failing.
     */
    public static long getFileSize(String path) {
        File videoFile = new File(path);
        long fileLength = 0;
        if (videoFile.exists()) {
            fileLength = videoFile.length();
        }
        return fileLength;
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the highest power of the unit that fits in bytes. For 1,572,864 bytes in binary
        // units the log ratio is about 2.06, so exp is 2, the prefix is M and the result is "1.5
        // MB". String.format uses the default locale, so the decimal mark can be a comma.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatDuration(String path, MediaMetadataRetriever retriever) throws IOException {

        try {
            retriever.setDataSource(path);
        } catch (Exception e) {
            // An unreadable source gives this placeholder instead of an exception.
            return "?:??";
        }
        String time = null;
        try {
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
        } finally {
            retriever.release();
        }
        if (time == null || time.isEmpty()) {
            // Missing duration metadata counts as zero, which formats as "00:00".
            time = "0";
        }
        // Integer.parseInt throws NumberFormatException if the metadata is not a plain integer.
        int millis = Integer.parseInt(time);
        int seconds = millis / 1000;

        int hours_ = seconds / 3600;
        int minutes_ = (seconds % 3600) / 60;
        int seconds_ = seconds % 60;

        StringBuilder sb = new StringBuilder();
        // Hours appear only when nonzero and are not padded, while minutes and seconds always take
        // two digits. For example, 3,725,000 ms is 3725 s, which gives "1:02:05", and 65,000 ms
        // gives "01:05".
        if (hours_ > 0) {
            sb.append(hours_).append(":");
        }

        if (minutes_ < 10) {
            sb.append("0").append(minutes_);
        } else {
            sb.append(minutes_);
        }
        sb.append(":");
        if (seconds_ < 10) {
            sb.append("0").append(seconds_);
        } else {
            sb.append(seconds_);
        }
        return sb.toString();
    }

    public static int getDurationSeconds(String path, MediaMetadataRetriever retriever) {
        try {
            retriever.setDataSource(path);
        } catch (Exception e) {
            return 0;
        }
        String time = null;
        try {
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
        } finally {
            // release() declares IOException from API 29 on.
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
        if (time == null || time.isEmpty()) {
            time = "0";
        }
        int millis = Integer.parseInt(time);
        // Integer division truncates, so 1,999 ms gives 1 second.
        return millis / 1000;
    }

    public static String formatDate(long millis) {

        Date date = new Date(millis);
        // Uses a 12-hour clock with an AM/PM marker; month names and the marker follow the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        String fdate = sdf.format(date);
        return fdate;
    }
}
