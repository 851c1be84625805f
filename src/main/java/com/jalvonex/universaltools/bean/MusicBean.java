package com.jalvonex.universaltools.bean;

/**
 * An indexed audio file. name is its file name; time is date_modified in seconds.
 */
public class MusicBean extends CheckableBean {
    public String name;
    public String path;
    public String album;
    public String artist;
    public long size;
    public int duration;
    public long time;

    public MusicBean(String name, String path, String album, String artist, long size, int duration, long time) {
        this.name = name;
        this.path = path;
        this.album = album;
        this.artist = artist;
        this.size = size;
        this.duration = duration;
        this.time = time;
    }
}
