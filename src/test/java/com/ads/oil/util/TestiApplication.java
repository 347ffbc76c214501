/*
 * Runs AppRig.startServers right after the app's own onCreate, for every Robolectric run of this
 * application.
 */
package com.ads.oil.util;

import com.ads.oil.AppRig;

/**
 * The application as every test and the start host run it (Robolectric takes "Test" + the
 * manifest's application class): the app itself, with the server stand-in started and the
 * Retrofit base URL setting pointed at it before any screen can call, so no run reaches the fixed
 * IP or the named hosts.
 */
public class TestiApplication extends iApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            AppRig.startServers();
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions, so a failed start is rethrown unchecked
            // and stops the run.
            throw new IllegalStateException(e);
        }
    }
}
