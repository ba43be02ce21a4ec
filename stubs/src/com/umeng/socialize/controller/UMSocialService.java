// Stand-in for the Umeng social SDK: not the real SDK; no accounts, no sharing, no network.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

    SocializeConfig getConfig();

    /**
     * The real SDK opens its account centre; the stand-in has none and shows nothing.
     */
    void openUserCenter(Context context, int flags);
}
