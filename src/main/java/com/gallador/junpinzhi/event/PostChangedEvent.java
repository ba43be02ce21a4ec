/*
 * Immutable carrier of a changed post and its flag mask; PageNavActivity posts it with 1 after a
 * like and 2 after an unlike.
 */
package com.gallador.junpinzhi.event;

import com.gallador.junpinzhi.api.model.Post;

/**
 * Posted on the default EventBus when a post changes. Flag bit 1 means the post was liked, bit 2
 * that it was unliked; the lists update their matching row for any non-zero flags.
 */
public class PostChangedEvent {

    private final Post mPost;
    private final int mFlags;

    public PostChangedEvent(Post post, int flags) {
        mPost = post;
        mFlags = flags;
    }

    public Post getPost() {
        return mPost;
    }

    public int getFlags() {
        return mFlags;
    }
}
