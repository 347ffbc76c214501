/*
 * Maps UpLoadData to and from its table. createTable and dropTable manage the table, the two
 * bindValues write an entity into statement parameters 1 to 7, and readEntity reads it back from
 * cursor columns offset to offset + 6 in the same order. Rows can be told apart only by their
 * contents, so they are reached through queries on their columns.
 */
package com.ads.oil.mode.source.locality.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ads.oil.mode.UpLoadData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UP_LOAD_DATA", in the form greenDAO generates.
 * The entity has no primary key (its id column is a type marker shared by many rows), so the key
 * type is Void and every key method answers null.
 */
public class UpLoadDataDao extends AbstractDao<UpLoadData, Void> {

    public static final String TABLENAME = "UP_LOAD_DATA";

    /**
     * Properties of entity UpLoadData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match the cursor offsets in readEntity; the false flag marks that none
         * of them, not even Id, is a key, and Id maps to column ID rather than _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property LongCode = new Property(1, String.class, "longCode", false, "LONG_CODE");
        public final static Property Lng = new Property(2, Double.class, "lng", false, "LNG");
        public final static Property Lat = new Property(3, Double.class, "lat", false, "LAT");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        /**
         * The only primitive property, matching the one NOT NULL column.
         */
        public final static Property OperationDate = new Property(6, long.class, "operationDate", false, "OPERATION_DATE");
    }


    public UpLoadDataDao(DaoConfig config) {
        super(config);
    }

    public UpLoadDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is a plain INTEGER with no key or unique constraint, so any number of rows may share
        // 100 or 200; only OPERATION_DATE is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"UP_LOAD_DATA\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"LONG_CODE\" TEXT," + // 1: longCode
                "\"LNG\" REAL," + // 2: lng
                "\"LAT\" REAL," + // 3: lat
                "\"CODE\" TEXT," + // 4: code
                "\"DATA\" TEXT," + // 5: data
                "\"OPERATION_DATE\" INTEGER NOT NULL );"); // 6: operationDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UP_LOAD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpLoadData entity) {
        // Bindings are cleared first, so parameters skipped for null fields become NULL instead of
        // keeping values from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String longCode = entity.getLongCode();
        if (longCode != null) {
            stmt.bindString(2, longCode);
        }

        // Boxed coordinates are bound only when present; a row without a position stores NULL in
        // LNG and LAT.
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(4, lat);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        // Always bound, since a long cannot be null; a value never set is stored as 0.
        stmt.bindLong(7, entity.getOperationDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpLoadData entity) {
        // Mirrors the method above for the platform SQLiteStatement; both must bind the same
        // indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String longCode = entity.getLongCode();
        if (longCode != null) {
            stmt.bindString(2, longCode);
        }

        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(4, lat);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getOperationDate());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public UpLoadData readEntity(Cursor cursor, int offset) {
        // OPERATION_DATE is read without an isNull check because the column is NOT NULL, while the
        // other six map NULL to null. With offset 0, id comes from column 0 and operationDate from
        // column 6.
        UpLoadData entity = new UpLoadData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // longCode
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // lng
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // lat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
            cursor.getLong(offset + 6) // operationDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UpLoadData entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLongCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLng(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLat(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOperationDate(cursor.getLong(offset + 6));
     }

    /**
     * The new row id is dropped, so an inserted UpLoadData keeps no link to its row and id keeps
     * whatever type value it had.
     */
    @Override
    protected final Void updateKeyAfterInsert(UpLoadData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(UpLoadData entity) {
        return null;
    }

    @Override
    public boolean hasKey(UpLoadData entity) {
        // No primary key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
