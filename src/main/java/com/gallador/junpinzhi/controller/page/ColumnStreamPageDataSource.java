/*
 * Data source for one column's posts; has-more starts true so the first loadMore reaches doLoad.
 */
package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;

public class ColumnStreamPageDataSource extends BasePageDataSource {

    private int mColumnId;

    private boolean mLoading;

    public ColumnStreamPageDataSource(AppContext app, int columnId) {
        super(app);

        this.mColumnId = columnId;

        setHasMore(true);
    }

    @Override
    public void loadMore() {
        if (hasMore()) {
            doLoad();
        }
    }


    private void doLoad() {
        // Prevent loading data concurrently
        if (mLoading) {
            return;
        }

        mLoading = true;

        Post last = getLast();

        // Empty when nothing is held; otherwise the last held post's id as text, since getLast
        // returns null on an empty list.
        String cursorPostId = "";
        if (last != null) {
            cursorPostId = String.valueOf(last.id);
        }
    }

    @Override
    public String toString() {
        return "ColumnStreamPageDataSource{" + "mColumnId=" + mColumnId
                + ", mLoading=" + mLoading
                + '}';
    }
}
