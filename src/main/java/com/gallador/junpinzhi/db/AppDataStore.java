/*
 * Persists cached daily post streams and string key-value pairs in a local SQLite database opened
 * through the nested helper. Streams are turned into JSON by putStream, stored in stream_cache
 * under the stream's date, and rebuilt into Stream objects by getStream, while kv_store holds
 * plain strings through putValue and getValue. Each public method gets its database from the
 * helper when called, catches and logs failures, and returns a neutral value (null, false, 0 or
 * -1) instead of throwing. close releases the helper and belongs after the last call.
 */
package com.gallador.junpinzhi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.CacheController;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.util.JsonUtils;

public class AppDataStore {
    static String DB_NAME = "data.db";
    /**
     * Raising this makes onUpgrade drop and rebuild both tables, discarding every cached stream
     * and stored value.
     */
    static int DB_VERSION = 3;
    /**
     * Sort clause for getStream, so that when a query matches several rows the most recently
     * created one is read first.
     */
    static String ORDER_BY_CREATED = " created DESC ";
    private static final boolean DEBUG = false;
    private static final String TAG = AppDataStore.class.getSimpleName();

    private Context mContext;
    private DBHelper mDbHelper;

    public AppDataStore(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext, DB_NAME, DB_VERSION);
    }

    /**
     * Builds a kv_store row; created is stamped with the current epoch milliseconds on each write,
     * so a replaced key records the time of its latest write.
     */
    private static ContentValues getKVStoreCV(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.Columns.KEY, key);
        cv.put(Tables.Columns.VALUE, value);
        cv.put(Tables.Columns.CREATED, System.currentTimeMillis());
        return cv;
    }

    /**
     * Builds a read_mark row marking id as read with value 1; the String overload below fills the
     * same columns.
     */
    private static ContentValues getReadMarkCV(int id) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.Columns.ID, id);
        cv.put(Tables.Columns.VALUE, 1);
        cv.put(Tables.Columns.CREATED, System.currentTimeMillis());
        return cv;
    }

    private static ContentValues getReadMarkCV(String id) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.Columns.ID, id);
        cv.put(Tables.Columns.VALUE, 1);
        cv.put(Tables.Columns.CREATED, System.currentTimeMillis());
        return cv;
    }

    /**
     * Builds a stream_cache row: the whole stream as JSON in data, a fixed type of stream, a
     * formatted copy of the write time in extra, and past in flag, which SQLite stores as 1 or 0
     * so the past query in getStream can match it with 1.
     */
    private static ContentValues getStreamCV(String key, Stream stream, boolean past) {
        long ts = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put(Tables.Columns.KEY, key);
        cv.put(Tables.Columns.DATA, stream.jsonString());
        cv.put(Tables.Columns.CREATED, ts);
        cv.put(Tables.Columns.TYPE, "stream");
        cv.put(Tables.Columns.EXTRA, DateUtils.getTime(ts));
        cv.put(Tables.Columns.FLAG, past);
        return cv;
    }

    public Stream getCurrentStream(String date) {
        return getStream(date, false);
    }

    /**
     * Reads the stream stored under a fixed date key, without filtering on flag.
     */
    public Stream getLikedStream() {
        return getStream("2000-01-01", false);
    }

    public Stream getPastStream(String date) {
        return getStream(date, true);
    }

    /**
     * Returns null for an empty key, when no row matches, when the stored data is empty, or when
     * the query or JSON parsing throws. With past set only rows written with flag 1 qualify;
     * otherwise the flag is ignored.
     */
    private Stream getStream(String key, boolean past) {
        Stream result = null;
        if (StringUtils.isEmpty(key)) {
            return result;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (past) {
                cursor = db.query(
                        Tables.STREAM_CACHE_TABLE,
                        null,
                        " key=? and flag = ?",
                        new String[]{key, "1"},
                        null,
                        null,
                        ORDER_BY_CREATED);
            } else {
                cursor = db.query(
                        Tables.STREAM_CACHE_TABLE,
                        null,
                        " key=? ",
                        new String[]{key},
                        null,
                        null,
                        ORDER_BY_CREATED); // latest item first!
            }
            // Only the first row is read; an empty cursor leaves result null.
            if (cursor.moveToFirst()) {
                String data = DatabaseUtils.parseString(cursor, Tables.Columns.DATA);
                if (StringUtils.isEmpty(data)) {
                    return result;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "getStream() key=" + key + " data=" + data);
                }
                // Gson rebuilds the Stream from the JSON that getStreamCV wrote with jsonString.
                result = JsonUtils.getGson().fromJson(data, Stream.class);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getStream() error=" + e);
        } finally {
            // Closing in finally releases the cursor on every path, including the early return for
            // empty data.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes every stream_cache row and returns how many were removed, or 0 if the delete throws.
     */
    public int clearStream() {
        int result = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            result = db.delete(Tables.STREAM_CACHE_TABLE, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "clearStream() error=" + e);
        }
        return result;
    }

    /**
     * The key is derived from the date through CacheController.getStreamKey; returns the number of
     * rows deleted, or 0 for an empty date or on failure.
     */
    public int deleteStream(String date) {
        int result = 0;
        if (StringUtils.isEmpty(date)) {
            return result;
        }
        String key = CacheController.getStreamKey(date);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String[] whereArgs = new String[]{key};
        try {
            result = db.delete(Tables.STREAM_CACHE_TABLE, "key =? ", whereArgs);
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteStream() error=" + e);
        }
        return result;
    }

    /**
     * Checks presence with SELECT 1 so no stream data is loaded; a failing query counts as absent.
     */
    public boolean hasStream(String key) {
        boolean result = false;
        if (StringUtils.isEmpty(key)) {
            return result;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT 1 FROM " + Tables.STREAM_CACHE_TABLE + " WHERE key =? ",
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * maxAge is compared directly with created, so it acts as an absolute cutoff in epoch
     * milliseconds: passing System.currentTimeMillis() - 86400000 deletes rows written more than a
     * day ago. Returns the count removed.
     */
    public int purgeStream(long maxAge) {
        int result = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String[] whereArgs = new String[]{String.valueOf(maxAge)};
        try {
            result = db.delete(Tables.STREAM_CACHE_TABLE, "created <? ", whereArgs);
        } catch (Exception e) {
            LogUtils.e(TAG, "purgeStream() error=" + e);
        }
        return result;
    }

    /**
     * A null stream, a null date, or a null or empty post list is refused with -1 before the
     * database is opened; otherwise the new row id is returned, or -1 if the replace throws.
     */
    public long putStream(Stream stream, boolean past) {
        if (stream == null || stream.date == null || stream.posts == null || stream.posts.isEmpty()) {
            return -1L;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long result = -1L;
        try {
            // replaceOrThrow together with the unique key constraint leaves one row per date, so
            // writing a date again overwrites both its stream and its flag.
            result = db.replaceOrThrow(Tables.STREAM_CACHE_TABLE, null, getStreamCV(stream.date, stream, past));
            if (DEBUG) {
                LogUtils.d(TAG, "putStream() result=" + result + " flag=" + past);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "putStream() stream=" + stream.date + " error=" + e);
        }
        return result;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Returns the value for key from kv_store, or null when the key is empty, absent, or the query
     * fails.
     */
    public String getValue(String key) {
        String result = null;
        if (StringUtils.isEmpty(key)) {
            return result;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = new String[]{key};
        String[] projection = new String[]{Tables.Columns.VALUE};
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "kv_store",
                    projection,
                    "key =? ",
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = DatabaseUtils.parseString(cursor, Tables.Columns.VALUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores value under key, replacing any earlier value; an empty key or null value is refused
     * with -1, so a null from getValue never comes from a value written here.
     */
    public long putValue(String key, String value) {
        long result = -1L;
        if (StringUtils.isEmpty(key) || value == null) {
            return result;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            result = db.replaceOrThrow("kv_store", null, getKVStoreCV(key, value));
            if (DEBUG) {
                LogUtils.d(TAG, "putValue() result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens data.db with the default cursor factory; SQLiteOpenHelper calls onCreate on first open
     * and onUpgrade when the stored version is lower than DB_VERSION.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Tables.createKvStoreTable(db);
            Tables.createStreamCacheTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any older version drops both tables and recreates them empty, so no data is
            // migrated.
            if (oldVersion < DB_VERSION) {
                db.execSQL(" DROP TABLE IF EXISTS kv_store ");
                db.execSQL(" DROP TABLE IF EXISTS stream_cache ");
                onCreate(db);
            }
        }
    }

}
