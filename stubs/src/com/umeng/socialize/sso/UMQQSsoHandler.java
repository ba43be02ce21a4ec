// Stand-in for the Umeng social SDK's QQ sign-on: not the real SDK; it signs nobody in.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    /**
     * Registers nothing, unlike the real SDK, which adds QQ sign-on here.
     */
    public void addToSocialSDK() {
    }
}
