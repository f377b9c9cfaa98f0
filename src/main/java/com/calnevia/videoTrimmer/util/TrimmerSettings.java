package com.calnevia.videoTrimmer.util;

public class TrimmerSettings {
    /**
     * The file the last trim wrote.
     */
    public static String sourcePath = "";
}
