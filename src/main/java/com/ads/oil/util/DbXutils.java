/*
 * Wraps one xUtils DbManager in a lazily created singleton and offers a few table operations keyed
 * by entity class. getInstance builds the manager on first use, and every later call shares it.
 * The query and update methods turn failures into null, 0 or empty results, so callers test the
 * result instead of catching. cleanTable alone lets DbException through, so a caller can tell a
 * failed wipe from a finished one.
 */
package com.ads.oil.util;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * xUtils数据库操作(aui6200.db)
 * Opened with iApplication.getDaoConfig(), so the Application must have been created first.
 * Except cleanTable, every method catches DbException and answers null, 0 or an empty list.
 */
public class DbXutils {
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile DbXutils sInstance;
    private DbManager mDbManager;

    private DbXutils() {
        mDbManager = x.getDb(iApplication.getDaoConfig());
    }

    public static DbXutils getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two managers.
        if (sInstance == null) {
            synchronized (DbXutils.class) {
                if (sInstance == null) {
                    sInstance = new DbXutils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清空表中所有数据
     *
     * @param table 表对应的类
     */
    public void cleanTable(Class<?> table) throws DbException {
        mDbManager.delete(table);
    }

    /**
     * @param table 表对应的类
     * @return 第一条数据, 没有时为null
     */
    public <T> T findFirst(Class<T> table) {
        try {
            return mDbManager.findFirst(table);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param table 表对应的类
     * @param id    主键
     * @return 对应的数据, 没有时为null
     */
    public <T> T findById(Class<T> table, Object id) {
        try {
            return mDbManager.findById(table, id);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存或者更新(主键相同时更新)
     *
     * @param entity 数据
     */
    public void saveOrUpdate(Object entity) {
        try {
            // A failure here is only logged, so the caller cannot tell whether the row was
            // written.
            mDbManager.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按条件更新
     *
     * @param table        表对应的类
     * @param whereBuilder 条件
     * @param keyValues    新的列值
     * @return 更新的行数, 失败时为0
     */
    public int update(Class<?> table, WhereBuilder whereBuilder, KeyValue... keyValues) {
        try {
            // The count is whatever xUtils reports, so 0 means either that no row matched or that
            // the update failed.
            return mDbManager.update(table, whereBuilder, keyValues);
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 排序查询
     *
     * @param table  表对应的类
     * @param column 排序的列
     * @param desc   是否倒序
     * @param limit  最多条数
     * @return 查询结果, 表不存在或者失败时为空列表
     */
    public <T> List<T> selectSort(Class<T> table, String column, boolean desc, int limit) {
        try {
            // For example, column "id" with desc true and limit 10 gives the ten rows with the
            // highest id, highest first. findAll can answer null, which is turned into an empty
            // list below.
            List<T> list = mDbManager.selector(table).orderBy(column, desc).limit(limit).findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
