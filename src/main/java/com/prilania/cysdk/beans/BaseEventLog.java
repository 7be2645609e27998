/*
 * Each getter reads its value at call time from DeviceInfo, AppInfo, SdkSettings, CollectionSdk or
 * android.os.Build. Subclasses' toJson methods choose which of these fields to include, without
 * storing them.
 */
package com.prilania.cysdk.beans;

import android.os.Build;

import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.AppInfo;

/**
 * The app and device fields every log carries.
 */
public abstract class BaseEventLog extends EventLog {

    public String getAppKey() {
        return DeviceInfo.getInstance().getAppKey();
    }

    public String getAppVersion() {
        return AppInfo.getVersionName();
    }

    public String getChannel() {
        return SdkSettings.getInstance().getChannel();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A fixed string, not read from the device.
     */
    public String getPlatform() {
        return "Android";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getVisitorId() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    /**
     * Read on each call, so a log serialized after a session change carries the new session id.
     */
    public String getSessionSerial() {
        return CollectionSdk.getSessionId();
    }
}
