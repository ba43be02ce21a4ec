// Stand-in for android-next's AndroidUtils (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public final class AndroidUtils {

    private AndroidUtils() {
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
