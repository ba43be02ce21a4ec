/*
 * Gives WeiboAuthManager.doAuth the SSO handler and web authorizer it needs, and receives the
 * result callbacks.
 */
package com.gallador.junpinzhi.social.weibo;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public interface IAuthorable extends WeiboAuthManager.AuthCallBack {
    SsoHandler getAuthSsoHandler();

    WeiboAuth getWeiboAuth();
}
