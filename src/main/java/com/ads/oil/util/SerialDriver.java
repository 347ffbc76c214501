/*
 * Holds a driver name and a device root path, and lists the /dev entries whose absolute path
 * starts with that root.
 */
package com.ads.oil.util;

import java.io.File;
import java.util.Vector;

public class SerialDriver {
    /*
    * 驱动程序名称
    * */
    private String mDriverName;

    /*
    *此驱动程序的根目录
    * */
    private String mDeviceRoot;

    private Vector<File> mDevices = null;

    public SerialDriver() {
    }


    public SerialDriver(String name, String root) {
        mDriverName = name;
        mDeviceRoot = root;
    }

    /*
    * 设备目录中列出的所有设备
    * */
    public Vector<File> getDrivers() {
        // The list is built on the first call and cached; a later setDeviceRoot does not rebuild
        // it, and the root must be set before this first call.
        if (mDevices == null) {
            mDevices = new Vector<>();
            File dev = new File("/dev");
            File[] files = dev.listFiles();
            int i;
            for (i = 0; i < files.length; i++) {
                // Example: root "/dev/ttyS" keeps /dev/ttyS0 and /dev/ttyS1 but not /dev/ttyUSB0.
                if (files[i].getAbsolutePath().startsWith(mDeviceRoot)) {
                    mDevices.add(files[i]);
                }
            }
        }
        return mDevices;
    }

    public String getDriverName() {
        return mDriverName;
    }
    /*
    * 返回此设备驱动程序的根目录
    * */
    public String getDeviceRoot() {
        return mDeviceRoot;
    }

    public void setDriverName(String driverName) {
        mDriverName = driverName;
    }

    public void setDeviceRoot(String deviceRoot) {
        mDeviceRoot = deviceRoot;
    }
}
