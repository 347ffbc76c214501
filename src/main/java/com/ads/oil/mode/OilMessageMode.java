/*
 * Maps one oil record to the xUtils table "OilMessageMode", with one column per field and each
 * column name equal to its field name. changetime is the primary key, so two records with the same
 * changetime string address the same row. Two constructors fill the fields, and only the longer
 * one also sets hwCode, sn and the coordinates. Getters, setters and a field-by-field toString
 * complete the bean.
 */
package com.ads.oil.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "OilMessageMode")
public class OilMessageMode {
    /**
     * Primary key held as a String, so the value set here is the row's identity and must differ
     * between saved records.
     */
    @Column(name = "changetime", isId = true)
    private String changetime;
    @Column(name = "hwCode")
    private String hwCode;
    /**
     * hwCode and sn are filled only by the full constructor or by their setters.
     */
    @Column(name = "sn")
    private String sn;

    @Column(name = "newVersion")
    private String newVersion;
    @Column(name = "brand")
    private String brand;
    @Column(name = "factory")
    private String factory;
    @Column(name = "serial")
    private String serial;
    @Column(name = "type")
    private String type;

    @Column(name = "oilType")
    private String oilType;
    /**
     * The name attribute, not the field name, decides the database column, so renaming it changes
     * which column this field maps to.
     */
    @Column(name = "ttotalOilValue")
    private String ttotalOilValue;
    @Column(name = "ip")
    private String ip;
    @Column(name = "kilometer")
    private String kilometer;
    @Column(name = "vin")
    private String vin;
    @Column(name = "company")
    private String company;

    /**
     * Doubles default to 0.0, so a record built without coordinates stores 0.0 for both longtitude
     * and latitude rather than an empty value.
     */
    @Column(name = "longtitude")
    private double longtitude;

    @Column(name = "latitude")
    private double latitude;

    /**
     * Leaves all strings null and both coordinates 0.0 for the setters to fill.
     */
    public OilMessageMode() {
    }

    /**
     * Shorter form: hwCode and sn stay null and longtitude and latitude stay 0.0. All twelve
     * parameters are Strings taken by position, so swapping two arguments compiles but stores
     * values in the wrong columns.
     */
    public OilMessageMode(String changetime, String newVersion, String brand, String factory, String serial, String type, String oilType, String ttotalOilValue, String ip, String kilometer, String vin, String company) {
        this.changetime = changetime;
        this.newVersion = newVersion;
        this.brand = brand;
        this.factory = factory;
        this.serial = serial;
        this.type = type;
        this.oilType = oilType;
        this.ttotalOilValue = ttotalOilValue;
        this.ip = ip;
        this.kilometer = kilometer;
        this.vin = vin;
        this.company = company;
    }

    /**
     * Full form setting all sixteen fields; the argument order follows the field declaration order
     * and ends with longtitude, then latitude.
     */
    public OilMessageMode(String changetime,String hwCode,String sn,
                          String newVersion, String brand, String factory, String serial,
                          String type, String oilType, String ttotalOilValue, String ip,
                          String kilometer, String vin, String company,
                          double longtitude, double latitude) {
        this.changetime = changetime;
        this.hwCode = hwCode;
        this.sn = sn;

        this.newVersion = newVersion;
        this.brand = brand;
        this.factory = factory;
        this.serial = serial;
        this.type = type;
        this.oilType = oilType;
        this.ttotalOilValue = ttotalOilValue;
        this.ip = ip;
        this.kilometer = kilometer;
        this.vin = vin;
        this.company = company;
        this.longtitude = longtitude;
        this.latitude = latitude;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChangetime() {
        return changetime;
    }

    public void setChangetime(String changetime) {
        this.changetime = changetime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getHwCode() {
        return hwCode;
    }

    public void setHwCode(String hwCode) {
        this.hwCode = hwCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getKilometer() {
        return kilometer;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTtotalOilValue() {
        return ttotalOilValue;
    }

    public void setTtotalOilValue(String ttotalOilValue) {
        this.ttotalOilValue = ttotalOilValue;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Prints the strings in quotes and the two coordinates unquoted, so an unset location shows as
     * 0.0.
     */
    @Override
    public String toString() {
        return "OilMessageMode{" +
                "changetime='" + changetime + '\'' +
                ", hwCode='" + hwCode + '\'' +
                ", sn='" + sn + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", brand='" + brand + '\'' +
                ", factory='" + factory + '\'' +
                ", serial='" + serial + '\'' +
                ", type='" + type + '\'' +
                ", oilType='" + oilType + '\'' +
                ", ttotalOilValue='" + ttotalOilValue + '\'' +
                ", ip='" + ip + '\'' +
                ", kilometer='" + kilometer + '\'' +
                ", vin='" + vin + '\'' +
                ", company='" + company + '\'' +
                ", longtitude=" + longtitude +
                ", latitude=" + latitude +
                '}';
    }
}
