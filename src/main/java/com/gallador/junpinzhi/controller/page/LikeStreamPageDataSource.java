package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;

/**
 * Liked posts, paged by the last loaded post's id; more is assumed available from the start.
 */
public class LikeStreamPageDataSource extends BasePageDataSource {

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

        Post last = getLast();

        // The cursor is the id of the last post held, and it has no id before the first load.
        String cursorPostId = "";
        if (last != null) {
            cursorPostId = String.valueOf(last.id);
        }
    }
}
