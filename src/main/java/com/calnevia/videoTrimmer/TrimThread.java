package com.calnevia.videoTrimmer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calnevia.videoTrimmer.listener.OnTrimVideoListener;
import com.calnevia.videoTrimmer.util.TrimmerSettings;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Cuts the samples between start and end (milliseconds) of every track into a new file, without
 * re-encoding, then reports to the listener on the main thread.
 */
class TrimThread extends Thread {
    private final File source, destination;
    private final long startMs, endMs;
    private final OnTrimVideoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TrimThread(File source, File destination, long startMs, long endMs, OnTrimVideoListener listener) {
        this.source = source;
        this.destination = destination;
        this.startMs = startMs;
        this.endMs = endMs;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            checkMp4(source);
            Movie movie = MovieCreator.build(source.getAbsolutePath());
            Movie trimmed = new Movie();
            for (Track track : movie.getTracks()) {
                long startSample = sampleAt(track, startMs);
                long endSample = sampleAt(track, endMs);
                long[] syncSamples = track.getSyncSamples();
                if (syncSamples != null && syncSamples.length > 0) {
                    // A video track must begin at a key frame (sync samples count from 1).
                    int index = Arrays.binarySearch(syncSamples, startSample + 1);
                    startSample = syncSamples[Math.max(index >= 0 ? index : -index - 2, 0)] - 1;
                }
                trimmed.addTrack(new CroppedTrack(track, startSample, Math.max(endSample, startSample)));
            }
            Container container = new DefaultMp4Builder().build(trimmed);
            FileOutputStream out = new FileOutputStream(destination);
            try {
                container.writeContainer(out.getChannel());
            } finally {
                out.close();
            }
            TrimmerSettings.sourcePath = destination.getAbsolutePath();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTrimResult(Uri.fromFile(destination));
                }
            });
        } catch (final Exception e) {
            destination.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            });
        }
    }

    /**
     * isoparser loops for ever on a box that claims more bytes than the file holds (e.g. any
     * non-MP4 file), so the top-level boxes are checked first: each must fit, and a moov must exist.
     */
    private static void checkMp4(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long length = in.length(), pos = 0;
            boolean moov = false;
            while (pos < length) {
                long size = -1;
                if (length - pos >= 8) {
                    in.seek(pos);
                    size = in.readInt() & 0xffffffffL;
                    moov |= in.readInt() == 0x6d6f6f76; // "moov"
                    if (size == 1 && length - pos >= 16) size = in.readLong();
                    else if (size == 0) size = length - pos;
                }
                if (size < 8 || size > length - pos) break;
                pos += size;
            }
            if (pos != length || !moov) throw new IOException("Not a valid MP4 video: " + file.getName());
        } finally {
            in.close();
        }
    }

    /**
     * The index of the first sample that starts at or after the given time.
     */
    private static long sampleAt(Track track, long timeMs) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time * 1000 >= timeMs * timescale) return i;
            time += durations[i];
        }
        return durations.length;
    }
}
