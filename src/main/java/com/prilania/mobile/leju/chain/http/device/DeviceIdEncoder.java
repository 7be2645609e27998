package com.prilania.mobile.leju.chain.http.device;

import android.text.TextUtils;

import com.prilania.mobile.leju.chain.lib.utils.AppUtils;

/**
 * 由 MAC 地址生成设备ID: 去掉分隔符、转小写后取 MD5 (32 位十六进制).
 * MAC 为空或是系统对所有应用返回的 02:00:00:00:00:00 时返回 null, 由调用方改用 UUID.
 */
public class DeviceIdEncoder {

    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static String encode(String mac) {
        if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
            return null;
        }
        return AppUtils.md5(mac.replace(":", "").replace("-", "").toLowerCase());
    }
}
