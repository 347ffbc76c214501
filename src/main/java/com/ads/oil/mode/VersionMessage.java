/*
 * Maps one version record to the xUtils table "VersionMessage", keyed by the EPC string with
 * autoGen off, so the EPC value the caller sets is the row's identity. The six-argument
 * constructor fills the identifying strings and leaves DateTime at 0 and the three reserve strings
 * null for the setters. toString builds a labelled multi-line summary of six of the fields.
 */
package com.ads.oil.mode;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 设备与服务器版本对应的实体类
 */

@Table(name = "VersionMessage")
public class VersionMessage {
    @Column(name = "BluetoothAddress")
    private String BluetoothAddress;
    @Column(name = "SoftwareType")
    private String SoftwareType;
    @Column(name = "SoftwareVersion")
    private String SoftwareVersion;
    @Column(name = "HardwareVersion")
    private String HardwareVersion;
    @Column(name = "AuiSn")
    private String AuiSn;
    /**
     * A null or repeated EPC cannot identify a distinct row, so it has to be set before saving.
     */
    @Column(isId = true,autoGen = false,name = "EPC")
    private String EPC;
    /**
     * Stored as a long; nothing here sets or reads it except its own setter and getter.
     */
    @Column(name = "DateTime")
    private long DateTime;
    @Column(name = "ReserveA")
    private String ReserveA;
    @Column(name = "ReserveB")
    private String ReserveB;
    @Column(name = "ReserveC")
    private String ReserveC;

    /**
     * Parameter order differs from field order: EPC comes fourth, then AuiSn, then HardwareVersion
     * last. All six are Strings, so a call that follows the field order still compiles but fills
     * the wrong columns.
     */
    public VersionMessage(String BluetoothAddress, String SoftwareType, String SoftwareVersion,
                          String EPC, String AuiSn, String HardwareVersion) {
        this.BluetoothAddress = BluetoothAddress;
        this.SoftwareType = SoftwareType;
        this.SoftwareVersion = SoftwareVersion;
        this.EPC=EPC;
        this.AuiSn=AuiSn;
        this.HardwareVersion=HardwareVersion;
    }

    /**
     * Leaves every string null and DateTime at 0.
     */
    public VersionMessage() {

    }

    /**
     * Puts a Chinese label before each value and a newline after it, labelling EPC as the long
     * code and AuiSn as the short code. DateTime and the reserve fields are left out.
     */
    @Override
    public String toString() {
        return "蓝牙地址"+BluetoothAddress+"\n"+"软件类型"+SoftwareType+"\n"+"软件版本"+SoftwareVersion+"\n"+"硬件版本"+HardwareVersion
                +"\n"+"长编码"+EPC+"\n"+"短编码"+AuiSn+"\n";
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.BluetoothAddress = bluetoothAddress;
    }

    public String getSoftwareType() {
        return SoftwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.SoftwareType = softwareType;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.SoftwareVersion = softwareVersion;
    }

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getAuiSn() {
        return AuiSn;
    }

    public void setAuiSn(String auiSn) {
        this.AuiSn = auiSn;
    }

    public String getHardwareVersion() {
        return HardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.HardwareVersion = hardwareVersion;
    }

    public long getDateTime() {
        return DateTime;
    }

    public void setDateTime(long dateTime) {
        this.DateTime = dateTime;
    }

    public String getReserveA() {
        return ReserveA;
    }

    public void setReserveA(String reserveA) {
        this.ReserveA = reserveA;
    }

    public String getReserveB() {
        return ReserveB;
    }

    public void setReserveB(String reserveB) {
        this.ReserveB = reserveB;
    }

    public String getReserveC() {
        return ReserveC;
    }

    public void setReserveC(String reserveC) {
        this.ReserveC = reserveC;
    }
}
