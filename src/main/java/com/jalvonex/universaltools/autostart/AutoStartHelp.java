/*
 * Switches the boot receivers of auto-start entries on or off in background tasks and reports each
 * outcome to the listener through HandlerUtils.post. closeAutoStart closes the enabled entries of
 * a list one after another in one task, then posts onCloseAllComplete. openAutoStart switches a
 * single entry. Each receiver goes through the package manager first and falls back to a root pm
 * command when that call throws. The entry's enable flag changes only if every receiver switched.
 */
package com.jalvonex.universaltools.autostart;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jalvonex.universaltools.bean.AutoStartInfo;
import com.jalvonex.universaltools.utils.HandlerUtils;
import com.jalvonex.universaltools.utils.RootUtil;
import com.jalvonex.universaltools.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Switches the boot receivers of auto-start entries on or off, off the main thread, and reports
 * each entry to the listener.
 */
public class AutoStartHelp {

    private Context mContext;
    private AutoStartListener mListener;

    public AutoStartHelp(Context context, AutoStartListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Closes each enabled entry of the list, then calls onCloseAllComplete.
     */
    public void closeAutoStart(List<AutoStartInfo> infoList) {
        // The loop works on this copy, so adding to or removing from the caller's list meanwhile
        // does not disturb it; the entries themselves are shared.
        List<AutoStartInfo> list = new ArrayList<>(infoList);
        ThreadUtils.startThread(() -> {
            for (AutoStartInfo info : list) {
                if (info.isEnable()) {
                    switchAutoStart(info, false);
                }
            }
            // Queued only after the loop has queued a result for each closed entry.
            HandlerUtils.post(mListener::onCloseAllComplete);
        });
    }

    /**
     * The single entry goes through the list path, so it too ends with onCloseAllComplete.
     */
    public void closeAutoStart(AutoStartInfo info) {
        closeAutoStart(Collections.singletonList(info));
    }

    /**
     * An open reports only onOpenComplete or onOpenFail; nothing follows it.
     */
    public void openAutoStart(AutoStartInfo info) {
        ThreadUtils.startThread(() -> switchAutoStart(info, true));
    }

    private void switchAutoStart(AutoStartInfo info, boolean enable) {
        boolean switched = true;
        for (ComponentName receiver : info.getReceivers()) {
            // &= does not short-circuit, so every receiver is tried even after one fails. With
            // three receivers where the second fails, switched ends false, the third is still
            // switched, and the entry is reported as failed. An entry with no receivers counts as
            // switched.
            switched &= setReceiverEnabled(receiver, enable);
        }
        final boolean done = switched;
        HandlerUtils.post(() -> {
            if (done) {
                info.setEnable(enable);
            }
            if (enable) {
                if (done) mListener.onOpenComplete(info);
                else mListener.onOpenFail(info);
            } else {
                if (done) mListener.onCloseComplete(info);
                else mListener.onCloseFail(info);
            }
        });
    }

    private boolean setReceiverEnabled(ComponentName receiver, boolean enable) {
        try {
            // DONT_KILL_APP keeps the owning app running while its receiver changes state.
            mContext.getPackageManager().setComponentEnabledSetting(receiver, enable
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            // Another app's component needs a privilege that the root shell, where there is one, has.
            return RootUtil.execute("pm " + (enable ? "enable '" : "disable '") + receiver.flattenToString() + "'");
        }
    }
}
