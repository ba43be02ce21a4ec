// Stand-in for android-next's AssertUtils (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.utils;

public final class AssertUtils {

    private AssertUtils() {
    }

    /**
     * Throws IllegalArgumentException when the array or any of its elements is null.
     */
    public static void noNullElements(Object[] array) {
        if (array == null) {
            throw new IllegalArgumentException("array must not be null");
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                throw new IllegalArgumentException("array element " + i + " must not be null");
            }
        }
    }
}
