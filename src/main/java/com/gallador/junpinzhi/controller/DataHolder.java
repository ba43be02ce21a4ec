/*
 * Process-wide singleton holding in-memory app state: posts by id, read marks by post id, streams
 * by date, the liked ids, a recorded image cache size, and a static counter for generated ids.
 * init replaces the liked-id list and adds the read marks, both taken from the two DAO tables on
 * AppContext. Clearing posts and clearing streams take the lock. Every other read and write
 * touches the fields directly.
 */
package com.gallador.junpinzhi.controller;

import android.annotation.SuppressLint;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data holder
 * 数据缓存池
 */
public final class DataHolder {

    private static final String TAG = DataHolder.class.getSimpleName();

    /**
     * 自动生成的ID
     */
    private static volatile AtomicInteger sAutoCounter = new AtomicInteger(10000);// 从10000开始自增长

    /**
     * 图片缓存大小
     */
    private long mImageCacheSize = -1L;

    private final Object mLock = new Object();

    /**
     * 内存缓存
     */
    private Map<Integer, Post> mPostState = new HashMap<Integer, Post>();

    /**
     * 是否已读缓存
     */
    private Map<Integer, Boolean> mReadMarkMap = new HashMap<Integer, Boolean>();

    /*
    * 包含某个板块新闻缓存
    * */
    private Map<String, Stream> mStreamMap = new HashMap<String, Stream>(10);

    private List<Integer> mLikeList = new ArrayList<Integer>();

    public static int getAutoId() {
        return sAutoCounter.incrementAndGet();
    }

    public static DataHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Nested holder class: INSTANCE is built when getInstance first touches it, and class loading
     * makes that happen once.
     */
    static class SingletonHolder {
        public static final DataHolder INSTANCE = new DataHolder();
    }

    public void init() {
        setLikeId(AppContext.get().daoPostsLike.getHeaderId());
        putReadMarks(AppContext.get().daoReadMark.getHeaderId());
    }

    public List<Post> clearPostState() {
        // Copied out before the clear, so the caller receives the posts that were held.
        ArrayList<Post> posts = getPostState();
        synchronized (mLock) {
            mPostState.clear();
        }
        return posts;
    }

    public void clearReadMarks() {
        mReadMarkMap.clear();
    }

    public void clearStream() {
        synchronized (mLock) {
            mStreamMap.clear();
        }
    }

    public void putPostState(Post post) {
        mPostState.put(post.id, post);
    }

    public void putReadMark(int id) {
        mReadMarkMap.put(id, true);
    }

    public void putReadMarks(Collection<Integer> readMarks) {
        // An id already present is overwritten with true again, so duplicates add no entries.
        for (Integer id : readMarks) {
            mReadMarkMap.put(id, true);
        }
    }

    public Stream putStream(Stream stream) {
        // Keyed by the stream's date; returns the stream it replaced for that date, or null if
        // there was none.
        return mStreamMap.put(stream.date, stream);
    }

    public void removePostState(Post post) {
        if (post != null) {
            mPostState.remove(post.id);
        }
    }

    public Stream removeStream(String date) {
        return mStreamMap.remove(date);
    }

    public void setImageCacheSize(long size) {
        mImageCacheSize = size;
    }

    public void setLikeId(List<Integer> likeId) {
        // Keeps the caller's list itself, not a copy, so adds and removes through getLikeId change
        // that same list.
        this.mLikeList = likeId;
    }

    public long getImageCacheSize() {
        return mImageCacheSize;
    }

    public ArrayList<Post> getPostState() {
        // Returns a fresh list, so callers can change it without touching the map.
        return new ArrayList<Post>(mPostState.values());
    }

    @SuppressLint("UseSparseArrays")
    public Map<Integer, Boolean> getReadMarks() {
        // Returns the live map, so callers see the held marks and can change them.
        return mReadMarkMap;
    }

    public Stream getStream(String date) {
        return mStreamMap.get(date);
    }

    // 获取喜欢列表
    public List<Integer> getLikeId() {
        return mLikeList;
    }

}
