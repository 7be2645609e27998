/*
 * Handles connectivity broadcasts. It clears AppConfig.isInitialized, re-detects the network type
 * through the DeviceInfo singleton, and, when a mobile or Wi-Fi link is connected, posts a
 * StartUploadEvent and sets isInitialized back to true. All state it changes lives in static
 * AppConfig fields and in DeviceInfo.
 */
package com.prilania.cysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.event.EventBus;
import app.config.AppConfig;
import app.page.tracker.StartUploadEvent;

import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.utils.Logger;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        if (intent == null) return;
        // With AppConfig.enabled false, the type is detected here up front, in addition to the
        // detection in the branches below.
        if (!AppConfig.enabled) {
            //检测网络状态
            DeviceInfo.getInstance().detectNetworkType(context);
        }
        //无论什么情况先置为FALSE
        AppConfig.isInitialized = false;
        // getNetworkInfo returns null on a device lacking that network type, which is why both
        // results are null-checked before isConnected is called.
        ConnectivityManager _ConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo _Mobile = _ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo _Wifi = _ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean _MobileConnected = _Mobile != null && _Mobile.isConnected();
        boolean _WifiConnected = _Wifi != null && _Wifi.isConnected();

        // If both NetworkInfo are null, nothing happens past the flag reset and isInitialized
        // stays false.
        if (_Mobile != null || _Wifi != null) {

            Logger.logInfo("", "================== 网络状态变化 -----mobNetInfo.isAvailable() " +
                " = " + (_Mobile != null && _Mobile.isAvailable()) + "------------mobNetInfo.isConnected() = " + _MobileConnected);

            // No link connected: only the network type is refreshed; no upload is started and
            // isInitialized stays false.
            if (!_MobileConnected && !_WifiConnected) {
                //检测网络状态
                DeviceInfo.getInstance().detectNetworkType(context);
            }

            else if (!(!_MobileConnected && !_WifiConnected)) {

                // Reached when at least one link is connected; this is the only path that sets
                // isInitialized back to true.
                EventBus.post(new StartUploadEvent(true));
                AppConfig.isInitialized = true;
                //检测网络状态
                DeviceInfo.getInstance().detectNetworkType(context);

            } else if (_MobileConnected && !_WifiConnected) {

                //检测网络状态
                DeviceInfo.getInstance().detectNetworkType(context);

            }
        }
    }
}
