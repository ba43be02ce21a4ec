package com.gallador.junpinzhi.image;

/**
 * One web image of an article page: the page element's tag, the image URL and the callback to
 * tell. success and path are filled in once the image has been fetched.
 */
public class ImageRequestInfo {

    public final String tag;
    public final String url;
    public final ImageCallback callback;
    public boolean success;
    public String path;

    public ImageRequestInfo(String tag, String url, ImageCallback callback) {
        this.tag = tag;
        this.url = url;
        this.callback = callback;
    }
}
