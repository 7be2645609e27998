package com.prilania.cysdk.utils;

import android.content.Context;

import com.prilania.cysdk.collection.DeviceInfo;

public class AppUtils {

    /**
     * Whether logs can go out now: the device has a network.
     */
    public static boolean isAppAvailable(Context context) {
        DeviceInfo.getInstance().detectNetworkType(context);
        return !"NONE".equals(DeviceInfo.getInstance().getNetworkType());
    }
}
