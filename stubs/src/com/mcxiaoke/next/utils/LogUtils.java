// Stand-in for android-next's LogUtils (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the throwable with its full stack trace (causes included) at error level.
     */
    public static void fe(String tag, Throwable t) {
        Log.e(tag, Log.getStackTraceString(t));
    }
}
