// Stand-in for the Umeng social SDK: not the real SDK; no accounts, no sharing, no network.
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public final class UMServiceFactory {

    private UMServiceFactory() {
    }

    /**
     * The descriptor is ignored, unlike the real SDK, which keys its controller by it; each call
     * here builds a new service and config.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        final SocializeConfig config = new SocializeConfig();
        return new UMSocialService() {
            @Override
            public SocializeConfig getConfig() {
                return config;
            }

            @Override
            public void openUserCenter(Context context, int flags) {
                Log.i("UMSocialService", "openUserCenter(): no account centre in this build");
            }
        };
    }
}
