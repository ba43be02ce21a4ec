// Stand-in for android-next's MemoryCache (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread-safe in-memory key/value store. getDefault() is shared by the whole process.
 */
public final class MemoryCache {

    private static final MemoryCache sDefault = new MemoryCache();

    private final Map<String, Object> mMap = new HashMap<String, Object>();

    public static MemoryCache getDefault() {
        return sDefault;
    }

    public synchronized Object get(String key) {
        return mMap.get(key);
    }

    /**
     * The cached value when it is an instance of clazz, otherwise null.
     */
    public synchronized <T> T get(String key, Class<T> clazz) {
        Object value = mMap.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    /**
     * Returns the value previously stored under key, or null.
     */
    public synchronized Object put(String key, Object value) {
        return mMap.put(key, value);
    }

    public synchronized Object remove(String key) {
        return mMap.remove(key);
    }

    public synchronized void clear() {
        mMap.clear();
    }
}
