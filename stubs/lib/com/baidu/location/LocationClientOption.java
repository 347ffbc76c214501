/*
 * Stand-in for the Baidu location SDK (替身：百度定位), not served here: the options of a
 * LocationClient. Only whether GPS may be used changes what the stand-in does; the others are
 * kept for the caller's sake.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving}

    boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /**
     * Ignored in this stub; in the Baidu SDK it sets the interval between repeated location
     * requests.
     */
    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int millis) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
