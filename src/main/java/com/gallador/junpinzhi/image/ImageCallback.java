package com.gallador.junpinzhi.image;

/**
 * Receives the outcome of a web image request.
 */
public interface ImageCallback {

    /**
     * info.success tells whether the image was stored; if so, info.path is its local file.
     */
    void onImageResult(ImageRequestInfo info);
}
