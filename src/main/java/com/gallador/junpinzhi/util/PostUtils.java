/*
 * Helpers over lists of posts matched by integer id. findAndUpdatePost finds the post with the
 * same id by linear scan and passes the pair to updatePostFields, whose boolean decides the
 * result.
 */
package com.gallador.junpinzhi.util;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;

import java.util.List;

public class PostUtils {

    public static boolean checkStream(Stream stream) {
        // True means there is nothing to show: a null stream, null posts or an empty list.
        return stream == null || stream.posts == null || stream.posts.size() <= 0;
    }

    public static boolean findAndUpdatePost(List<Post> posts, Post post) {
        if (posts == null || post == null) {
            return false;
        }
        Post existing = findPost(posts, post.id);
        if (existing != null) {
            updatePostFields(post, existing);
            return true;
        }
        return false;
    }


    /**
     * Returns the first post with a matching id, so with duplicates the earliest wins; returns
     * null when none match.
     */
    private static Post findPost(List<Post> posts, int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    /**
     * The result comes only from comparing ids: true when they are equal, otherwise false, and
     * neither post is modified.
     */
    public static boolean updatePostFields(Post post, Post dst) {
        if (post == null || dst == null) {
            return false;
        }
        if (post.id == dst.id) {
            return true;
        }
        return false;
    }

}
