// Stand-in for android-next's DiscCache (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.cache;

import android.content.Context;
import android.util.Log;

import com.mcxiaoke.next.utils.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stores text in files under the app's cache dir, in the subdirectory dirName. Each key maps to a
 * file named by the MD5 of the key. The mode argument is accepted for the caller's signature and
 * not used: files always go to Context.getCacheDir().
 */
public class DiscCache implements IDiscCache {
    private static final String TAG = DiscCache.class.getSimpleName();
    private static boolean sDebug;

    private final File mDir;

    public DiscCache(Context context, String dirName, int mode) {
        mDir = new File(context.getCacheDir(), dirName);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    private File getFile(String key) {
        return new File(mDir, CryptoUtils.HASH.md5(key));
    }

    @Override
    public String get(String key) {
        File file = getFile(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            if (sDebug) {
                Log.w(TAG, "get() key=" + key + " error=" + e);
            }
            return null;
        }
    }

    @Override
    public void put(String key, String data) {
        try {
            mDir.mkdirs();
            Files.write(getFile(key).toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (sDebug) {
                Log.w(TAG, "put() key=" + key + " error=" + e);
            }
        }
    }

    @Override
    public boolean remove(String key) {
        return getFile(key).delete();
    }
}
