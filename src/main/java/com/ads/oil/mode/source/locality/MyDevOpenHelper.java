/*
 * Opens the local database with a chosen file name and cursor factory; the schema version and
 * table creation come from DaoMaster.OpenHelper, and no upgrade handling is added here.
 */
package com.ads.oil.mode.source.locality;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ads.oil.mode.source.locality.dao.DaoMaster;

/**
 * 本地数据库(greenDAO)的打开
 * Creates every table of DaoMaster when the database file is new. Unlike DaoMaster.DevOpenHelper
 * it drops nothing on a schema upgrade, so stored rows are kept.
 */
public class MyDevOpenHelper extends DaoMaster.OpenHelper {

    public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
