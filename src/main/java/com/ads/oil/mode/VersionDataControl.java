/*
 * Maps one version record to the xUtils table "VersionDataControl". The int dataResVersion is the
 * primary key with autoGen off, so the caller sets it and each value names exactly one row. The
 * other columns hold a software version number, a message, an address, date and time strings and
 * two reserve strings, all read and written through plain getters and setters.
 */
package com.ads.oil.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 在线升级版本封装类
 */
@Table(name = "VersionDataControl")
public class VersionDataControl {

    /**
     * Because autoGen is false, an unset key saves as 0, so two records with the key left unset
     * share that value.
     */
    @Column(isId = true, autoGen = false, name = "DataResVersion")
    private int dataResVersion;
    @Column(name = "SoftwareVersion")
    private int softwareVersion;
    @Column(name = "VersionMessage")
    private String versionMessage;
    @Column(name = "dataAddress")
    private String dataAddress;
    /**
     * Date and time are stored as separate strings, and nothing here checks their format.
     */
    @Column(name = "Date")
    private String date;
    @Column(name = "Time")
    private String time;
    @Column(name = "reserveA")
    private String reserveA;
    @Column(name = "reserveB")
    private String reserveB;

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getDataResVersion() {
        return dataResVersion;
    }

    public void setDataResVersion(int dataResVersion) {
        this.dataResVersion = dataResVersion;
    }

    public String getVersionMessage() {
        return versionMessage;
    }

    public void setVersionMessage(String versionMessage) {
        this.versionMessage = versionMessage;
    }

    public String getDataAddress() {
        return dataAddress;
    }

    public void setDataAddress(String dataAddress) {
        this.dataAddress = dataAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReserveA() {
        return reserveA;
    }

    public void setReserveA(String reserveA) {
        this.reserveA = reserveA;
    }

    public String getReserveB() {
        return reserveB;
    }

    public void setReserveB(String reserveB) {
        this.reserveB = reserveB;
    }

}
