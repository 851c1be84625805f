package com.jalvonex.universaltools.similarimage.simpic;

import java.util.List;

/**
 * A group of pictures that look alike, labelled with the time of its first picture.
 */
public class SimilarPicBO {
    private final String timeName;
    private final List<BitmapBO> samePics;

    public SimilarPicBO(String timeName, List<BitmapBO> samePics) {
        this.timeName = timeName;
        this.samePics = samePics;
    }

    public String getTimeName() {
        return timeName;
    }

    public List<BitmapBO> getSamePics() {
        return samePics;
    }
}
