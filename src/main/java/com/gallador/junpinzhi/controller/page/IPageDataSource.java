/*
 * Contract for a post list a page controller reads and grows: it holds posts, reports whether more
 * exist, loads more, and reports growth through one callback.
 */
package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.api.model.Post;

import java.util.Collection;
import java.util.List;

public interface IPageDataSource {

    void setCallback(IPageDataSourceCallback callback);

    void addPosts(Collection<Post> posts);

    void clear();

    void close();

    List<Post> getPosts();

    boolean hasMore();

    int size();

    /**
     * Load more posts
     */
    void loadMore();

}
