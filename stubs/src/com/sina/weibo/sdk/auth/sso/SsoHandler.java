// Stand-in for the Sina Weibo SDK: not the real SDK; there is no Weibo client sign-in, so every
// attempt ends as cancelled.
package com.sina.weibo.sdk.auth.sso;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    /**
     * Later on the main thread, the listener gets onCancel() (via WeiboAuth.anthorize).
     */
    public void authorize(WeiboAuthListener listener) {
        // The Weibo client is never tried, so every call goes straight to the web path.
        new WeiboAuth().anthorize(listener);
    }
}
