/*
 * Pairs two code strings, set together by the two-argument constructor or one at a time by the
 * setters, and prints both for logging.
 */
package com.ads.oil.mode;

public class UnLockData {
    private String hardCode;  //当前设备硬件二维码
    private String unlockCode; //生成的解锁二维码

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public void setUnlockCode(String unlockCode) {
        this.unlockCode = unlockCode;
    }

    /**
     * Leaves both codes null.
     */
    public UnLockData() {
    }

    public UnLockData(String hardCode, String unlockCode) {
        this.hardCode = hardCode;
        this.unlockCode = unlockCode;
    }

    /**
     * Wraps each value in quotes, so an unset code prints as 'null'.
     */
    @Override
    public String toString() {
        return "UnLockData{" +
                "hardCode='" + hardCode + '\'' +
                ", unlockCode='" + unlockCode + '\'' +
                '}';
    }
}
