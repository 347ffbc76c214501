/*
 * Maps LeaseRecordData to and from its table: createTable and dropTable manage the table,
 * bindValues writes an entity into a statement, and readEntity turns a cursor row back into an
 * object. Columns run id, brand, serial, year; statement parameters count from 1 and cursor
 * columns from offset, so a column's parameter number is its index plus one.
 */
package com.ads.oil.mode.source.locality.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ads.oil.mode.LeaseRecordData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LEASE_RECORD_DATA", in the form greenDAO generates.
 */
public class LeaseRecordDataDao extends AbstractDao<LeaseRecordData, Long> {

    public static final String TABLENAME = "LEASE_RECORD_DATA";

    /**
     * Properties of entity LeaseRecordData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the cursor offsets in readEntity; only Id is flagged as key,
         * mapped to _id, the column name the platform's cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Brand = new Property(1, String.class, "brand", false, "BRAND");
        public final static Property Serial = new Property(2, String.class, "serial", false, "SERIAL");
        public final static Property Year = new Property(3, String.class, "year", false, "YEAR");
    }


    public LeaseRecordDataDao(DaoConfig config) {
        super(config);
    }

    public LeaseRecordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it a second
        // call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT never reuses the id of a deleted row, so ids keep growing.
        db.execSQL("CREATE TABLE " + constraint + "\"LEASE_RECORD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BRAND\" TEXT," + // 1: brand
                "\"SERIAL\" TEXT," + // 2: serial
                "\"YEAR\" TEXT);"); // 3: year
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEASE_RECORD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeaseRecordData entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // then leaves its parameter NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert gets NULL for _id and SQLite picks the next row
        // id; a set id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(2, brand);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(3, serial);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(4, year);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeaseRecordData entity) {
        // Same bindings as above for the platform SQLiteStatement; both methods must keep the same
        // indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(2, brand);
        }

        String serial = entity.getSerial();
        if (serial != null) {
            stmt.bindString(3, serial);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(4, year);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeaseRecordData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order; with offset 2, for example, id comes from
        // column 2 and year from column 5.
        LeaseRecordData entity = new LeaseRecordData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // brand
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serial
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // year
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeaseRecordData entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBrand(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSerial(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(LeaseRecordData entity, long rowId) {
        // Copies the id SQLite chose into the entity, so getId returns it after an insert and
        // later updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeaseRecordData entity) {
        // A null entity gives null; hasKey below calls getId directly and needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LeaseRecordData entity) {
        // False for a new record whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
