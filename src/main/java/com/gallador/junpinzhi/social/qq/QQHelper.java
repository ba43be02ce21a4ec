/*
 * Registers a QQ single-sign-on handler, built from the given activity and this class's id and
 * key, with the Umeng social SDK as soon as an instance is constructed.
 */
package com.gallador.junpinzhi.social.qq;

import android.app.Activity;

import com.umeng.socialize.sso.UMQQSsoHandler;

public class QQHelper {
    public static final String APPID = "YOUR_QQ_APP_ID";
    public static final String APPKEY = "YOUR_QQ_APP_KEY";

    public QQHelper(Activity activity) {
        UMQQSsoHandler ssoHandler = new UMQQSsoHandler(activity, APPID,
                APPKEY);
        ssoHandler.addToSocialSDK();
    }
}
