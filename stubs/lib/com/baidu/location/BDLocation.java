/*
 * Stand-in for the Baidu location SDK (替身：百度定位), not served here: one fix as
 * LocationClient hands it to its listeners. Only the members MapIntentService reads.
 */
package com.baidu.location;

public class BDLocation {
    /** 定位结果类型 (own values) */
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    public BDLocation(int locType, double latitude, double longitude, float radius) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** 精度(米) */
    public float getRadius() {
        return mRadius;
    }

    /** Android's location service gives no place names: city, district and address stay null. */
    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }
}
