package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.DialogFragment;

import app.config.AppConfig;
import app.page.tracker.Callback;
import app.ui.view.collect.CollectListener;
import app.ui.view.util.PluginResources;

import base.sdk.core.util.UiThread;

import com.prilania.cysdk.collection.ActivityMonitor;
import com.prilania.cysdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Circle mode, where elements on screen are tagged on the device. Entering it puts the tip window
 * (with its floating button, tags overlay and magnifier) over the app's current activity; the
 * chooser's switch turns picking on and off, and close leaves the mode.
 */
public class CircleManager {
    private static final CircleManager instance = new CircleManager();
    private boolean inForeground;
    private boolean active;
    private boolean enabled;
    private int openDialogs;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private CircleTipWindow tipView;
    private final TagsOwner nodeCollector = new TagsOwner();
    private final Callback pageCallback = new PageCallback(this);
    /** Walks the page once its tags are set (CaptureCheckAction), for the web views on it. */
    public CollectListener tag = new SnapshotElementsListener(this);

    public static CircleManager getInstance() {
        return instance;
    }

    /** Whether circle mode's window is showing over the app. */
    public boolean isInForeground() {
        return inForeground;
    }

    /** Whether circle mode is on, picking or not. */
    public boolean isActive() {
        return active;
    }

    /** Whether taps on the page pick elements (the chooser's switch). */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns picking on or off. The first time on enters circle mode over the current activity, if
     * the companion app's resources are there in a version the SDK supports. Off leaves the
     * floating button, so the app can be used and picking turned on again.
     */
    public void setEnabled(boolean enabled) {
        if (!active) {
            Activity activity = getCurrentActivity();
            if (!enabled || activity == null) {
                return;
            }
            if (!PluginResources.isLoaded()) {
                PluginResources.loadPlugin(activity, AppConfig.appPackage);
            }
            if (!PluginResources.isReady()) {
                Logger.logError("CircleManager", "no companion app " + AppConfig.appPackage + " of version 70 or later: version " + PluginResources.getVersionCode());
                return;
            }
            activityRef = new WeakReference<>(activity);
            tipView = new CircleTipWindow(activity.getApplicationContext(), this);
            tipView.show();
            active = true;
            inForeground = true;
        }
        this.enabled = enabled;
        updateWindows();
    }

    /** Leaves circle mode: its windows go. */
    public void close() {
        if (!active) {
            return;
        }
        tipView.dismiss();
        tipView = null;
        active = false;
        enabled = false;
        inForeground = false;
        openDialogs = 0;
    }

    /** Marks the tags again on the page (CaptureCheckAction); on the main thread. */
    public void refreshCapture() {
        new CaptureCheckAction(this).call();
    }

    /**
     * "page": another page shows; circle mode follows it and marks its tags once it is laid out.
     */
    public void onEvent(String event, Object data) {
        if ("page".equals(event) && active) {
            activityRef = new WeakReference<>(getCurrentActivity());
            UiThread.postOnUI(new RefreshCaptureAction(this));
        }
    }

    /** Run when an activity of the app resumes. */
    public Callback getPageCallback() {
        return pageCallback;
    }

    public CircleTipWindow getTipView() {
        return tipView;
    }

    public TagsOwner getNodeCollector() {
        return nodeCollector;
    }

    /** The page circle mode is over. */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /** The activity on screen. */
    public Activity getCurrentActivity() {
        return ActivityMonitor.getInstance().getCurrentActivity();
    }

    /**
     * Shows one of circle mode's dialogs on the current activity; circle mode's own windows, which
     * lie above the app's, hide until the last dialog is dismissed.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        openDialogs++;
        updateWindows();
        dialog.show(activity.getFragmentManager(), tag);
    }

    /** Each of circle mode's dialogs calls this as it goes. */
    public void onDialogDismissed() {
        openDialogs = Math.max(0, openDialogs - 1);
        updateWindows();
    }

    private void updateWindows() {
        if (!active) {
            return;
        }
        if (openDialogs > 0) {
            tipView.hideWindows();
        } else {
            tipView.showWindows(enabled);
            if (enabled) {
                refreshCapture();
            }
        }
    }
}
