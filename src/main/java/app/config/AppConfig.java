/*
 * Holds process-wide mutable settings as public static fields that any code can read or overwrite,
 * plus one method that chooses a configuration URL. Fields such as the version, the database and
 * table names and the endpoint URLs start with fixed defaults. The rest start at Java defaults
 * (null, false or 0).
 */
package app.config;

import android.app.Activity;

import com.prilania.cysdk.collection.SdkSettings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class AppConfig {

    public static Activity currentActivity;

    public static String currentPage;

    public static Random random = new Random();

    public static String vendorName = "eju";

    public static String appPackage = "com.prilania.cydc";

    public static String databaseName = "cyio.db";

    public static String logTable = "clientlog";

    public static boolean isInitialized = false;

    public static boolean flagI = false;

    public static boolean flagJ = false;

    public static boolean flagK = false;

    public static boolean useSystemServerProp = false;

    public static boolean enabled = true;

    public static boolean flagQ = false;

    public static boolean flagR = false;

    public static boolean nativePageLogged = false;

    public static String version = "1.5.0.0";

    public static double sampleWeight;

    public static double sampleRatio;

    public static String offlineConfigUrl = "http://cdn.collector.example/sdkoff";

    public static String onlineConfigUrl = "http://cdn.collector.example/sdkon";

    public static String selectedManagerUrl = "https://cdn.collector.example/sdk-selected_manager/";

    public static String configGetUrl = "http://cdn.config-host.example/sdkconf/get";

    public static String deviceTag;

    public static Activity resumedActivity;

    /** An H5 page has been logged since the last native page. */
    public static boolean hasLogH5;

    /** The last native page log followed an H5 page. */
    public static boolean lastActConWeb;

    /** The next native page log starts a new session. */
    public static boolean needChangeSessionId;

    /** The native page after an H5 page has been logged. */
    public static boolean h5ExitLogged;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Returns offlineConfigUrl once SdkSettings.sdkStarted is true and onlineConfigUrl before
     * that. The flag is checked on each call, so a change to it or to either field takes effect on
     * the next call.
     */
    public static String getConfigUrl() {
        if (SdkSettings.sdkStarted) {
            return offlineConfigUrl;
        } else {
            return onlineConfigUrl;
        }
    }
}
