package com.jalvonex.universaltools.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of indexed images: its name, path and images.
 */
public class FolderInfo {
    public String name;
    public String path;
    public List<FileInfo> images = new ArrayList<>();
}
