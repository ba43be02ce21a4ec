// Stand-in for android-next's ViewUtils (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The display's full size in pixels, system decorations included.
     */
    public static Point getScreenRawSize(Display display) {
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    /**
     * The platform's status_bar_height dimension in pixels, 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The theme's actionBarSize in pixels, 0 when the context's theme does not define it.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Status bar plus action bar, in pixels.
     */
    public static int getSystemBarHeight(Context context) {
        return getStatusBarHeight(context) + getActionBarHeight(context);
    }

    public static int getStatusBarHeightInDp(Context context) {
        return toDp(context, getStatusBarHeight(context));
    }

    public static int getActionBarHeightInDp(Context context) {
        return toDp(context, getActionBarHeight(context));
    }

    public static int getSystemBarHeightInDp(Context context) {
        return toDp(context, getSystemBarHeight(context));
    }

    private static int toDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
