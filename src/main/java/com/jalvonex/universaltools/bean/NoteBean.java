package com.jalvonex.universaltools.bean;

import java.io.Serializable;

/**
 * A saved note: its id (the creation time in milliseconds), its text and the time it was last
 * saved, as "yyyy-MM-dd HH:mm".
 */
public class NoteBean implements Serializable {

    public long id;
    public String content;
    public String createTime;
}
