/*
 * Produces a device identifier, caching it in a static field for the rest of the process.
 * getDeviceId tries the telephony device ID, then DeviceIdEncoder.encode applied to the Wi-Fi MAC
 * address, and finally a random UUID kept in shared preferences, stopping at the first non-empty
 * result.
 */
package com.prilania.mobile.leju.chain.http.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

    private static String cachedMacAddress;
    private static String cachedDeviceId;

    /**
     * 设备ID
     */
    public static String getDeviceId(Context context) {
        // An exception from either hardware lookup, such as a denied permission, is only printed,
        // and the UUID fallback below still runs.
        try {
            if (TextUtils.isEmpty(cachedDeviceId)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                cachedDeviceId = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    cachedDeviceId = DeviceIdEncoder.encode(getMacAddress(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = getUuid(context);
        }
        return cachedDeviceId;
    }

    public static String getMacAddress(Context context) {
        // Exceptions are not caught here; when this is called through getDeviceId, they are caught
        // there.
        if (TextUtils.isEmpty(cachedMacAddress)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            cachedMacAddress = info.getMacAddress();
        }
        return cachedMacAddress;
    }

    /**
     * With a null context a fresh UUID is returned on every call and nothing is stored; otherwise
     * the first generated UUID is committed synchronously so later launches read the same value
     * back.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = null;
        String uuid = null;
        if (context != null) {
            sp = context.getSharedPreferences("leju_device_data_uuid", Context.MODE_PRIVATE);
            uuid = sp.getString("deviceuuid", "");
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (context != null) {
                sp.edit().putString("deviceuuid", uuid).commit();
            }
        }
        return uuid;
    }

}
