/*
 * Resolves a device identifier once per process and keeps it in a static field that every instance
 * shares. The first constructor call fills it. A value saved in private shared preferences is used
 * first. Otherwise it reads the secure android_id setting, falls back to the telephony device ID
 * or a random UUID, and saves the chosen value so later launches reuse it. Callers read it through
 * getAndroidId.
 */
package com.prilania.cysdk.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

import java.util.UUID;

public class AndroidIdHolder {

    /**
     * Shared across instances and threads; null or empty means it has not been resolved yet.
     */
    protected static String androidId;

    public AndroidIdHolder(Context context) {
        initAndroidId(context);
    }

    private void initAndroidId(Context context) {
        // Double-checked: the outer test skips the lock once a value is set, and the inner test
        // stops a thread that waited on the class lock from resolving again.
        if(StringUtils.isEmpty(androidId)) {
            synchronized (AndroidIdHolder.class) {
                if(StringUtils.isEmpty(androidId)) {
                    SharedPreferences preferences = context.getSharedPreferences("android_id.xml", Context.MODE_PRIVATE);
                    // This local shadows the static field, so assigning to it alone publishes
                    // nothing.
                    String androidId = preferences.getString("android_id", null);
                    if (androidId != null) {
                        AndroidIdHolder.androidId = androidId;
                    } else {
                        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                        try{
                            // The setting is replaced only when it equals this fixed value; any
                            // other result, including null, is used as is.
                            if ("9774d56d682e549c".equals(androidId)) {
                                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                String deviceId = tm.getDeviceId();
                                if (deviceId != null) {
                                    AndroidIdHolder.androidId = deviceId;
                                } else {
                                    androidId = UUID.randomUUID().toString();
                                    AndroidIdHolder.androidId = androidId;
                                }
                            }else {
                                AndroidIdHolder.androidId = androidId;
                            }
                        }catch (Exception e){
                            Logger.logError("","================androidid "+e.getMessage());
                            // Any exception here, such as a failing telephony lookup, falls back
                            // to a random UUID.
                            AndroidIdHolder.androidId = UUID.randomUUID().toString();
                        }
                        // apply writes asynchronously; the saved value sends later process starts
                        // down the preferences branch.
                        preferences.edit().putString("android_id", AndroidIdHolder.androidId).apply();
                    }
                }
            }
        }
    }

    public String getAndroidId(  ) {
        return androidId;
    }
}
