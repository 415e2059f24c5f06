/*
 * Thin wrappers over android.util.Log: log uses the fixed "MapHDM" tag at info level, while the
 * other methods take the caller's tag at info, debug or error level.
 */
package com.alsadex.modules.maphdm.common;

import android.util.Log;

/**
 * Log of the 3D map.
 */
public final class MapLog {

    private static final String TAG = "MapHDM";

    private MapLog() {
    }

    public static void logTagged(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
