/*
 * File categories, each with an integer code from 1 (PHOTO) to 7 (NORMAL), read through getType.
 */
package com.jalvonex.universaltools.filemanager;

public enum FileType {
    PHOTO (1), MUSIC(2), VIDEO(3), DOC(4), APK(5), ZIP(6), NORMAL(7);
    private int type;

    FileType (int type) {
        this.type = type;
    }

    public int getType () {
        return type;
    }
}
