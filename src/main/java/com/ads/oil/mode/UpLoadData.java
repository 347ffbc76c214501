/*
 * Buffers events and logs in the local table until they are sent: each row holds the device long
 * code, an optional position, a code, the content and the time it happened. The full constructor
 * is the one UpLoadDataDao.readEntity uses, with its arguments in column order.
 */
package com.ads.oil.mode;

/**
 * 待上传的事件和日志(greenDAO实体, 表UP_LOAD_DATA)
 * id is not a key: it marks the kind of row, 100 for events and 200 for logs, and many rows share
 * it. The table therefore has no primary key (UpLoadDataDao uses Void keys).
 */
public class UpLoadData {
    /**
     * 类型: 100 事件, 200 日志
     */
    private Long id;
    /**
     * 设备长编码
     */
    private String longCode;
    /**
     * Boxed so a row without a position can keep null; the DAO binds lng and lat only when they
     * are present, leaving NULL in the column.
     */
    private Double lng;
    private Double lat;
    /**
     * 事件或日志编号, 如"6001"
     */
    private String code;
    /**
     * 内容
     */
    private String data;
    /**
     * 发生时间
     */
    private long operationDate;

    public UpLoadData(Long id, String longCode, Double lng, Double lat, String code, String data,
            long operationDate) {
        this.id = id;
        this.longCode = longCode;
        this.lng = lng;
        this.lat = lat;
        this.code = code;
        this.data = data;
        this.operationDate = operationDate;
    }

    /**
     * 不带类型的副本(查询结果的拷贝)
     */
    public UpLoadData(String longCode, Double lng, Double lat, String code, String data,
            long operationDate) {
        // id stays null here, so if this copy is inserted through UpLoadDataDao its ID column is
        // NULL and a query for 100 or 200 will not find it.
        this.longCode = longCode;
        this.lng = lng;
        this.lat = lat;
        this.code = code;
        this.data = data;
        this.operationDate = operationDate;
    }

    public UpLoadData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLongCode() {
        return this.longCode;
    }

    public void setLongCode(String longCode) {
        this.longCode = longCode;
    }

    public Double getLng() {
        return this.lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return this.lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Primitive, matching the NOT NULL column; a value never set is stored as 0.
     */
    public long getOperationDate() {
        return this.operationDate;
    }

    public void setOperationDate(long operationDate) {
        this.operationDate = operationDate;
    }
}
