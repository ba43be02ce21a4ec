/*
 * Describes the read-mark table for the DBColumn base class: its name, content URI and a column
 * map holding only id and createtimestamp, filled once in the static block.
 */
package com.gallador.junpinzhi.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DBColumnReadMark extends DBColumn {
    public static final String TABLE_NAME = "DBColumnReadMark";

    public static final Uri CONTENT_URI = Uri.parse("content://com.gallador.junpinzhi.provider/" + TABLE_NAME);

    public static final String CNAME_ID = "id";
    public static final String CNAME_CREATETIMESTAMP = "createtimestamp";
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();

    static {
        // id as primary key is what lets the replace into in DAOReadMark overwrite an earlier mark
        // for the same post.
        mColumnMap.put(CNAME_ID, "integer primary key");
        mColumnMap.put(CNAME_CREATETIMESTAMP, "integer");

    }

    public DBColumnReadMark() {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

}
