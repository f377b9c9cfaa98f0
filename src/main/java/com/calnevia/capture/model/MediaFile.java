package com.calnevia.capture.model;

/**
 * Holds one media entry's display data. Size and duration are preformatted strings that start
 * empty. Name, path, date and title stay null until they are set.
 */
public class MediaFile {
    private String name;
    /**
     * New entries start enabled.
     */
    private boolean enabled = true;
    private int viewType;
    private long lastModified;
    private String size = "";
    private String duration = "";
    private String path;
    private String date;
    private String title;

    /**
     * The list's view type is fixed here because there is no setter for it.
     */
    public MediaFile(int viewType) {
        this.viewType = viewType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getViewType() {
        return viewType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "path:" + getPath() + ":size:" + getSize() + ":duaration:" + getDuration() + ":title:" + getTitle();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
