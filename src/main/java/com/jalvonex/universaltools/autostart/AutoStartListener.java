package com.jalvonex.universaltools.autostart;

import com.jalvonex.universaltools.bean.AutoStartInfo;

/**
 * Results of AutoStartHelp, on the main thread: one call per entry switched, then
 * onCloseAllComplete when a whole list is done.
 */
public interface AutoStartListener {
    void onOpenComplete(AutoStartInfo item);

    void onCloseComplete(AutoStartInfo item);

    void onOpenFail(AutoStartInfo item);

    void onCloseFail(AutoStartInfo item);

    void onCloseAllComplete();
}
