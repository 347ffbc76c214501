package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent (com.umeng.umsdk:analytics). The served SDK's classes
 * fail the JVM's bytecode verifier, so they cannot run on the JVM hosts here. This stand-in sends
 * nothing anywhere: it only writes each call to the log (tag "MobclickAgent"), with the members
 * the app calls.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Umeng derives sessions and time spent from paired onResume and onPause calls; this stub only
     * logs each call.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "onEventValue " + eventId + " " + map + " " + value);
    }

    public static void reportError(Context context, Throwable error) {
        Log.d(TAG, "reportError", error);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, "reportError " + error);
    }
}
