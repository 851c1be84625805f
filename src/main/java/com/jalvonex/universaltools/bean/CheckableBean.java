package com.jalvonex.universaltools.bean;

/**
 * A list item that can be checked, and whose checkbox shows while its list is in selection mode.
 */
public class CheckableBean {
    public boolean isChecked;
    public boolean showCheckbox;
}
