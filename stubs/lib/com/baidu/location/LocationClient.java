/*
 * Stand-in for the Baidu location SDK (替身：百度定位), not served here. Answers from Android's own
 * location service: start() hands the registered listeners, on the main thread, the last fix of
 * the GPS provider (when the options allow GPS) or else of the network provider; with neither it
 * hands a fix of type TypeNone.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean isStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        isStarted = true;
        // Each start hands out exactly one fix whatever scan span the option sets, unlike the
        // Baidu SDK, which keeps sending fixes when the scan span is 1000 ms or more.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Starts again if started; a client not yet started stays so. */
    public void restart() {
        if (isStarted) {
            start();
        }
    }

    public void stop() {
        isStarted = false;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = mOption.mOpenGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location fix = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                int type = gps != null ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new BDLocation(BDLocation.TypeNone, 0, 0, 0f);
    }
}
