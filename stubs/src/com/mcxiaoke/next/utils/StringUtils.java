// Stand-in for android-next's StringUtils (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.utils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean nullSafeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Every line break (\r\n, \r or \n) becomes one space; null stays null.
     */
    public static String replaceLineBreaks(String text) {
        return text == null ? null : text.replaceAll("\r\n|\r|\n", " ");
    }

    /**
     * The first length chars of text, or text itself when it is shorter; null stays null.
     */
    public static String safeSubString(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    /**
     * e.g. 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String getHumanReadableByteCount(long bytes) {
        final int unit = 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char prefix = "KMGTPE".charAt(exp - 1);
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
