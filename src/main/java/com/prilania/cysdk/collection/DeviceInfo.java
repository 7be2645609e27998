package com.prilania.cysdk.collection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The app key, the device and the network the SDK reports, set up by CollectionSdk.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private Context context;
    private String appKey;
    private String deviceId;
    private String networkType;

    public static DeviceInfo getInstance() {
        return instance;
    }

    void init(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.deviceId = new AndroidIdHolder(this.context).getAndroidId();
        detectNetworkType(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /** The activity on screen. */
    public Activity getActivity() {
        return ActivityMonitor.getInstance().getCurrentActivity();
    }

    /** The name a page goes by: its activity's class name. */
    public String getPageName(Activity activity) {
        return activity.getClass().getName();
    }

    /** The name of the page on screen, or null when none is. */
    public String getCurrentPageName() {
        Activity activity = getActivity();
        return activity == null ? null : getPageName(activity);
    }

    public String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length == 0 ? "" : Build.SUPPORTED_ABIS[0] + "/" + Runtime.getRuntime().availableProcessors();
    }

    /** Records the kind of network now up: WIFI, MOBILE or NONE. */
    @SuppressWarnings("deprecation")
    public void detectNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) networkType = "NONE";
        else networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public String getNetworkType() {
        return networkType;
    }
}
