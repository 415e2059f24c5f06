/*
 * Connectivity checks built on the active network that ConnectivityManager reports. A null active
 * network counts as not connected.
 */
package com.alsadex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsadex.Application;

/**
 * The device's network, as Android's ConnectivityManager sees it.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        NetworkInfo network = getActiveNetwork();
        return network != null && network.isConnected();
    }

    public static boolean isWifiConnected() {
        // isConnected runs first, so the second lookup happens only when a network exists. Each
        // lookup queries the manager again.
        return isConnected() && getActiveNetwork().getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network.
        return manager.getActiveNetworkInfo();
    }
}
