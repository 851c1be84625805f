package com.jalvonex.universaltools.bean;

/**
 * An indexed video. name is its file name; time is date_modified in seconds; thumbPath is set
 * when the index holds a thumbnail.
 */
public class VideoBean extends CheckableBean {
    public int id;
    public String path;
    public String name;
    public String resolution;
    public long size;
    public long time;
    public long duration;
    public String thumbPath;

    public VideoBean(int id, String path, String name, String resolution, long size, long time, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.time = time;
        this.duration = duration;
    }
}
