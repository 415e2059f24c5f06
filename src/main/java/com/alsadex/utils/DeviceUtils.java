/*
 * Facts about the device: its ANDROID_ID setting, read through the application's content resolver,
 * and whether the OS level is at least Honeycomb.
 */
package com.alsadex.utils;

import android.os.Build;
import android.provider.Settings;

import com.alsadex.Application;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getPhoneId() {
        return Settings.Secure.getString(Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
