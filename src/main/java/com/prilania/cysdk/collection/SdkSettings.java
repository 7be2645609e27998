package com.prilania.cysdk.collection;

import com.prilania.cysdk.beans.ActivityRecord;
import com.prilania.cysdk.beans.ClientSettings;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's switches and state. The log config from the config server says how logs go out:
 * uploadType 1 sends each at once, 2 stores them and sends them uploadValue at a time.
 */
public class SdkSettings {
    public static boolean debugLogging;
    public static boolean debug;
    /** Paths name each view's id. */
    public static boolean defaultFlag = true;
    /** With defaultFlag, a tag's path keeps only the last id. */
    public static boolean defaultFlagCopy;
    /** A test environment: logs go to the collector's offline URL. */
    public static boolean sdkStarted;
    /** Where the last tap was, in screen pixels. */
    public static int[] tmpLocation = new int[2];
    /** How many logs are stored for a later upload. */
    public static long lastSessionTime;
    public static String systemServerProp;
    public static String processName;
    public static long startTimeMillis;
    /** Page elements to send with the next page log. */
    public static List<JSONObject> pendingEvents = new CopyOnWriteArrayList<>();

    private static final SdkSettings instance = new SdkSettings();
    private boolean enabled;
    private String logConfig;
    private String channel = "android";
    private String resolution;
    private ActivityRecord profile;
    private ClientSettings webProfile = new ClientSettings("", "");
    private long backgroundProcessTime = -1;
    private String deviceId;
    private int gestureType;
    private boolean hasSentAdsLog;

    public static SdkSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getEventType() {
        return configValue("uploadType", 1);
    }

    public int getBulkSize() {
        return configValue("uploadValue", 50);
    }

    private int configValue(String name, int fallback) {
        try {
            return new JSONObject(logConfig).optInt(name, fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    public void setSystemServerProp(String logConfig) {
        this.logConfig = logConfig;
    }

    public String getSystemServerProp() {
        return logConfig;
    }

    public String getChannel() {
        return channel;
    }

    public String getResolution() {
        return resolution;
    }

    void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /** The H5 page last recorded. */
    public ClientSettings getServerSettings() {
        return webProfile;
    }

    public void setWebProfile(ClientSettings webProfile) {
        this.webProfile = webProfile;
    }

    /** The native page last recorded. */
    public ActivityRecord getProfile() {
        return profile;
    }

    public void setProfile(ActivityRecord profile) {
        this.profile = profile;
    }

    /** When the app went to the background, or -1. */
    public long getBackgroundProcessTime() {
        return backgroundProcessTime;
    }

    public void setBackgroundProcessTime(long backgroundProcessTime) {
        this.backgroundProcessTime = backgroundProcessTime;
    }

    /** The time of the last page change. */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Whether client_start logs carry the element's path and text. */
    public boolean isPositionFlag() {
        return false;
    }

    /** Whether the app is on screen, back from the background or never gone to it. */
    public boolean isFromBackground() {
        return ActivityMonitor.getInstance().isStarted();
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public boolean hasSentAdsLog() {
        return hasSentAdsLog;
    }

    public void setHasSentAdsLog(boolean hasSentAdsLog) {
        this.hasSentAdsLog = hasSentAdsLog;
    }
}
