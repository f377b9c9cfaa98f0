/*
 * A plain holder of one recording's fields, filled by setters and read by
 * RecordingRepository.insert, which stores fileName as file_id and title as file_name.
 */
package com.calnevia.capture.data;

/**
 * One stored recording. An edited item keeps its trimmed file in sourcePath.
 */
public class RecordingItem {
    private String title;
    private String fileName;
    private long timestamp;
    /**
     * Stored as file_path only when the item is not edited.
     */
    private String path;
    /**
     * Stored as file_path in place of path when edited is true.
     */
    private String sourcePath;
    /**
     * Also picks the edited flag that sorts the item into one of the two lists.
     */
    private boolean edited;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
