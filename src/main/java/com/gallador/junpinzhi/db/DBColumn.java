/*
 * Describes one table for DBHelper, which loops over these objects when it creates the database.
 * Each subclass gives a table name, a content URI and a column map, and createTable turns the map
 * into one CREATE TABLE statement. createTable is package-private, so only code in this package,
 * such as DBHelper.onCreate, can run it.
 */
package com.gallador.junpinzhi.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Map;

/**
 * Describes one table of DBHelper's database: its name, its content URI and its columns. The
 * column map goes from column name to SQL type, and the table is created from it.
 */
public abstract class DBColumn {

    public abstract String getTableName();

    public abstract Uri getTableContent();

    protected abstract Map<String, String> getTableMap();

    /**
     * Builds "CREATE TABLE IF NOT EXISTS name (column type, ...)" from the column map. The map
     * order decides the column order, which no query here depends on.
     */
    void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(getTableName()).append(" (");
        boolean first = true;
        // For a map {_id: INTEGER PRIMARY KEY, title: TEXT} the loop writes "_id INTEGER PRIMARY
        // KEY, title TEXT"; the first flag keeps a comma off the front.
        for (Map.Entry<String, String> column : getTableMap().entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }
}
