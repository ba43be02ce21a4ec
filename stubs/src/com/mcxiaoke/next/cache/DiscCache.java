// Stand-in for android-next's DiscCache (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.cache;

import android.content.Context;

/**
 * CacheController creates one and hands it out as an IDiscCache, but the app never reads or writes
 * it, so this stand-in stores nothing.
 */
public class DiscCache implements IDiscCache {

    public DiscCache(Context context, String dirName, int mode) {
    }

    public static void setDebug(boolean debug) {
    }
}
