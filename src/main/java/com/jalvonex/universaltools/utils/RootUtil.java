package com.jalvonex.universaltools.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Commands run in a root shell, where the device has one.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
    private static volatile String sSuPath;

    /**
     * Looks for an su that gives a root shell (the user may be asked to grant it). It blocks, so
     * it runs off the main thread.
     */
    public static void preparezlsu(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).canExecute() && run(path, "id")) {
                sSuPath = path;
                return;
            }
        }
    }

    /**
     * Runs the command as root; false when there is no root shell or the command fails.
     */
    public static boolean execute(String command) {
        String su = sSuPath;
        return su != null && run(su, command);
    }

    private static boolean run(String su, String command) {
        try {
            Process process = new ProcessBuilder(su, "-c", command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (output.read(buffer) != -1) {
                // the output is not needed, but must be read for the command to finish
            }
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
