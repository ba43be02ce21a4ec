/*
 * Shared state for page data sources: an in-memory list of posts, a has-more flag and one update
 * callback. Subclasses fetch posts in loadMore and pass them to onDataUpdate, which appends them
 * and tells the callback the list grew from oldSize to newSize; setHasMore lets them stop further
 * loads. close cancels the tasks registered under this source, empties the list and clears
 * has-more.
 */
package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base page data source
 *
 */
public abstract class BasePageDataSource implements IPageDataSource {

    private static final String TAG = BasePageDataSource.class.getSimpleName();

    private static final boolean DEBUG = false;

    private AppContext mApp;

    /**
     * getPosts returns this same list, so callers see later appends and clears.
     */
    private List<Post> mPosts;

    /**
     * Starts false; the base loadMore does nothing, so subclasses that load must set it.
     */
    private boolean mHasMore;

    private IPageDataSourceCallback mCallback;

    public BasePageDataSource(AppContext app) {
        this.mApp = app;
        this.mPosts = new ArrayList<Post>();
        this.mHasMore = false;
    }

    @Override
    public void setCallback(IPageDataSourceCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Set has more flag
     *
     * @param hasMore
     */
    protected void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    /**
     * Get application
     *
     * @return
     */
    protected AppContext getApp() {
        return mApp;
    }

    @Override
    public void addPosts(Collection<Post> posts) {
        // Null is ignored; posts are appended as given, with no duplicate check and no callback.
        if (posts != null) {
            mPosts.addAll(posts);
        }
    }

    @Override
    public void clear() {
        this.mPosts.clear();
    }

    @Override
    public void close() {
        // Cancels tasks that were added to the task controller with this source as their tag.
        getApp().getTaskController().cancelAll(this);

        clear();

        this.mHasMore = false;
    }

    @Override
    public List<Post> getPosts() {
        return mPosts;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public int size() {
        return this.mPosts.size();
    }

    @Override
    public void loadMore() {
        // do nothing
    }

    /**
     * Get first post
     *
     * @return
     */
    protected Post getFirst() {
        // Returns null on an empty list instead of throwing, and getLast does the same.
        if (0 == size()) {
            return null;
        }
        return this.mPosts.get(0);
    }

    /**
     * Get last post
     *
     * @return
     */
    protected Post getLast() {
        if (0 == size()) {
            return null;
        }
        return this.mPosts.get(size() - 1);
    }

    /**
     * Data source content update
     *
     * @param newPosts
     */
    protected void onDataUpdate(List<Post> newPosts) {
        // Null or empty input returns early, so the callback fires only when the list actually
        // grew.
        if (newPosts == null || newPosts.size() <= 0)
            return;

        int oldSize = size();
        addPosts(newPosts);
        // E.g. 10 posts held and 5 arriving give the callback (10, 15).
        int newSize = size();

        if (this.mCallback != null) {
            this.mCallback.onDataSourceUpdate(oldSize, newSize);
        }
    }
}
