/*
 * A shop's device long code, name and address, set once in the constructor and with no getters.
 */
package com.ads.oil.mode;

/**
 * 修理厂注册信息
 */
public class GarageData {
    private String longCode;//设备长编码
    private String garageName;//修理厂名称
    private String garageLocation;//修理厂地址

    public GarageData(String longCode, String garageName, String garageLocation) {
        this.longCode = longCode;
        this.garageName = garageName;
        this.garageLocation = garageLocation;
    }
}
