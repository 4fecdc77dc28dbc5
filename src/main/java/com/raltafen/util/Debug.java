package com.raltafen.util;

import android.util.Log;

/**
 * Logcat output under the app name; plain log lines only when the environment shows debug output.
 */
public class Debug {

    public static void log(String msg) {
        log(Utils.getAppName(), msg);
    }

    public static void log(String tag, String msg) {
        if (Utils.isShowDebug())
            Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(Utils.getAppName(), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
