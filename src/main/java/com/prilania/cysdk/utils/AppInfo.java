/*
 * Caches the host app's package name, version name and version code in static fields during the
 * first successful init, for later reads through the static getters.
 */
package com.prilania.cysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String packageName;
    private static String versionName;
    private static String versionCode;

    private static Context appContext;

    public static boolean init(Context context_) {
        // Once appContext is set, later calls return at once, so the fields keep the values from
        // the first successful init.
        if (appContext != null) return true;
        packageName = context_.getPackageName();

        try {
            // If this throws NameNotFoundException, appContext stays null, init returns false and
            // a later call tries again; packageName is already set by then.
            appContext = context_.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            // Stored as a decimal string, e.g. version code 42 becomes "42".
            versionCode = packageInfo.versionCode + "";

        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appContext != null;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getPackageName() {
        return packageName;
    }
}
