/*
 * Opens an SQLite database whose file is looked up in FileUtils.FILE_DB_DIR instead of the app's
 * own database folder, by wrapping the context in CustomPathDatabaseContext before handing it to
 * SQLiteOpenHelper.
 */
package com.ads.oil.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 车型数据库(cnauidata.bin / enauidata.bin)
 * Opens the copy ThreadInitData makes in FileUtils.FILE_DB_DIR. The files are built beforehand
 * (tools/make_car_data.py), so nothing is created or upgraded here.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * name is a file name inside FILE_DB_DIR. version is passed on unchanged, and since onUpgrade
     * is empty, a version change alters no tables.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(new CustomPathDatabaseContext(context, FileUtils.FILE_DB_DIR), name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
