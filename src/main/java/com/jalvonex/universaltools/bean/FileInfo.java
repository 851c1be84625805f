package com.jalvonex.universaltools.bean;

/**
 * A file on storage: name, path, size in bytes and last-modified time; checkable in the
 * photo list.
 */
public class FileInfo extends CheckableBean {
    public String fileName;
    public String filePath;
    public long fileSize;
    public long lastModified;
}
