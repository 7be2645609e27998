/*
 * Maps a permission's name, ignoring case, to the short label used in both permission dialogs and
 * as their dedup key. The two location permissions share one label, and so do the two storage
 * permissions.
 */
package com.prilania.mobile.leju.chain.permission;

import android.Manifest;
import android.text.TextUtils;

import lib.permission.core.Permission;

public class PermissionUtil {
    public static String getPermissionDesc(Permission permission) {
        // This default is returned for a null permission, an empty name, or any name not listed
        // below.
        String desc = "相关";
        if (permission != null && !TextUtils.isEmpty(permission.name)) {
            if (permission.name.equalsIgnoreCase(Manifest.permission.CALL_PHONE)) {
                desc = "拨打电话";
            } else if (permission.name.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                desc = "相机";
            } else if (permission.name.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    permission.name.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                desc = "定位";
            } else if (permission.name.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                desc = "录音";
            } else if (permission.name.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                desc = "手机信息";
            } else if (permission.name.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permission.name.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                desc = "存储";
            }
        }
        return desc;
    }
}
