// Stand-in for the Sina Weibo SDK: not the real SDK.
package com.sina.weibo.sdk.auth;

public interface WeiboAuthListener {

    void onCancel();
}
