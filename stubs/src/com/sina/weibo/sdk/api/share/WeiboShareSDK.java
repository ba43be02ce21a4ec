// Stand-in for the Sina Weibo SDK: not the real SDK; there is no Weibo client to talk to.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * The returned API always says the Weibo client is not installed: this build cannot use it.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownload) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }
        };
    }
}
