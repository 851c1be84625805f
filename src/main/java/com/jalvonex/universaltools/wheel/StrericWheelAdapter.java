package com.jalvonex.universaltools.wheel;

/**
 * The items of a WheelView, from an array of strings.
 */
public class StrericWheelAdapter {

    private String[] strContents;

    public StrericWheelAdapter(String[] strContents) {
        this.strContents = strContents;
    }

    public int getItemsCount() {
        return strContents.length;
    }

    public String getItem(int index) {
        return strContents[index];
    }
}
