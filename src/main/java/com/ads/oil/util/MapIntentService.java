/*
 * Gets a device location fix from the location SDK and passes it as a GPS object to a Messenger
 * supplied by the caller. The constructor creates and configures the location client.
 * onHandleIntent starts the client and stores the Messenger taken from the intent's extras under
 * SERVICE_HANDLER. onReceiveLocation then builds the result, sends it if a Messenger was stored,
 * and stops the client. The Messenger field is the state shared between the two callbacks.
 */
package com.ads.oil.util;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;

import com.ads.oil.mode.GPS;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.xutils.common.util.LogUtil;

/**
 * @description: 百度位置 服务
 */
public class MapIntentService extends IntentService implements BDLocationListener {

    /**
     * Placeholder texts put into the result when a successful fix carries no city, district or
     * address.
     */
    public static final String OFFLINE_CITY = "离线定位没有城市";
    public static final String OFFLINE_ADDRESS = "离线定位没有地址";

    public static final String SERVICE_HANDLER = "service_handler";
    private LocationClient mLocationClient;

    /**
     * The what value of every Message sent, so the receiving handler can tell location results
     * apart from its other messages.
     */
    public static final int MESSAGE_WHAT = 4097;
    /**
     * 定位成功
     */
    public final static int LOC_OK = 1;

    /**
     * 定位失败
     */
    public final static int LOC_FAILURE = -1;

    private Messenger mMessenger;

    public MapIntentService() {
        super("MapIntentService");
        mLocationClient = new LocationClient(iApplication.getContext());
        //声明LocationClient类
        mLocationClient.restart();
        mLocationClient.registerLocationListener(this);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Devices reporting this manufacturer get low-power mode with GPS off; all others use
        // high-accuracy mode with GPS on.
        if ("rockchip".equals(Build.MANUFACTURER)) {
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setOpenGps(false);
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
        }
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);

        option.setLocationNotify(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // intent is dereferenced directly, so the service must be started with a non-null intent.
        Bundle bundle = intent.getExtras();
        mLocationClient.start();
        if(bundle != null){
            // Without extras, mMessenger keeps its earlier value, which may be null, and results
            // are then not sent.
            mMessenger = (Messenger) bundle.get(SERVICE_HANDLER);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_WHAT;
        LogUtil.e("" + bdLocation.getLocType());
        // Network, GPS and offline fixes count as success; every other type becomes a LOC_FAILURE
        // result with zero coordinates and an empty city.
        switch (bdLocation.getLocType()) {
            case BDLocation.TypeNetWorkLocation:
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeOffLineLocation:
                double lng = bdLocation.getLongitude();
                double lat = bdLocation.getLatitude();
                String mCurrentCity = bdLocation.getCity();
                LogUtil.e("位置描述" + bdLocation.getLocationDescribe());
                String mCurrentDistrict = bdLocation.getDistrict();
                String mCurrentAddr = bdLocation.getAddrStr();
                if (mCurrentAddr == null) {
                    mCurrentAddr = OFFLINE_ADDRESS;
                }
                if (mCurrentCity == null) {
                    mCurrentCity = OFFLINE_CITY;
                }
                if (mCurrentDistrict == null) {
                    // A missing district also falls back to the no-city text.
                    mCurrentDistrict = OFFLINE_CITY;
                }
                float accuracy = bdLocation.getRadius();
                msg.obj = new GPS(lng, lat, mCurrentCity, mCurrentDistrict,  mCurrentAddr, bdLocation.getLocType(), accuracy, LOC_OK);
                break;
            default:
                msg.obj = new GPS(0d, 0d, "", "", "定位失败，请重新定位", bdLocation.getLocType(), 0.0f, LOC_FAILURE);
                break;
        }
        if(mMessenger != null) {
            try {
                mMessenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stopping after the first callback means each start delivers one result, even though the
        // scan span is 1000 ms.
        mLocationClient.stop();
    }
}
