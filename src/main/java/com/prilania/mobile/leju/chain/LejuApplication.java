package com.prilania.mobile.leju.chain;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.fenvenix.http.SystemConstants;
import com.prilania.mobile.leju.chain.lib.utils.AppUtils;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.ralratra.chat.EIMConfig;
import com.ralratra.chat.EIMInit;
import com.ralsanex.exposure.utils.ExposureConfig;

/**
 * The Application: the screen metrics, the main handler and the app version that screens read as
 * statics, all set in onCreate before any screen starts.
 */
public class LejuApplication extends Application {
    /** DisplayMetrics.density, for dp to px. */
    public static float density;
    /** DisplayMetrics.scaledDensity, for sp to px. */
    public static float scaledDensity;
    public static int screenWidthPixels;
    /** The screen height in px. */
    public static int screenHeightPixels;
    /** The corner radius of the rounded image and card widgets, 4dp in px. */
    public static int cornerRadius;
    /** A hairline, 0.5dp in px. */
    public static float lineHeight;
    public static Handler mainHandler;
    public static String version;
    /** The page name the analytics SDK starts on. */
    public static String cyioSdkParam = "WelcomActivity";
    private static LejuApplication instance;

    public static LejuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        screenWidthPixels = metrics.widthPixels;
        screenHeightPixels = metrics.heightPixels;
        cornerRadius = (int) (4 * density);
        lineHeight = 0.5f * density;
        mainHandler = new Handler(Looper.getMainLooper());
        version = AppUtils.getVersionName(this);
        SharedPrefUtil.init(this);
        ToastUtils.init(this);
        ExposureConfig.appId = getPackageName();
        // The IM/push module: its service, database and notification channels.
        EIMInit.init(this, new EIMConfig.Builder("YOUR_EIM_APP_ID").isUseDb(true).isEnableLog(SystemConstants.IS_LOG_DEBUG)
                .isDeBugMode(SystemConstants.IS_DEBUG).setNotifyIcon(R.drawable.lejuchain_logo).isUsePushNotification(true)
                .setReconnectNum(3).setReconncetIntervalTime(5000)
                .setXiaomi_push_id("YOUR_XIAOMI_APP_ID").setXiaomi_push_key("YOUR_XIAOMI_APP_KEY").build());
    }
}
