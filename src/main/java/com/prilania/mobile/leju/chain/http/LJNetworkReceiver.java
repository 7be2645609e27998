/*
 * Maps the active network reported by ConnectivityManager onto the four int constants. It checks
 * in turn for no connection, Wi-Fi, a link that is not cellular, and then the cellular subtype.
 */
package com.prilania.mobile.leju.chain.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells the kind of network the device is on: none, Wi-Fi, a slow 2G link or other mobile data.
 */
public class LJNetworkReceiver {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_MOBILE = 5;

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        // Any connected type other than Wi-Fi or cellular, such as Ethernet, counts as mobile.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_MOBILE;
        // Only these five older radio technologies count as 2G; every other subtype, including
        // unknown ones, falls through to NETWORK_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            default:
                return NETWORK_MOBILE;
        }
    }
}
