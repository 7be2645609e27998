/*
 * Probes at class load which optional view classes are present, records the results in static
 * flags, and offers instanceof checks gated by them. When the AndroidX RecyclerView is absent,
 * initRecyclerLayoutManager walks a given RecyclerView-named class up its hierarchy by reflection.
 * It finds a child-position method and the matching LayoutManager scroll queries and stores the
 * handles in static fields. All state is static and shared by every caller.
 */
package com.prilania.cysdk.collection;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

public class ScrollableViewDetector {
    public static boolean recyclerViewAvailable;
    public static boolean layoutManagerReady;

    public static boolean viewPagerAvailable;
    public static boolean webViewAvailable;

    /**
     * Filled by initRecyclerLayoutManager; meant to be used only after layoutManagerReady becomes
     * true.
     */
    public static Method getChildPositionMethod;
    public static Method getLayoutManagerMethod;
    public static Method canScrollHorizontallyMethod;
    public static Method canScrollVerticallyMethod;
    public static Class recyclerViewClass;

    static {
        // Flags start true and are cleared only when a class lookup fails.
        recyclerViewAvailable = true;
        viewPagerAvailable = true;
        webViewAvailable = true;

        try {
            Class cls = Class.forName("androidx.recyclerview.widget.RecyclerView");
            // A missing getChildAdapterPosition still counts as available, since only
            // ClassNotFoundException clears the flag.
            cls.getDeclaredMethod("getChildAdapterPosition", View.class);
        } catch (ClassNotFoundException e) {
            recyclerViewAvailable = false;
        } catch (NoSuchMethodException e) {
            //忽略，低版本Recycler里面是getChildPosition
        }

        try {
            // This probe sets no flag; a failure only prints a stack trace.
            Class.forName("androidx.swiperefreshlayout.widget.SwipeRefreshLayout");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Class.forName("androidx.viewpager.widget.ViewPager");
        } catch (ClassNotFoundException e) {
            viewPagerAvailable = false;
        }

        try {
            // webViewAvailable depends on this class, while isWebView tests against the platform
            // WebView type.
            Class.forName("com.tencent.smtt.sdk.WebView");
        } catch (ClassNotFoundException e) {
            webViewAvailable = false;
        }
    }

    public static void initRecyclerLayoutManager(Class clsRecyclerView, String clsName) {
        // Runs only when the AndroidX RecyclerView is absent and no earlier call has finished
        // setup, so a completed setup is not repeated.
        if (!recyclerViewAvailable && !layoutManagerReady) {
            // Only the name text is checked; any class name containing RecyclerView qualifies.
            if (clsName.contains("RecyclerView")) {
                try {
                    Class clsWithPositionMethod = findChildPositionMethod(clsRecyclerView);
                    if (clsWithPositionMethod == null || getChildPositionMethod == null) {
                        return;
                    }
                    // If any later step fails, layoutManagerReady stays false, so another call can
                    // retry, and handles set before the failure remain.
                    getLayoutManagerMethod = clsWithPositionMethod.getDeclaredMethod("getLayoutManager");
                    // Loads the nested LayoutManager of the class that declared the position
                    // method through that class's loader; for example, com.x.RecyclerView gives
                    // com.x.RecyclerView$LayoutManager.
                    Class cls = clsWithPositionMethod.getClassLoader().loadClass(clsWithPositionMethod.getName() + "$LayoutManager");
                    canScrollHorizontallyMethod = cls.getMethod("canScrollHorizontally");
                    canScrollVerticallyMethod = cls.getMethod("canScrollVertically");
                    // Stores the class that was passed in, not the ancestor that declared the
                    // method.
                    recyclerViewClass = clsRecyclerView;
                    layoutManagerReady = true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static boolean isWebView(Object view) {
        // The flag gates the test in the same way as isViewPager.
        return webViewAvailable && view instanceof WebView;
    }

    /**
     * Walks from the given class up to, but not including, ViewGroup. At each level it prefers
     * getChildAdapterPosition over getChildPosition and returns the first declaring class, or null
     * when no level declares either.
     */
    private static Class findChildPositionMethod(Class clsRecyclerView) {
        while (clsRecyclerView != null && !clsRecyclerView.equals(ViewGroup.class)) {
            getChildPositionMethod = null;
            try {
                getChildPositionMethod = clsRecyclerView.getDeclaredMethod("getChildAdapterPosition", View.class);
            } catch (NoSuchMethodException e) {
                //ignore
            }
            // The handle is static and is cleared at the start of each step, so only a method
            // declared by the current class counts as found here.
            if (getChildPositionMethod == null) {
                try {
                    getChildPositionMethod = clsRecyclerView.getDeclaredMethod("getChildPosition", View.class);
                } catch (NoSuchMethodException e) {
                    //ignore
                }
            }
            if (getChildPositionMethod != null)
                return clsRecyclerView;
            else
                clsRecyclerView = clsRecyclerView.getSuperclass();
        }
        return null;
    }

    public static boolean isViewPager(Object object) {
        // The flag keeps the ViewPager type from being used when the class lookup failed, and
        // false is returned instead.
        if (viewPagerAvailable)
            return object instanceof ViewPager;
        return false;
    }
}
