/*
 * Runs Weibo OAuth login and reports whether a usable token is stored. doAuth picks either the
 * installed client's SSO handler or the web authorizer from the IAuthorable and hands it an
 * AuthListener. The listener stores or clears the token through AccessTokenKeeper, posts a
 * WeiboAccountEvent on the default EventBus and then calls the IAuthorable back.
 * hasBindSuccessfully and getAccessToken read that same stored token, so AccessTokenKeeper is the
 * only shared state. checkToken tests an API error code against the four token-invalid codes
 * gathered in the static block.
 */
package com.gallador.junpinzhi.social.weibo;

import android.os.Bundle;

import com.mcxiaoke.next.utils.AndroidUtils;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.event.WeiboAccountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WeiboAuthManager {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Filled once by the static block with the four token error codes; checkToken looks values up
     * here.
     */
    public static final List<Integer> ACCESS_TOKEN_INVALID_ERROR_CODE = new ArrayList<Integer>();
    public static final int EXPIRED_TOKEN = 21327;
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write";
    public static final int TOKEN_EXPIRED = 21315;
    public static final int TOKEN_REJECTED = 21317;
    public static final int TOKEN_REVOKED = 21316;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WeiboAuthManager sInstance;

    public interface AuthCallBack {
        void onAuthFail();

        void onAuthSuccess();
    }

    /**
     * A new listener is made for each auth attempt and bound to the IAuthorable that started it.
     */
    class AuthListener implements WeiboAuthListener {
        private AuthCallBack mAuthCallBack;

        /**
         * The event is posted before the direct callback runs, so bus subscribers learn of the
         * failure before the caller's onAuthFail does.
         */
        void broadcastBindFail() {
            WeiboAccountEvent weiboAccountEvent = new WeiboAccountEvent();
            weiboAccountEvent.mEventType = WeiboAccountEvent.EVENT_TYPE.ACCOUNT_BIND_FAIL;
            EventBus.getDefault().post(weiboAccountEvent);
            if (this.mAuthCallBack != null) {
                this.mAuthCallBack.onAuthFail();
            }
        }

        void broadcastBindSuccess() {
            WeiboAccountEvent weiboAccountEvent = new WeiboAccountEvent();
            weiboAccountEvent.mEventType = WeiboAccountEvent.EVENT_TYPE.ACCOUNT_BIND_SUCCESS;
            EventBus.getDefault().post(weiboAccountEvent);
            if (this.mAuthCallBack != null) {
                this.mAuthCallBack.onAuthSuccess();
            }
        }

        /**
         * Cancelling counts as a failed bind: any stored token is cleared, so hasBindSuccessfully
         * then returns false.
         */
        public void onCancel() {
            AndroidUtils.showToast(AppContext.get(), R.string.weibo_auth_cancel);
            AccessTokenKeeper.clear();
            broadcastBindFail();
        }

        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A parsed token that is not session-valid is handled like an error: a toast is shown,
            // storage is cleared and a failure is reported.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(accessToken);
                broadcastBindSuccess();
            }
            else {
                String error = AppContext.get().getResources().getString(R.string.weibo_auth_fail);
                AndroidUtils.showToast(AppContext.get(),error);
                AccessTokenKeeper.clear();
                broadcastBindFail();
            }
        }

        /**
         * SDK errors follow the same failure path as a cancel, with the exception message shown in
         * the toast.
         */
        public void onWeiboException(WeiboException e) {
            AndroidUtils.showToast(AppContext.get(), "Auth exception : " + e.getMessage());
            AccessTokenKeeper.clear();
            broadcastBindFail();
        }

        public AuthListener(AuthCallBack callBack) {
            this.mAuthCallBack = callBack;
        }
    }

    static {
        ACCESS_TOKEN_INVALID_ERROR_CODE.add(TOKEN_EXPIRED);
        ACCESS_TOKEN_INVALID_ERROR_CODE.add(TOKEN_REVOKED);
        ACCESS_TOKEN_INVALID_ERROR_CODE.add(TOKEN_REJECTED);
        ACCESS_TOKEN_INVALID_ERROR_CODE.add(EXPIRED_TOKEN);
    }

    public static WeiboAuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeiboAuthManager();
        }
        return sInstance;
    }

    public boolean isWeiboInstalled() {
        return WeiboShareSDK.createWeiboAPI(AppContext.get(), APP_KEY, false).isWeiboAppInstalled();
    }

    /**
     * True when errCode is one of the listed codes, e.g. checkToken(TOKEN_REVOKED) is true;
     * autoboxing to Integer lets contains compare by value.
     */
    public boolean checkToken(int errCode) {
        return ACCESS_TOKEN_INVALID_ERROR_CODE.contains(errCode);
    }

    /**
     * The installed-client check runs on every call, so installing or removing the Weibo app
     * between calls switches the auth path.
     */
    public void doAuth(IAuthorable authorable) {
        if (isWeiboInstalled()) {
            doAuthWithClient(authorable);
        } else {
            doAuthWithoutClient(authorable);
        }
    }

    private void doAuthWithClient(IAuthorable authorable) {
        // The IAuthorable provides the handler and is also the target of the result callbacks.
        authorable.getAuthSsoHandler().authorize(new AuthListener(authorable));
    }

    private void doAuthWithoutClient(IAuthorable authorable) {
        authorable.getWeiboAuth().anthorize(new AuthListener(authorable));
    }

    public Oauth2AccessToken getAccessToken() {
        return AccessTokenKeeper.readAccessToken();
    }

    /**
     * Storage is read on every call, so a token written by onComplete is seen at once, and an
     * expired session counts as not bound.
     */
    public boolean hasBindSuccessfully() {
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken();
        return accessToken != null && accessToken.isSessionValid();
    }
}
