/*
 * Stand-in for the Baidu location SDK (替身：百度定位), not served here: the listener that gets
 * each fix. See LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
