/*
 * Opens the app database through DBService once, at construction, and hands out that one writable
 * handle until closeDB closes it.
 */
package com.android.components;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理
 */
public class DBManager {

    private DBService ser;
    private SQLiteDatabase db;

    public DBManager(Context context)
    {
        ser = new DBService(context);
        db = ser.getWritableDatabase();
    }

    public void closeDB()
    {
        db.close();
    }

    public SQLiteDatabase getDB() {
        return db;
    }
}
