// Stand-in for the Umeng analytics SDK: not the real SDK; it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    /**
     * Does nothing, unlike the real SDK, which starts a session timer here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
