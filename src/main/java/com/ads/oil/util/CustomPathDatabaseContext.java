/*
 * Wraps a Context so that databases opened through it are stored in a given directory instead of
 * the app's default database folder, creating that directory when needed. Both
 * openOrCreateDatabase overloads resolve their file through getDatabasePath.
 */
package com.ads.oil.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class CustomPathDatabaseContext extends ContextWrapper {
    private String mDirPath;            // 自定义数据库存储路径

    public CustomPathDatabaseContext(Context base, String dirPath) {
        super(base);
        this.mDirPath = dirPath;
    }

    // 获得数据库路径，如果所在目录不存在则创建
    @Override
    public File getDatabasePath(String name) {
        // The name is appended to mDirPath: directory d and name "a.db" give d/a.db.
        File dbFile = new File(mDirPath + File.separator + name);
        // 如果数据库文件夹路径不存在则递归创建
        if (!dbFile.getParentFile().exists()) {
            // Creates every missing parent; the result is not checked, so a failure only shows
            // when the database opens.
            dbFile.getParentFile().mkdirs();
        }
        return dbFile;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is ignored; the file comes from getDatabasePath, so its directory
        // exists first.
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
