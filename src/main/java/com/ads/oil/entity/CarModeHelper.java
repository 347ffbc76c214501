/*
 * Groups the CarMode entries of one car series under a series number and name, for use as a list
 * section. It has no logic beyond constructors and accessors. The list is stored by reference
 * rather than copied, so the helper and whoever built the list share the same entries.
 */
package com.ads.oil.entity;

import java.util.List;

public class CarModeHelper {
    //汽车品牌系列号
    private int carBrandSeries;
    //汽车品牌系列名
    private String carSeriesName;
    //所有车型集合
    private List<CarMode> carModeList;

    public CarModeHelper() {
    }

    public CarModeHelper(int carBrandSeries, String carSeriesName, List<CarMode> carModeList) {
        this.carBrandSeries = carBrandSeries;
        this.carSeriesName = carSeriesName;
        // Later changes to the caller's list show through getCarModeList, since no copy is made
        // here.
        this.carModeList = carModeList;
    }

    public CarModeHelper(int carBrandSeries, String carSeriesName, String yearMode, List<CarMode> carModeList) {
        this.carBrandSeries = carBrandSeries;
        this.carSeriesName = carSeriesName;
        this.carModeList = carModeList;
    }

    public int getCarBrandSeries() {
        return carBrandSeries;
    }

    public void setCarBrandSeries(int carBrandSeries) {
        this.carBrandSeries = carBrandSeries;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    /**
     * This returns the stored list itself, so callers that modify it change the helper's contents.
     */
    public List<CarMode> getCarModeList() {
        return carModeList;
    }

    public void setCarModeList(List<CarMode> carModeList) {
        this.carModeList = carModeList;
    }
}
