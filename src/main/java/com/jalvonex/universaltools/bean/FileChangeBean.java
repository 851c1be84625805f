package com.jalvonex.universaltools.bean;

import com.jalvonex.universaltools.filemanager.FileType;

/**
 * Posted on RxBus after files of a type were deleted, copied or moved.
 */
public class FileChangeBean {
    public FileType type;

    public FileChangeBean(FileType type) {
        this.type = type;
    }
}
