/*
 * Public-field holder for a car brand. The two-argument constructor sets factory to empty, and the
 * no-argument one leaves every field null.
 */
package com.ads.oil.entity;

public class CarBrand {
    public String brand;
    public String factory;
    /**
     * 首字母
     */
    public String serial;
    public String icon;

    public CarBrand(String brand, String icon) {
        this.brand = brand;
        this.icon = icon;
        this.factory = "";
    }

    public CarBrand() {
    }
}
