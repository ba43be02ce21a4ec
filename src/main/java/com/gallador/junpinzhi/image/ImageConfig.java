/*
 * Maps a web image URL to the file that the shared Universal Image Loader disk cache keeps for it,
 * giving article pages a local path to point at.
 */
package com.gallador.junpinzhi.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Where web images are kept on disk.
 */
public final class ImageConfig {

    private ImageConfig() {
    }

    /**
     * The file that the shared image loader's disk cache uses for url, whether or not it has been
     * fetched yet. The image loader must be initialised (AppContext does this at start-up).
     */
    public static String getFilePath(Context context, String url) {
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file.getAbsolutePath();
    }
}
