/*
 * Reads memory figures from ActivityManager: the device's available RAM in bytes, and the Dalvik
 * private dirty memory of the process whose name equals AppInfo's cached package name, returned as
 * a decimal byte string.
 */
package com.prilania.cysdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.List;

/**
 * 获取手机应用内存工具类
 */

public class MemoryUtils {
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is the free memory of the whole device in bytes, not of this app.
        return memoryInfo.availMem;
    }

    public static String getAppPrivateDirtyMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        // Needs AppInfo.init to have run first; before that the package name is null, no process
        // matches, and "" is returned.
        String packageName = AppInfo.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (!StringUtils.isEmpty(processInfo.processName) && processInfo.processName.equals(packageName)) {
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{processInfo.pid});
                // Only the process named exactly like the package is measured. dalvikPrivateDirty
                // is in kilobytes, so multiplying by 1024 gives bytes, e.g. 2048 becomes
                // "2097152".
                int dirtyMemory = memoryInfo[0].dalvikPrivateDirty;
                return dirtyMemory * 1024 + "";
            }
        }

        return "";
    }
}
