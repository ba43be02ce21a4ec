// Stand-in for the Umeng update SDK: not the real SDK; there is no update server, so every check
// answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {

    /** The status the real SDK reports when the installed version is the latest. */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    /**
     * Ignored, unlike the real SDK: status 2 (not on Wi-Fi) is never reported here.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        // No server is queried, so the listener always gets status 1, even when no update was
        // wanted or Wi-Fi is off.
        answerNoUpdate();
    }

    public static void forceUpdate(Context context) {
        answerNoUpdate();
    }

    /**
     * Never reached here, since no update is ever reported; shows nothing.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    /**
     * Later on the main thread, the listener set at the time of the call (if any) gets status 1
     * and no response.
     */
    private static void answerNoUpdate() {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
