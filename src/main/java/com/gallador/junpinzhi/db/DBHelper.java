/*
 * Opens the app's one SQLite database and creates or rebuilds its tables from the DBColumn list.
 * getInstance hands out a single helper, made on first call. onCreate runs each column's
 * createTable, and onUpgrade drops every listed table and calls onCreate again. The ExecSQL and
 * rawQuery wrappers let callers run statements without touching SQLiteDatabase themselves. The
 * database file is opened on the first use of these wrappers, not when the helper is built.
 */
package com.gallador.junpinzhi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The single helper for "junpinzhi.db", which holds the liked posts (DBColumnPostsLike) and the
 * read marks (DBColumnReadMark). The DAOs run their SQL through it.
 */
public class DBHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "junpinzhi.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * like and read mark.
     */
    static final int DB_VERSION = 1;

    private static DBHelper sInstance;

    private final DBColumn[] mColumns = new DBColumn[]{
            new DBColumnPostsLike(),
            new DBColumnReadMark()
    };

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Holds the application context, so the instance can outlive the caller's context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // synchronized keeps two threads from each building a helper on the first call.
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBColumn column : mColumns) {
            column.createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops both tables and recreates them empty.
        for (DBColumn column : mColumns) {
            db.execSQL("DROP TABLE IF EXISTS " + column.getTableName());
        }
        onCreate(db);
    }

    public void ExecSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * bindArgs fill the "?" placeholders of sql in order.
     */
    public void ExecSQL(String sql, Object[] bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    /**
     * The caller closes the returned cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
