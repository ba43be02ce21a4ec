/*
 * Tracks which posts have been read in the DBColumnReadMark table, one row per post id with the
 * time it was marked. Writes and queries go through the DBHelper given to the constructor, and
 * each read closes its cursor before returning.
 */
package com.gallador.junpinzhi.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DAOReadMark {

    private DBHelper dbHelper;
    public static final int HEADER_ID_CACHE_LIMIT = 256;

    public DAOReadMark(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * replace into keeps one row per id; marking a post again only refreshes its timestamp, moving
     * it to the front of getHeaderId.
     */
    public void add(int postid) {
        String sql = "replace into DBColumnReadMark(id,createtimestamp) values(" + postid + "," + System.currentTimeMillis() + ")";
        dbHelper.ExecSQL(sql);
    }

    public int getDataCount() {
        String sqlString = "select count(*) from " + DBColumnReadMark.TABLE_NAME;
        int result = 0;
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * True only when a row for this post id exists; the cursor is closed on both branches.
     */
    public boolean ifExists(int postid) {
        String sqlString = "select id from DBColumnReadMark where id = " + postid;
        boolean exists = false;
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            exists = true;
            cursor.close();
        } else {
            exists  = false;
            cursor.close();
        }
        return exists;
    }

    /**
     * 最近已读的 id 列表, 最多 HEADER_ID_CACHE_LIMIT 个
     */
    public List<Integer> getHeaderId() {

        // Newest marks first, capped at 256 ids.
        String sqlString = "select id from DBColumnReadMark order by createtimestamp desc limit " + HEADER_ID_CACHE_LIMIT;

        ArrayList<Integer> dataList = new ArrayList<Integer>();
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        while (cursor.moveToNext()) {
            dataList.add(cursor.getInt(cursor.getColumnIndex(DBColumnReadMark.CNAME_ID)));
        }
        cursor.close();
        return dataList;

    }


    public void delete(int postid) {
        String sql = "delete from " + DBColumnReadMark.TABLE_NAME + " where id = " + postid;
        dbHelper.ExecSQL(sql);
    }

    /**
     * Deletes all read marks, after which getDataCount returns 0.
     */
    public void clear() {
        String sql = "delete from " + DBColumnReadMark.TABLE_NAME;
        dbHelper.ExecSQL(sql);
    }

}
