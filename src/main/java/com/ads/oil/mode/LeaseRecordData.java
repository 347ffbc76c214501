/*
 * Names a car by brand, series and year; LeaseRecordDataDao maps each field to a column and fills
 * id after an insert.
 */
package com.ads.oil.mode;

/**
 * 租赁记录(greenDAO实体, 表LEASE_RECORD_DATA)
 * Looked up by brand, serial and year together.
 */
public class LeaseRecordData {
    /**
     * 主键
     */
    private Long id;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 车系
     */
    private String serial;
    /**
     * 年款
     */
    private String year;

    /**
     * LeaseRecordDataDao.readEntity passes the columns in table order; a new record should carry a
     * null id so that SQLite assigns one on insert.
     */
    public LeaseRecordData(Long id, String brand, String serial, String year) {
        this.id = id;
        this.brand = brand;
        this.serial = serial;
        this.year = year;
    }

    /**
     * Leaves every field null for the setters to fill.
     */
    public LeaseRecordData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSerial() {
        return this.serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
