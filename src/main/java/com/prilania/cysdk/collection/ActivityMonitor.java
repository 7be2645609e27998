package com.prilania.cysdk.collection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.adskip.AdSkip;
import app.config.AppConfig;
import app.event.EventBus;
import app.page.tracker.task.ClickEvent;
import app.ui.view.util.ViewRoots;
import app.view.Callback;

import com.prilania.cysdk.beans.ActivityRecord;
import com.prilania.cysdk.beans.PageLogEntry;
import com.prilania.cysdk.circle.CircleManager;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one on screen, a page log for each move between them, and
 * the hooks each window gets (an HViewGroup for taps, a JsInjectChromeClient on each WebView).
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor instance = new ActivityMonitor();
    private WeakReference<Activity> current = new WeakReference<>(null);
    private int decorViewHash;
    private int startedActivities;
    private Callback pageCallback;
    private ClickEventHandler clickHandler;
    private HandlerThread clickThread;

    public static ActivityMonitor getInstance() {
        return instance;
    }

    void register(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /** Whether one of the app's activities is started, i.e. the app shows. */
    boolean isStarted() {
        return startedActivities > 0;
    }

    public int getDecorViewHash() {
        return decorViewHash;
    }

    public String getViewRootName(View root) {
        return ViewRoots.getWindowTypeName(root);
    }

    /** Runs once the next native page log after an H5 page is written. */
    public void setCallback(Callback callback) {
        pageCallback = callback;
    }

    public Callback getPageCallback() {
        return pageCallback;
    }

    /** Where collected taps go to be uploaded. */
    public synchronized ClickEventHandler getClickHandler() {
        if (clickHandler == null) {
            clickThread = new HandlerThread("cyio-click");
            clickThread.start();
            clickHandler = new ClickEventHandler(clickThread.getLooper(), this);
        }
        return clickHandler;
    }

    /** Lets go of the screen and the click thread, as the process ends. */
    public synchronized void release() {
        current.clear();
        AppConfig.currentActivity = null;
        AppConfig.resumedActivity = null;
        if (clickThread != null) clickThread.quitSafely();
        clickThread = null;
        clickHandler = null;
    }

    /**
     * Puts an HViewGroup under each window's root view that has none yet (a PHViewGroup for a
     * popup), and wraps each WebView's chrome client in a JsInjectChromeClient.
     */
    public void scanDecorViews(boolean fromWindow) {
        for (View root : ViewRoots.getRootViews()) {
            if (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() == 0) continue;
            if (ViewRoots.findHViewGroup(root) == null) {
                String name = getViewRootName(root);
                HViewGroup group = "/PopupWindow".equals(name)
                        ? new PHViewGroup(root.getContext(), (ViewGroup) root, name)
                        : new HViewGroup(root.getContext(), (ViewGroup) root, name);
                group.setSettingTag(fromWindow);
            }
            hookWebViews(root);
        }
    }

    private void hookWebViews(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            WebChromeClient client = webView.getWebChromeClient();
            if (!(client instanceof JsInjectChromeClient)) {
                webView.setWebChromeClient(new JsInjectChromeClient(webView, client == null ? new WebChromeClient() : client));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hookWebViews(group.getChildAt(i));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        AppConfig.currentActivity = activity;
        AppConfig.resumedActivity = activity;
        decorViewHash = activity.getWindow().getDecorView().hashCode();
        scanDecorViews(false);
        // A resumed activity's window is added to the window manager only after this callback: it
        // is hooked once its decor view is attached.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                scanDecorViews(false);
            }
        });
        AdSkip.init(activity);
        CircleManager.getInstance().getPageCallback().run();
        String name = activity.getClass().getName();
        String now = String.valueOf(System.currentTimeMillis());
        SdkSettings settings = SdkSettings.getInstance();
        ActivityRecord last = settings.getProfile();
        if (last != null && !name.equals(last.name)) {
            PageLogEntry entry = new PageLogEntry();
            entry.setPreviousPage(last.name);
            entry.setPreviousTime(last.timestamp);
            entry.setCurrentPage(name);
            entry.setTimestamp(now);
            entry.setSessionId(CollectionSdk.getSessionId());
            EventBus.post(new ClickEvent(entry));
        }
        if (last == null || !name.equals(last.name)) settings.setProfile(new ActivityRecord(name, now));
        // The native page is logged: an H5 page that loads in it now is logged at once.
        AppConfig.currentPage = name;
        AppConfig.nativePageLogged = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) SdkSettings.getInstance().setBackgroundProcessTime(System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == current.get()) {
            current.clear();
            AppConfig.currentActivity = null;
        }
    }
}
