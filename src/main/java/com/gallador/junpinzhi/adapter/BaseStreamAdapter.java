/*
 * Base for adapters of Post rows that, at construction, takes the read-marks map from the
 * DataHolder singleton so subclasses can flag posts that were already read.
 */
package com.gallador.junpinzhi.adapter;

import android.content.Context;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.controller.DataHolder;

import java.util.List;
import java.util.Map;

public abstract class BaseStreamAdapter extends BaseArrayAdapter<Post> {

    public static final boolean DEBUG = false;

    protected Map<Integer, Boolean> mReadMarkMap;

    public BaseStreamAdapter(Context context) {
        super(context);
        setUp(context);
    }

    @SuppressWarnings("unused")
    public BaseStreamAdapter(Context context, List<Post> objects) {
        super(context, objects);
        setUp(context);
    }

    public BaseStreamAdapter(Context context, Post[] objects) {
        super(context, objects);
        setUp(context);
    }

    private void setUp(Context context) {
        // The map is fetched once per adapter, in each constructor after the superclass has
        // finished.
        mReadMarkMap = DataHolder.getInstance().getReadMarks();
    }

    /**
     * Only the presence of the id as a key counts, so an entry mapped to false still reads as
     * read.
     */
    protected boolean isRead(int postId) {
        return mReadMarkMap.containsKey(postId);
    }
}
