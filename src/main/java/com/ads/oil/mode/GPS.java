/*
 * Fixed snapshot of one location result, set in a single constructor call; only longitude,
 * latitude, address and state can be read back.
 */
package com.ads.oil.mode;

/**
 * 定位结果
 * Sent by MapIntentService as msg.obj of message 4097; state is MapIntentService.LOC_OK or
 * LOC_FAILURE.
 */
public class GPS {
    /**
     * The constructor takes longitude before latitude, the reverse of the usual lat/lon order.
     */
    private double lon;
    private double lat;
    private String city;
    private String district;
    private String address;
    private int locType;
    private float accuracy;
    private int state;

    public GPS(double lon, double lat, String city, String district, String address, int locType, float accuracy, int state) {
        this.lon = lon;
        this.lat = lat;
        this.city = city;
        this.district = district;
        this.address = address;
        this.locType = locType;
        this.accuracy = accuracy;
        this.state = state;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }
}
