/*
 * Static helpers that read one column of the current cursor row by name, plus a string-to-long
 * parse with a fallback.
 */
package com.gallador.junpinzhi.db;

import android.database.Cursor;

public final class DatabaseUtils {

    public static boolean parseBoolean(Cursor cursor, String column) {
        // Any nonzero integer reads as true, zero as false.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }

    public static int parseInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long parseLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Returns defaultValue when str is null or not a valid long, since Long.parseLong throws
     * NumberFormatException in both cases.
     */
    public static long parseLong(String str, long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
