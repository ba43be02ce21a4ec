// Stand-in for the Sina Weibo SDK: not the real SDK; there is no Weibo client to talk to.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();
}
