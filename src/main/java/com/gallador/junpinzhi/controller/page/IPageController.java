package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.api.model.Post;

import java.util.Collection;

/**
 * Walks a data source's posts using one zero-based position.
 */
public interface IPageController {

    void setDataSource(IPageDataSource dataSource);

    void setDataSourceCallback(IPageDataSourceCallback callback);

    void close();

    int position();

    /**
     * Add posts to page controller
     *
     * @param posts
     */
    void addPosts(Collection<Post> posts);

    /**
     * Get previous post
     *
     * @return
     */
    Post getPrevious();

    /**
     * Get current post
     *
     * @return
     */
    Post getCurrent();

    /**
     * Get next post
     *
     * @return
     */
    Post getNext();

    /**
     * Get post at
     *
     * @param index
     * @return
     */
    Post getPostAt(int index);

    /**
     * Has next post?
     *
     * @return
     */
    boolean hasNext();

    /**
     * Has previous post?
     *
     * @return
     */
    boolean hasPrevious();

    /**
     * Is list empty?
     *
     * @return
     */
    boolean isEmpty();

    /**
     * Go to previous post
     */
    void goPrev();

    /**
     * Go to next post
     */
    void goNext();

    /**
     * Position is a zero-based index into the source's posts.
     */
    void setPosition(int position);

    /**
     * Asks the source for more posts when the position nears the end of the list.
     */
    void checkMore();

    int size();
}
