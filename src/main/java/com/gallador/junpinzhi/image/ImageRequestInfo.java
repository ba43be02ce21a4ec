/*
 * Record passed to an ImageCallback: tag is fixed at construction to find the page element, while
 * success and path stay false and null until set.
 */
package com.gallador.junpinzhi.image;

/**
 * One web image of an article page, known by its page element's tag; success and path tell whether
 * and where it was stored. Nothing fetches these images (see WebImageLoader), so the URL and the
 * callback passed in are not kept.
 */
public class ImageRequestInfo {

    public final String tag;
    public boolean success;
    public String path;

    public ImageRequestInfo(String tag, String url, ImageCallback callback) {
        this.tag = tag;
    }
}
