/*
 * Holds the SQL that creates the read_mark, stream_cache and kv_store tables, plus the shared
 * column names. Each table pairs an autoincrement _id with a unique business column declared on
 * conflict replace, so inserting an existing key deletes the old row and writes the new one.
 */
package com.gallador.junpinzhi.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class Tables {

    public static final String STREAM_CACHE_TABLE = "stream_cache";
    public static final String READ_MARK_TABLE = "read_mark";

    public static void createReadMarkTable(SQLiteDatabase db) {
        // The unique id column makes a second mark for the same id replace the first.
        db.execSQL("CREATE TABLE " + READ_MARK_TABLE + " ( "
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.ID + " INTEGER NOT NULL, "
                + Columns.VALUE + " TEXT, "
                + Columns.CREATED + " INTEGER NOT NULL, "
                + " unique ( " + Columns.ID + " ) on conflict replace "
                + ");");
    }

    /**
     * The unique key allows one cached stream per key; data, created, type and flag must be
     * present, while extra may be null.
     */
    public static void createStreamCacheTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + STREAM_CACHE_TABLE + " ( "
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.KEY + " TEXT NOT NULL, "
                + Columns.DATA + " TEXT NOT NULL, "
                + Columns.CREATED + " INTEGER NOT NULL, "
                + Columns.TYPE + " TEXT NOT NULL, "
                + Columns.FLAG + " INTEGER NOT NULL, "
                + Columns.EXTRA + " TEXT, "
                + " unique ( " + Columns.KEY + " ) on conflict replace "
                + ");");
    }

    /**
     * The table name is written literally here, matching the string AppDataStore uses in its
     * kv_store queries.
     */
    public static void createKvStoreTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kv_store ( "
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.KEY + " TEXT NOT NULL, "
                + Columns.VALUE + " TEXT, "
                + Columns.CREATED + " INTEGER NOT NULL, "
                + " unique ( " + Columns.KEY + " ) on conflict replace "
                + ");");
    }

    /**
     * Extends BaseColumns to inherit _ID, used as each table's primary key.
     */
    public static class Columns implements BaseColumns {

        // used by stream_cache, kv_store & read_mark
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String DATA = "data";
        public static final String CREATED = "created";
        public static final String TYPE = "type";
        public static final String FLAG = "flag";
        public static final String EXTRA = "extra";

        public static final String USER_ID = "user_id";
        public static final String ID = "id";
    }
}
