package com.jalvonex.universaltools.similarimage.simpic;

/**
 * An indexed picture in the similar-image search: its index id, path, size in bytes and time,
 * whether it is checked for deletion and whether it is the best of its group.
 */
public class BitmapBO {
    private long id;
    private String filePath;
    private long size;
    private long time;
    private boolean checked;
    private boolean bestPicture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isBestPicture() {
        return bestPicture;
    }

    public void setBestPicture(boolean bestPicture) {
        this.bestPicture = bestPicture;
    }
}
