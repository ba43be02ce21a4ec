// Stand-in for the WeChat open SDK: not the real SDK; there is no WeChat client to talk to.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context, appId and checkSignature are ignored, unlike the real factory, which keeps the
     * app id for later calls.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }
        };
    }
}
