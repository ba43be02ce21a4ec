/*
 * Tracks a cursor position over a data source's post list and triggers preloading as the user
 * moves forward. setDataSource registers this controller as the source's callback and resets the
 * position; source updates are passed on unchanged to the callback set by setDataSourceCallback.
 * Reads go through getPostAt, which returns null outside 0..size-1 or with no source. goNext
 * advances and then asks checkMore whether to call loadMore.
 */
package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.api.model.Post;

import java.util.Collection;

public class PageControllerImpl implements IPageController,
        IPageDataSourceCallback {
    private static final String TAG = PageControllerImpl.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Pre load threshold
     */
    public static final int PRE_LOAD_THRESHOLD = 3;

    /**
     * Data maximum size
     */
    public static final int DATA_MAX_SIZE = 100;

    private IPageDataSource mDataSource;

    /**
     * Page controller callback
     */
    private IPageDataSourceCallback mCallback;

    /**
     * 位置
     */
    public int mPosition;

    /**
     * Create page controller without data source
     */
    public PageControllerImpl() {

    }

    /**
     * Create page controller with data source
     *
     * @param source
     */
    public PageControllerImpl(IPageDataSource source) {
        setDataSource(source);
    }

    @Override
    public void setDataSource(IPageDataSource source) {
        this.mDataSource = source;
        // The source must not be null here, unlike the other methods, which treat a null source as
        // empty.
        this.mDataSource.setCallback(this);

        this.mPosition = 0;
    }

    @Override
    public void setDataSourceCallback(IPageDataSourceCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void close() {
        // Resets position and empties the source's posts; the source stays attached.
        this.mPosition = 0;

        if (this.mDataSource != null) {
            this.mDataSource.clear();
        }
    }

    @Override
    public int position() {
        return this.mPosition;
    }


    @Override
    public void addPosts(Collection<Post> posts) {
        if (posts != null && mDataSource != null) {
            // Replaces the source's posts rather than appending; mPosition is kept and no update
            // callback fires, since only onDataUpdate calls it.
            mDataSource.clear();
            mDataSource.addPosts(posts);
        }
    }

    @Override
    public Post getPrevious() {
        return getPostAt(this.mPosition - 1);
    }

    @Override
    public Post getCurrent() {
        return getPostAt(this.mPosition);
    }

    @Override
    public Post getNext() {
        return getPostAt(this.mPosition + 1);
    }

    @Override
    public Post getPostAt(int index) {
        if (this.mDataSource == null || index < 0 || index > size() - 1)
            return null;

        return this.mDataSource.getPosts().get(index);
    }

    @Override
    public boolean hasNext() {
        // On an empty list this compares 0 with -1 and returns false.
        return this.mPosition < size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return !isEmpty() && this.mPosition > 0;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void goPrev() {
        if (hasPrevious()) {
            this.mPosition -= 1;
        }
    }

    @Override
    public void setPosition(int position) {
        int count = size();
        // Any index outside 0..count-1, including every index on an empty list, resets to 0.
        if (position >= 0 && position <= count - 1) {
            this.mPosition = position;
        } else {
            this.mPosition = 0;
        }
    }

    @Override
    public void goNext() {
        if (hasNext()) {
            this.mPosition += 1;
        }

        // Runs even when already at the last post, so reaching the end can still trigger a load.
        checkMore();
    }

    @Override
    public int size() {
        return this.mDataSource == null ? 0 : this.mDataSource.size();
    }


    @Override
    public void checkMore() {
        if (this.mDataSource == null)
            return;

        int newsCount = size();
        int pos = position();

        // E.g. 20 posts at position 17 leaves 3 ahead and loads; at position 16 it leaves 4 and
        // does not; past 100 held posts preloading stops.
        if (this.mDataSource.hasMore() && (newsCount <= DATA_MAX_SIZE)
                && (newsCount - pos <= PRE_LOAD_THRESHOLD)) {
            this.mDataSource.loadMore();
        }
    }

    @Override
    public void onDataSourceUpdate(int oldSize, int newSize) {
        if (this.mCallback != null) {
            this.mCallback.onDataSourceUpdate(oldSize, newSize);
        }

    }
}
