package com.prilania.cysdk.collection;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import app.config.AppConfig;
import app.event.EventBus;
import app.page.tracker.task.ClickEvent;
import app.ui.view.util.ViewRoots;

import com.prilania.cysdk.beans.PageEventLog;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.beans.UserEventLog;
import com.prilania.cysdk.receive.WifiBroadcastReceiver;
import com.prilania.cysdk.utils.AppInfo;
import com.prilania.cysdk.utils.UniqueID;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * The analytics SDK's entry: init with the app key, then custom events, page elements, the start
 * message and the crash callback.
 */
public class CollectionSdk {
    private static final CollectionSdk instance = new CollectionSdk();
    private static boolean initialized;
    private static String sessionId;
    private Context context;
    private CallbackListener callback;

    public static CollectionSdk getInstance() {
        return instance;
    }

    /**
     * The SDK runs in the app's main process only.
     */
    public static boolean isEnabled(Context context) {
        return Build.VERSION.SDK_INT < 28 || context.getPackageName().equals(Application.getProcessName());
    }

    public static void initSdk(Context context, String appKey) {
        initWithUniqueId(context, appKey, null);
    }

    /**
     * Sets up the device info, the log store and the activity, network and screen monitors, starts
     * a session and asks the config server how logs go out. The IMEI, when known, is part of the
     * device's unique id.
     */
    public static void initWithUniqueId(Context context, String appKey, String imei) {
        Context app = context.getApplicationContext();
        boolean newApp = instance.context != app;
        instance.context = app;
        if (imei != null) UniqueID.imei = imei;
        AppInfo.init(app);
        DeviceInfo.getInstance().init(app, appKey);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        SdkSettings.getInstance().setResolution(metrics.widthPixels + "*" + metrics.heightPixels);
        ViewRoots.initReflection();
        EventDatabase.init(app);
        ActivityMonitor.getInstance().register((Application) app);
        if (newApp) {
            app.registerReceiver(new WifiBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            new ScreenStateMonitor(app).setListener(new ScreenStateMonitor.ScreenListener() {
                @Override
                public void onScreenOn() {
                }

                @Override
                public void onScreenOff() {
                    SdkSettings.getInstance().setBackgroundProcessTime(System.currentTimeMillis());
                }
            });
        }
        sessionId = UUID.randomUUID().toString();
        SdkSettings.getInstance().setEnabled(true);
        initialized = true;
        EventBus.post(new LogConfigTask());
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** The native page the app starts on. */
    public static void setCurrentPage(String page) {
        AppConfig.currentPage = page;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }

    public CallbackListener getCallback() {
        return callback;
    }

    public void setDebug(boolean debug) {
        SdkSettings.debug = debug;
        SdkSettings.debugLogging = debug;
    }

    /** The element tags defined for this app. */
    public List getTags() {
        return TagStore.getInstance().getTags();
    }

    /**
     * Keeps a page element to send with the next page log.
     */
    public void addPageElement(String cls, JSONObject element) {
        try {
            SdkSettings.pendingEvents.add(new JSONObject().put("cls", cls).put("element", element));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A custom event ("client_eventu"): its id and its value as JSON text.
     */
    public void trackEvent(String eventId, String value) {
        if (!initialized) return;
        UserEventLog log = new UserEventLog();
        log.setEventId(eventId);
        log.setEventValue(value);
        log.setEventType("1");
        EventBus.post(new ClickEvent(log));
    }

    /**
     * Sends the start message ("client_start") at once, before returning.
     */
    public void postStartMessage() {
        if (!initialized) return;
        final PageEventLog log = new PageEventLog();
        log.setPageName(AppConfig.currentPage);
        log.setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUploader.uploadLog(log);
            }
        });
        sender.start();
        try {
            sender.join(5000);
        } catch (InterruptedException ignored) {
        }
    }
}
