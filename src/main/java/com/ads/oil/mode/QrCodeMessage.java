/*
 * Holds four strings that are set once in the constructor and read through getters only, and
 * renders itself as JSON through Gson.
 */
package com.ads.oil.mode;

import com.google.gson.Gson;

/**
 * 二维码对象
 */
public class QrCodeMessage {
    private String shortCode;
    private String longCode;
    private String address;
    private String random;

    public QrCodeMessage(String shortCode, String longCode, String address, String random) {
        this.shortCode = shortCode;
        this.longCode = longCode;
        this.address = address;
        this.random=random;
    }
    public String getRandom(){return random;}
    public String getShortCode() {
        return shortCode;
    }

    public String getLongCode() {
        return longCode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Gson uses the field names as keys and by default skips fields that are null.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
