/*
 * Derives a device identifier string from the platform's ANDROID_ID setting.
 */
package com.gallador.junpinzhi.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * A device id in UUID form, made from the device's ANDROID_ID so it is the same on every
     * launch. A device that reports no ANDROID_ID gets a random UUID for this launch.
     */
    public static String generateUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the same ANDROID_ID always
        // maps to the same value; without an ANDROID_ID, each call returns a different random
        // UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
