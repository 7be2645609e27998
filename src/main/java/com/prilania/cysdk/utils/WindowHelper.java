package com.prilania.cysdk.utils;

import android.view.ViewGroup;

import com.prilania.cysdk.collection.ActivityMonitor;

/**
 * The fragment pages shown, the current and the one before, and window fixes.
 */
public class WindowHelper {
    public static String currentPageName = "";
    public static String previousPageName = "";

    /**
     * A popup whose views still animate is hooked once the animations are over.
     */
    public static void fixPopupWindow(ViewGroup popupRoot) {
        popupRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityMonitor.getInstance().scanDecorViews(false);
            }
        }, 500);
    }
}
