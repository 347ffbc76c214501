/*
 * Records app usage events and log entries in a local SQLite database through generated DAO
 * classes, and keeps lease records in a second, separate database. The private constructor opens
 * both databases and stores their DAOs in static fields. Every public method is static and reads
 * those fields directly, so getInstance() must have run once before any of them. insertEvent and
 * insertLogs stamp each row with the saved device code, location and current time, and tag it with
 * id 100 or 200. The query methods read rows back, filtered by that id or unfiltered, and return
 * them as new UpLoadData objects.
 */
package com.ads.oil.mode.source.locality;

import android.database.sqlite.SQLiteDatabase;

import com.ads.oil.mode.LeaseRecordData;
import com.ads.oil.mode.UpLoadData;
import com.ads.oil.mode.source.locality.dao.DaoMaster;
import com.ads.oil.mode.source.locality.dao.DaoSession;
import com.ads.oil.mode.source.locality.dao.LeaseRecordDataDao;
import com.ads.oil.mode.source.locality.dao.UpLoadDataDao;
import com.ads.oil.util.AuiLittleMethods;
import com.ads.oil.util.SharedFileUtil;
import com.ads.oil.util.iApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The singleton instance has no instance members of its own. Obtaining it matters only because the
 * constructor fills the static DAO fields that all static methods use.
 */
public class DataBaseHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance(): without it another thread
     * could see a non-null INSTANCE before the constructor has finished setting the DAO fields.
     */
    private static volatile DataBaseHelper INSTANCE = null;
    /**
     * These static fields are assigned only by the private constructor. Every static method below
     * reads them directly and never calls getInstance(), so getInstance() must have run once before
     * any of them, or they hit null.
     */
    private static UpLoadDataDao mUpLoadDataDao;
    private static LeaseRecordDataDao mLeaseRecordDataDao;
    private static SharedFileUtil mSp;

    /**
     * Opens two different database files, "eventdata" for upload rows and "leasedata" for lease
     * rows, each through its own helper, DaoMaster and session. Only the two DAOs and the
     * preference helper are kept in fields. Building this object therefore does database I/O on
     * whichever thread first calls getInstance().
     */
    private DataBaseHelper() {
        // mSp is assigned before either database is opened; the insert methods read preferences
        // through it before they touch any DAO.
        mSp = SharedFileUtil.getInstance();
        MyDevOpenHelper mHelper = new MyDevOpenHelper(iApplication.getContext(), "eventdata", null);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        mUpLoadDataDao = mDaoSession.getUpLoadDataDao();

        MyDevOpenHelper mOpenHelper = new MyDevOpenHelper(iApplication.getContext(), "leasedata", null);
        SQLiteDatabase mSqledb = mOpenHelper.getWritableDatabase();
        DaoMaster mMaster = new DaoMaster(mSqledb);
        DaoSession mSession = mMaster.newSession();
        // The lease DAO comes from a session on another database than the upload DAO, so lease and
        // upload writes never share one database or one transaction.
        mLeaseRecordDataDao = mSession.getLeaseRecordDataDao();
    }

    /**
     * Double-checked locking: the common path, once INSTANCE is set, returns without taking the
     * lock. Only the first callers race into the synchronized block.
     */
    public static DataBaseHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DataBaseHelper.class) {
                if (INSTANCE == null) {
                    // The constructor runs inside the lock, so two threads racing on the first
                    // call still open the databases only once and end with a single set of DAO
                    // fields.
                    INSTANCE = new DataBaseHelper();
                }
            }
        }
        return INSTANCE;
    }

    // Event records are stored with id 100; unknown codes are ignored.
    public static void insertEvent(int code) {
        // The default "longCode" serves as a marker for "no device code saved yet"; the check
        // below compares against this same literal, so the two must stay identical.
        String longCode = mSp.get("long_code", "longCode");
        // Latitude and longitude are stored as strings and parsed here; when absent, the "0.0"
        // defaults yield 0.0. A saved value that is not a number makes Double.valueOf throw
        // NumberFormatException, and since parsing comes before the device-code check, this
        // happens even when nothing would be inserted.
        Double lat = Double.valueOf(mSp.get("loc_lat", "0.0"));
        Double lng = Double.valueOf(mSp.get("loc_lon", "0.0"));
        // Without a device code the event is dropped, not queued, so events raised before
        // "long_code" is saved never reach the table.
        if (longCode.equals("longCode")) {
            return;
        }
        // Locks the same class monitor that getInstance() uses, so event and log inserts run one
        // at a time and never overlap the first-time construction.
        synchronized (DataBaseHelper.class) {
            // The time is read inside the lock, so each row's timestamp is taken in the same order
            // in which the rows are inserted.
            long time = AuiLittleMethods.getCurrentTime();
            // Handles the contiguous codes 6001 to 6052. Each case builds an identical row except
            // for its fixed description text; the code is stored as its decimal string.
            switch (code) {
                case 6001:
                    // Constructor argument order is id, device code, longitude, latitude, code,
                    // description, time: longitude comes before latitude. For code 6001 with
                    // device code "A1" and saved location 31.2/121.5, the row is (100, "A1",
                    // 121.5, 31.2, "6001", text, now).
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u6b22\u8fce\u9875\u9762", time));
                    break;
                case 6002:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u4e3b\u9875\u9762", time));
                    break;
                case 6003:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u667a\u80fd\u6362\u6cb9\u9875\u9762", time));
                    break;
                case 6004:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u7535\u5b50\u79f0\u5f52\u96f6\u754c\u9762", time));
                    break;
                case 6005:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u7535\u5b50\u79f0\u6821\u51c6\u754c\u9762", time));
                    break;
                case 6006:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u5e2e\u52a9\u89c6\u9891\u9875\u9762", time));
                    break;
                case 6007:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u9646\u5175\u5b66\u9662\u754c\u9762", time));
                    break;
                case 6008:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u8fdb\u5165\u8bbe\u7f6e\u754c\u9762", time));
                    break;
                case 6009:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9009\u62e9\u54c1\u724c", time));
                    break;
                case 6010:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u667a\u80fd\u6362\u6cb9\u5e2e\u52a9", time));
                    break;
                case 6011:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u968f\u673a\u7801", time));
                    break;
                case 6012:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9009\u62e9\u8f66\u578b", time));
                    break;
                case 6013:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u8be2\u5e74\u6b3e", time));
                    break;
                case 6014:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5f00\u59cb\u6362\u6cb9", time));
                    break;
                case 6015:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u6392\u7a7a\u65b0\u6cb9\u6876", time));
                    break;
                case 6016:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u6392\u7a7a\u65e7\u6cb9\u6876", time));
                    break;
                case 6017:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5f00\u59cb\u5faa\u73af", time));
                    break;
                case 6018:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5f00\u59cb\u52a0\u70ed", time));
                    break;
                case 6019:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u52a0\u6ce8\u65b0\u6cb9", time));
                    break;
                case 6020:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u56de\u6536\u65e7\u6cb9", time));
                    break;
                case 6021:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u7b49\u91cf\u4ea4\u6362", time));
                    break;
                case 6022:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u65b0\u6cb9\u6876\u4e00\u952e\u5f52\u96f6", time));
                    break;
                case 6023:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u65e7\u6cb9\u6876\u4e00\u952e\u5f52\u96f6", time));
                    break;
                case 6024:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u7535\u5b50\u79e4\u5f52\u96f6\u5e2e\u52a9\u6587\u6863", time));
                    break;
                case 6025:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u65b0\u6cb9\u7535\u5b50\u79f0\u6821\u51c6", time));
                    break;
                case 6026:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u65e7\u6cb9\u7535\u5b50\u79f0\u6821\u51c6", time));
                    break;
                case 6027:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u8bbe\u5907\u4fe1\u606f", time));
                    break;
                case 6028:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u7535\u5b50\u79e4\u4fe1\u606f", time));
                    break;
                case 6029:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u65e5\u5fd7\u4fe1\u606f", time));
                    break;
                case 6030:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u5e2e\u52a9\u6587\u4ef6", time));
                    break;
                case 6031:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u8fdb\u884c\u901a\u7528\u64cd\u4f5c", time));
                    break;
                case 6032:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u4e3b\u9875\u9762\u4e8c\u7ef4\u7801", time));
                    break;
                case 6033:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u6e05\u9664\u7535\u5b50\u79f0\u6570\u636e", time));
                    break;
                case 6034:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u624b\u52a8\u5f00\u542f\u7535\u78c1\u96003\u5ef6\u65f6", time));
                    break;
                case 6035:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u624b\u52a8\u5173\u95ed\u7535\u78c1\u96003\u5ef6\u65f6", time));
                    break;
                case 6036:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u66f4\u6362\u8bed\u8a00", time));
                    break;
                case 6037:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u5e94\u7528\u4fe1\u606f", time));
                    break;
                case 6038:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5220\u9664\u6570\u636e\u5e93", time));
                    break;
                case 6039:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u667a\u80fd\u6362\u6cb9\u754c\u9762", time));
                    break;
                case 6040:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u8f66\u578b\u9009\u62e9\u754c\u9762", time));
                    break;
                case 6041:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u5e74\u6b3e\u9009\u62e9\u754c\u9762", time));
                    break;
                case 6042:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u51c6\u5907\u9875\u9762", time));
                    break;
                case 6043:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u6362\u6cb9\u9875\u9762", time));
                    break;
                case 6044:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u7535\u5b50\u79f0\u5f52\u96f6", time));
                    break;
                case 6045:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u7535\u5b50\u79e4\u6821\u51c6\u9875\u9762", time));
                    break;
                case 6046:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5347\u7ea7\u6570\u636e", time));
                    break;
                case 6047:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u786e\u8ba4\u5347\u7ea7", time));
                    break;
                case 6048:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u5347\u7ea7\u8f6f\u4ef6", time));
                    break;
                case 6049:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u4f7f\u7528\u8bf4\u660e", time));
                    break;
                case 6050:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u67e5\u770b\u552e\u540e\u7535\u8bdd", time));
                    break;
                case 6051:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u5e2e\u52a9\u89c6\u9891\u9875\u9762", time));
                    break;
                case 6052:
                    // Last handled event code. A new event needs its own case with a description;
                    // queryEventData returns it without any other change, because that query
                    // filters on id 100, not on code.
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code),
                            "\u70b9\u51fb\u9000\u51fa\u9646\u5175\u5b66\u9662", time));
                    break;
            }
        }
    }

    // Log records (6200-6223) are stored with id 200; code 6300 is stored as an event (id 100).
    public static void insertLogs(int code, String value) {
        // Same preamble as insertEvent, with the same preference keys, the same "longCode" marker
        // and the same early return, so a change to either copy must be mirrored in the other.
        String longCode = mSp.get("long_code", "longCode");
        Double lat = Double.valueOf(mSp.get("loc_lat", "0.0"));
        Double lng = Double.valueOf(mSp.get("loc_lon", "0.0"));
        if (longCode.equals("longCode")) {
            return;
        }
        // Uses the same class-level lock as insertEvent, so log and event rows are written
        // strictly one after another.
        synchronized (DataBaseHelper.class) {
            long time = AuiLittleMethods.getCurrentTime();
            switch (code) {
                // Code 6300 is written with id 100, not 200, so it shows up in queryEventData
                // alongside the fixed-text events while carrying the caller's value instead of a
                // fixed description.
                case 6300:
                    mUpLoadDataDao.insert(new UpLoadData(100L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                // Codes 6200 through 6223 all build the same row: id 200, the code as a string and
                // the caller's value as passed. Codes outside 6200-6223 and 6300 write nothing.
                case 6200:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6201:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6202:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6203:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6204:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6205:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6206:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6207:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6208:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6209:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6210:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6211:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6212:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6213:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6214:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6215:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6216:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6217:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6218:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6219:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6220:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6221:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6222:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
                case 6223:
                    mUpLoadDataDao.insert(new UpLoadData(200L, longCode, lng, lat, String.valueOf(code), value, time));
                    break;
            }
        }
    }

    /**
     * Returns only rows tagged with id 100, which covers all insertEvent rows and code-6300 log
     * rows. Rows with id 200 are left out. The result is a new list, empty rather than null when
     * nothing matches.
     */
    public static ArrayList<UpLoadData> queryEventData() {
        ArrayList<UpLoadData> mQueryData = new ArrayList<UpLoadData>();
        // Runs without the class lock, so it can interleave with inserts on other threads and may
        // or may not include a row being written at the same moment.
        List<UpLoadData> mResultData = mUpLoadDataDao.queryBuilder().where(UpLoadDataDao.Properties.Id.eq(100L)).list();
        for (UpLoadData data : mResultData) {
            // Each result is a fresh UpLoadData built from six fields. No id is passed to this
            // constructor, so callers cannot use the returned objects to tell id-100 rows from
            // others.
            mQueryData.add(new UpLoadData(data.getLongCode(), data.getLng(), data.getLat(),
                    data.getCode(), data.getData(), data.getOperationDate()));
        }
        return mQueryData;
    }

    /**
     * Uses insertOrReplace rather than insert, so a record whose key already exists overwrites
     * that row instead of adding a second one. Unlike the upload inserts, this write takes no
     * lock.
     */
    public static void insertLeaseData(LeaseRecordData leaseRecordData) {
        mLeaseRecordDataDao.insertOrReplace(leaseRecordData);
    }

    /**
     * All three conditions must hold together: brand, serial and year are each matched by exact
     * equality. The DAO's list is returned as is, not copied into new objects as the upload
     * queries do.
     */
    public static List<LeaseRecordData> queryLeaseData(String mBrand, String mSerial, String mYear) {
        List<LeaseRecordData> mResultData = mLeaseRecordDataDao.queryBuilder()
                .where(LeaseRecordDataDao.Properties.Brand.eq(mBrand),
                        LeaseRecordDataDao.Properties.Serial.eq(mSerial),
                        LeaseRecordDataDao.Properties.Year.eq(mYear))
                .list();
        return mResultData;
    }

    /**
     * Same copying as queryEventData but with no id filter, so rows with id 100 and id 200 both
     * come back, in the order the query builder returns them.
     */
    public static ArrayList<UpLoadData> queryAll() {
        ArrayList<UpLoadData> mQueryData = new ArrayList<UpLoadData>();
        List<UpLoadData> mResultData = mUpLoadDataDao.queryBuilder().list();
        for (UpLoadData data : mResultData) {
            mQueryData.add(new UpLoadData(data.getLongCode(), data.getLng(), data.getLat(),
                    data.getCode(), data.getData(), data.getOperationDate()));
        }
        return mQueryData;
    }

    /**
     * Empties only the upload table in the "eventdata" database; lease records in "leasedata" are
     * kept. Like the queries, it runs without the class lock.
     */
    public static void deleteAll() {
        mUpLoadDataDao.deleteAll();
    }
}
