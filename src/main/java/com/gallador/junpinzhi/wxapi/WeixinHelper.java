/*
 * Registers this app's WeChat id with the installed WeChat client through the WeChat SDK, which
 * WeChat sharing needs.
 */
package com.gallador.junpinzhi.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat so it can share there.
 */
public final class WeixinHelper {

    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private WeixinHelper() {
    }

    public static void register(Context context) {
        // The false argument turns off the app signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }
}
