/*
 * Holds one app's boot-start entry for the auto-start list. Only enable and showProgressbar change
 * after construction. enable is set by AutoStartHelp once all receivers have switched, and the row
 * reads it to show the switch.
 */
package com.jalvonex.universaltools.bean;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An app that starts at boot: its receivers of BOOT_COMPLETED, and whether any of them is enabled.
 */
public class AutoStartInfo {
    private String label;
    private Drawable icon;
    private String packageName;
    /**
     * Stored as passed, not copied, so the caller and this entry share one list.
     */
    private List<ComponentName> receivers;
    private boolean system;
    /**
     * True if any receiver is enabled at load time; afterwards it follows the last switch that
     * fully succeeded.
     */
    private boolean enable;
    /** Set while the row's receivers are being switched. */
    public boolean showProgressbar;

    public AutoStartInfo(String label, Drawable icon, String packageName, List<ComponentName> receivers,
                         boolean system, boolean enable) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.receivers = receivers;
        this.system = system;
        this.enable = enable;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The same list the constructor got; AutoStartHelp walks it to switch each receiver.
     */
    public List<ComponentName> getReceivers() {
        return receivers;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
