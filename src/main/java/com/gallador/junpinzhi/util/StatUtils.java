/*
 * Collects the analytics hooks. init switches off Umeng's automatic activity timing. onEvent and
 * onPostNextEvent write debug log lines only when setDebugMode has turned the static flag on.
 */
package com.gallador.junpinzhi.util;

import android.content.Context;

import com.mcxiaoke.next.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics entry points. Page starts and ends are reported by BaseActivity and
 * BaseFragment directly; the events below are logged while debug mode is on.
 */
public final class StatUtils {

    private static final String TAG = StatUtils.class.getSimpleName();

    /**
     * Static and false by default, so nothing is logged until setDebugMode(context, true) runs;
     * the setting then holds for the whole process.
     */
    private static boolean sDebug;

    private StatUtils() {
    }

    public static void setDebugMode(Context context, boolean debug) {
        sDebug = debug;
    }

    /**
     * Pages are reported through onPageStart/onPageEnd, so Umeng's own per-activity tracking is
     * turned off.
     */
    public static void init(Context context) {
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static void onEvent(Context context, String eventId) {
        if (sDebug) {
            LogUtils.d(TAG, "onEvent() " + eventId);
        }
    }

    /**
     * The reader moved on from post postId to the next post, in the list named by from.
     */
    public static void onPostNextEvent(Context context, int postId, String from) {
        if (sDebug) {
            LogUtils.d(TAG, "onPostNextEvent() id=" + postId + " from=" + from);
        }
    }
}
