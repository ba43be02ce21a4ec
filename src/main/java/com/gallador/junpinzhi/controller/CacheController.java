/*
 * Wraps a memory cache and a disc cache kept under the ".data" directory, keyed by strings built
 * from a date or a post id. Writes, removals and clears take one static lock, while reads go
 * straight to the memory cache. The typed helpers build keys with getStreamKey and getPostKey,
 * refuse empty input, then go through put, get and remove. The disc cache is only created here and
 * handed out through getDiscCache.
 */
package com.gallador.junpinzhi.controller;

import com.mcxiaoke.next.cache.DiscCache;
import com.mcxiaoke.next.cache.IDiscCache;
import com.mcxiaoke.next.cache.MemoryCache;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.IApplication;

import java.util.Map;

/**
 * Cache control
 *
 */
public class CacheController
        implements IApplication {
    public static final String TAG = CacheController.class.getSimpleName();

    public static String COLUMNS_STATES_CACHE_KEY = "columns_states_cache.dat";// 栏目状态
    public static String COLUMNS_DATA_CACHE_KEY = "columns_cache.dat";

    public static final String DISC_CACHE_DIR_NAME_DEFAULT = ".data";

    /**
     * Static, so every CacheController instance locks on the same object.
     */
    private static final Object mLock = new Object();
    private AppContext mApp;
    private MemoryCache mMemoryCache;
    private DiscCache mDiscCache;

    public CacheController(AppContext app) {
        mApp = app;
        mMemoryCache = MemoryCache.getDefault();// 内存缓存
        mDiscCache = new DiscCache(mApp, DISC_CACHE_DIR_NAME_DEFAULT, 0);
        DiscCache.setDebug(false);
    }

    @Override
    public AppContext getApp() {
        return mApp;
    }

    public Object get(String key) {
        return mMemoryCache.get(key);
    }

    public <T> T get(String key, Class<T> clazz) {
        return mMemoryCache.get(key, clazz);
    }

    public void clear() {
        synchronized (mLock) {
            mMemoryCache.clear();
        }
    }

    public Object remove(String key) {
        synchronized (mLock) {
            return mMemoryCache.remove(key);
        }
    }

    public Object put(String key, Object value) {
        synchronized (mLock) {
            return mMemoryCache.put(key, value);
        }
    }

    public static String getStreamKey(String date) {
        // The date string is inserted as given, so two differently formatted strings for the same
        // day give two different keys.
        return String.format("stream_%1$s.json", date);// 新闻列表
    }

    public static String getPostKey(int postid) {
        // Post id 42 gives the key "post_42.json".
        return String.format("post_%1$d.json", postid);// 新闻
    }

    public Post deletePost(int postid) {
        // Read before removing, so the caller gets the entry that was just dropped.
        Post previous = getPost(postid);
        remove(getPostKey(postid));
        return previous;
    }

    public boolean deleteStream(String date) {
        if (StringUtils.isEmpty(date)) {
            return false;
        }
        // True when remove returned a non-null previous value for the key.
        return remove(getStreamKey(date)) != null;
    }

    @SuppressWarnings("unchecked")
    public Map<Integer, Integer> getColumnsStates() {
        // Unchecked cast: whatever sits under this key is taken to be an Integer-to-Integer map,
        // and putColumnsStates is the method here that writes it.
        return (Map<Integer, Integer>) get(COLUMNS_STATES_CACHE_KEY);
    }

    public Post getPost(int postid) {
        return get(getPostKey(postid), Post.class);
    }

    public Stream getStream(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        return get(getStreamKey(date), Stream.class);
    }

    public void putColumnsStates(Map<Integer, Integer> map) {
        if (null == map) {
            return;
        }
        // An empty map is ignored, so a non-empty map stored earlier is kept rather than
        // overwritten.
        if (map.isEmpty()) {
            return;
        }
        put(COLUMNS_STATES_CACHE_KEY, map);
    }

    public boolean putPost(Post post) {
        // Ids below 1, 0 included, are rejected and nothing is cached.
        if (post == null || post.id < 1) {
            return false;
        }
        put(getPostKey(post.id), post);// 新闻
        return true;
    }

    public boolean putStream(Stream stream) {
        // The date is required because it forms the key.
        if (stream == null || stream.date == null
                || stream.posts == null || stream.posts.isEmpty()) {// 不保存空内容
            return false;
        }
        put(getStreamKey(stream.date), stream);// 新闻列表
        return true;
    }

    public IDiscCache getDiscCache() {
        return mDiscCache;
    }

}
