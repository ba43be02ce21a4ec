// Stand-in for the Sina Weibo SDK: not the real SDK; there is no Weibo sign-in, so every attempt
// ends as cancelled.
package com.sina.weibo.sdk.auth;

import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {

    /**
     * (Name as in the real SDK.) Later on the main thread, the listener gets onCancel().
     */
    public void anthorize(final WeiboAuthListener listener) {
        // No dialog appears, unlike the real SDK, which opens a web sign-in dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
