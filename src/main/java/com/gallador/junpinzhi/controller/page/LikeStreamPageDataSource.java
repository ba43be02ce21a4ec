package com.gallador.junpinzhi.controller.page;

import android.os.Bundle;

import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.SimpleResult;

import java.util.concurrent.Callable;

/**
 * Liked posts, paged after the posts held; more is assumed available from the start until a page
 * comes back empty.
 */
public class LikeStreamPageDataSource extends BasePageDataSource {

    /**
     * Liked posts asked for at a time.
     */
    private static final int PAGE_SIZE = 10;

    private boolean mLoading;

    public LikeStreamPageDataSource(AppContext app) {
        super(app);

        setHasMore(true);
    }

    @Override
    public void loadMore() {
        if (hasMore()) {
            doLoad();
        }
    }

    private void doLoad() {
        // Skips the call while an earlier load is still marked as running.
        if (mLoading)
            return;

        mLoading = true;

        // The liked posts after those held: getLikeList counts from 1, newest first.
        final int from = size() + 1;
        final int to = size() + PAGE_SIZE;
        getApp().getTaskController().add(new Callable<SimpleResult>() {
            @Override
            public SimpleResult call() throws Exception {
                return getApp().getDataController().getLikeList(from, to);
            }
        }, new SimpleTaskCallback<SimpleResult>() {
            @Override
            public void onTaskSuccess(SimpleResult result, Bundle extras) {
                Stream stream = (Stream) result.getObjectContent();
                if (stream.posts.isEmpty()) {
                    // None left: stop asking.
                    setHasMore(false);
                } else {
                    onDataUpdate(stream.posts);
                }
                mLoading = false;
            }

            @Override
            public void onTaskFailure(Throwable error, Bundle extras) {
                mLoading = false;
            }
        }, this);
    }
}
