/*
 * Records liked posts in the DBColumnPostsLike table, one row per post id holding the post's data
 * string and the time it was liked, and answers lookups, counts and newest-first pages over them.
 * All statements go through the DBHelper handed to the constructor, and each read closes its
 * cursor before returning.
 */
package com.gallador.junpinzhi.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DAOPostsLike {

    private DBHelper dbHelper;
    public static final int HEADER_ID_CACHE_LIMIT = 256;

    public DAOPostsLike(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * replace into keeps one row per id, so liking a post again overwrites its data and moves it
     * to the top of the newest-first ordering.
     */
    public void add(int postid, String data) {
        String sql = "replace into DBColumnPostsLike(id,data,createtimestamp) values(" + postid + ",?," + System.currentTimeMillis() + ")";
        dbHelper.ExecSQL(sql, new Object[]{data});
    }

    /**
     * Returns an empty string rather than null when the post is not liked.
     */
    public String getData(int postid) {
        String sql = "select * from DBColumnPostsLike where id=?";
        String result = "";
        Cursor cursor = dbHelper.rawQuery(sql, new String[]{postid + ""});
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("data"));
        }
        cursor.close();
        return result;
    }

    public ArrayList<String> getDataList(int start, int end) {
        // start and end are 1-based and inclusive: start 1, end 10 gives offset 0 and limit 10,
        // the ten latest likes; start 11, end 20 gives offset 10 and limit 10.
        String sqlString = "select * from DBColumnPostsLike order by createtimestamp desc limit " + (start - 1) + "," + (end - start + 1);
        ArrayList<String> dataList = new ArrayList<String>();
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        while (cursor.moveToNext()) {
            dataList.add(cursor.getString(cursor.getColumnIndex("data")));
        }
        cursor.close();
        return dataList;
    }

    public int getDataCount() {
        String sqlString = "select count(*) from " + DBColumnPostsLike.TABLE_NAME;
        int result = 0;
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public boolean ifLikedOfData(int postid) {
        String sqlString = "select id from DBColumnPostsLike where id = " + postid;
        boolean like = false;
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        if (cursor.moveToFirst()) {
            like = true;
            cursor.close();
        } else {
            like  = false;
            cursor.close();
        }
        return like;
    }

    /**
     * 最近喜欢的 id 列表, 最多 HEADER_ID_CACHE_LIMIT 个
     */
    public List<Integer> getHeaderId() {

        // Ordering uses createtimestamp, which add refreshes on every replace.
        String sqlString = "select id from DBColumnPostsLike order by createtimestamp desc limit " + HEADER_ID_CACHE_LIMIT;

        ArrayList<Integer> dataList = new ArrayList<Integer>();
        Cursor cursor = dbHelper.rawQuery(sqlString, null);
        while (cursor.moveToNext()) {
            dataList.add(cursor.getInt(cursor.getColumnIndex(DBColumnPostsLike.CNAME_ID)));
        }
        cursor.close();
        return dataList;

    }


    /**
     * Removes a single like; an id that is not present leaves the table unchanged.
     */
    public void delete(int postid) {
        String sql = "delete from " + DBColumnPostsLike.TABLE_NAME + " where id = " + postid;
        dbHelper.ExecSQL(sql);
    }

    public void clear() {
        String sql = "delete from " + DBColumnPostsLike.TABLE_NAME;
        dbHelper.ExecSQL(sql);
    }

}
