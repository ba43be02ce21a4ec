/*
 * Saves, restores and erases one Weibo OAuth token in a private SharedPreferences file reached
 * through AppContext.get(), so the application object must exist before any call. writeAccessToken
 * stores the uid, token and expiry time under three keys. readAccessToken rebuilds a token from
 * those keys, and clear removes everything in that file.
 */
package com.gallador.junpinzhi.social.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallador.junpinzhi.AppContext;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's SharedPreferences.
 */
public final class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    private AccessTokenKeeper() {
    }

    private static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Oauth2AccessToken token) {
        // commit blocks until the values are on disk, so calling this on the main thread waits for
        // the write.
        getPreferences().edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .commit();
    }

    /**
     * Never null: with nothing stored, the token is empty and has expired.
     */
    public static Oauth2AccessToken readAccessToken() {
        SharedPreferences pref = getPreferences();
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    public static void clear() {
        // Clears every key in the file, not only the three written above.
        getPreferences().edit().clear().commit();
    }
}
