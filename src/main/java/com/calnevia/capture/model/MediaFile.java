package com.calnevia.capture.model;

/**
 * Holds one media entry's display data. Size and duration are preformatted strings that start
 * empty. Name, path, thumbnail and title stay null until they are set.
 */
public class MediaFile {
    private String name;
    /**
     * New entries start enabled.
     */
    private boolean enabled = true;
    private int position;
    private long lastModified;
    private String size = "";
    private String duration = "";
    private String path;
    private String thumbnail;
    private String title;

    /**
     * Position is fixed here because there is no setter for it.
     */
    public MediaFile(int position) {
        this.position = position;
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

    public int getPosition() {
        return position;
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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
