/*
 * Sets up process-wide state when the app starts: onCreate keeps the application context in a
 * static field, then configures xUtils and the database settings that other classes read through
 * the static getters. Both static getters return null until onCreate has run.
 */
package com.ads.oil.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class iApplication extends Application {

    /**
     * Holds the application context rather than an activity, which lives as long as the process,
     * so the static field does not keep any screen in memory; the lint warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private static final String TAG = iApplication.class.getName();

    private static DbManager.DaoConfig sDaoConfig;
    private int aesKey = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        initXutils();
    }

    private void initXutils() {
        // 初始化xUtils, 调试模式关
        x.Ext.init(this);
        x.Ext.setDebug(false);
        // Only describes the database; nothing is opened here. Callers hand this config to xUtils
        // to obtain a DbManager, and the open listener then switches that connection to
        // write-ahead logging so reads can run while a write is in progress.
        sDaoConfig = new DbManager.DaoConfig()
                .setDbDir(new File(FileUtils.FILE_AUI6200_OIL_RECORD_DB))
                .setDbName("aui6200.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            // Logs which receiver class is being removed before the normal unregister; a null
            // receiver skips the log and goes straight to the framework call.
            Log.v(TAG, receiver.getClass().getName());
        }
        super.unregisterReceiver(receiver);
    }

    public static DbManager.DaoConfig getDaoConfig() {
        return sDaoConfig;
    }

    public static Context getContext() {
        return sContext;
    }

    public int getAesKey() {
        return aesKey;
    }

    public void setAesKey(int aesKey) {
        this.aesKey = aesKey;
    }
}
