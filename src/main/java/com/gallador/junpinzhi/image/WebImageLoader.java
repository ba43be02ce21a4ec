/*
 * Gives each article page a loader object with a cancel hook; construction and cancel keep no
 * state, so both may be called any number of times.
 */
package com.gallador.junpinzhi.image;

import android.content.Context;

/**
 * Loader for the web images of one article page; each page owns one and cancels it when the
 * page is left.
 */
public class WebImageLoader {

    public WebImageLoader(Context context) {
    }

    /**
     * The page hands no requests to this loader (it only builds ImageRequestInfo objects), so
     * there is never a pending load to stop.
     */
    public void cancel() {
    }
}
