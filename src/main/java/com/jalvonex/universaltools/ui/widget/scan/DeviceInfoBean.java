/*
 * Plain holder for a drawable resource id used as an icon, a name and a float distance, with
 * public fields set directly or through the constructor.
 */
package com.jalvonex.universaltools.ui.widget.scan;

import android.support.annotation.DrawableRes;

public class DeviceInfoBean {
    public DeviceInfoBean() {
    }

    public DeviceInfoBean(@DrawableRes int icon, String name, float distance) {
        this.icon = icon;
        this.name = name;
        this.distance = distance;
    }

    public int icon;
    public String name;
    public float distance;
}
