/*
 * Wraps the process-wide Universal Image Loader. initImageLoader configures it once, and the
 * displayImage overloads hand it a URL and a target view. The three option getters build display
 * options on each call, taking the placeholder from AppTheme through AppContext. Callers pick an
 * option set by image shape and pass it to a displayImage overload.
 */
package com.gallador.junpinzhi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.theme.AppTheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading through the shared Universal Image Loader. The option sets use the current
 * theme's default images as placeholders, so they are built on each call.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Must run once before any display call. Images are cached in memory and on disk; the disk
     * cache is the loader's default unlimited one in the app's cache directory, where
     * image.ImageConfig also looks.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(String url, ImageView view) {
        // Without options, the defaults given to initImageLoader apply, and those set no
        // placeholder.
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public static DisplayImageOptions getAvatarOptions() {
        return buildOptions(getAppTheme().getDefaultAvatarResId());
    }

    public static DisplayImageOptions getSquareOptions() {
        return buildOptions(getAppTheme().getDefaultImageSquareResId());
    }

    public static DisplayImageOptions getRectOptions() {
        return buildOptions(getAppTheme().getDefaultImageResId());
    }

    /**
     * The placeholder shows while loading, for an empty URL and when loading fails.
     */
    private static DisplayImageOptions buildOptions(int placeholderResId) {
        // A new object on each call lets a theme switch show up on the next call, because the
        // placeholder id is read at that moment.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static AppTheme getAppTheme() {
        return AppContext.get().getAppTheme();
    }
}
