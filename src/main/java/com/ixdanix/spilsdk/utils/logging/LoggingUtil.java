package com.ixdanix.spilsdk.utils.logging;

import android.util.Log;

/**
 * The SDK log: every message goes to android.util.Log under one tag.
 */
public class LoggingUtil {

    public static final String TAG = "SpilSdk";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
