package app.ui.view.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.collection.HViewGroup;
import com.prilania.cysdk.collection.WindowViewComparator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewRoots {
    /**
     * Filled by initReflection; while windowManager is null, getRootViews falls back to the
     * current activity's decor view.
     */
    private static Field viewsField;
    private static Object windowManager;
    private static boolean viewsIsList, viewsIsArray;

    @TargetApi(9)
    public static View[] getSortedViews() {
        View[] roots = getRootViews();
        if (roots.length > 1) {
            View[] copy = Arrays.copyOf(roots, roots.length);
            Arrays.sort(copy, viewComparator);
            return copy;
        } else {
            return roots;
        }
    }
    /**
     * Reads the window manager's mViews, a list on some versions and an array on others; any read
     * failure yields an empty array.
     */
    public static View[] getRootViews() {
        View[] roots = {};
        if (windowManager != null) {
            try {
                if (viewsIsList) {
                    // Passing the empty array makes toArray allocate one of the right size.
                    roots = ((ArrayList<View>) viewsField.get(windowManager)).toArray(roots);
                } else if (viewsIsArray) {
                    roots = (View[]) viewsField.get(windowManager);
                }
            } catch (Exception ignored) {}
        } else {
            Activity activity = DeviceInfo.getInstance().getActivity();
            if (activity != null) {
                roots = new View[]{activity.getWindow().getDecorView()};
            }
        }
        return roots;
    }

    /**
     * Classifies a root view by window type first, then by its class when the params are not
     * window params or no type check matches.
     */
    public static String getWindowTypeName(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof WindowManager.LayoutParams) {
            int type = ((WindowManager.LayoutParams) layoutParams).type;
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) return getMainWindowName();
            //[1,99] application windows
            if (type < 99 && v.getClass() == decorViewClass) return "/DialogWindow";
            //[1000,1999] sub-windows
            if (type < 1999 && v.getClass() == popupViewClass) return "/PopupWindow";
            if (type < 2999) return "/CustomWindow";//[2000,2999] system windows
        }
        Class c = v.getClass();
        if (c == decorViewClass) return "/DialogWindow";
        if (c == popupViewClass) return "/PopupWindow";
        return "/CustomWindow";
    }

    public static String getMainWindowName() { return "/MainWindow"; }

    public static Comparator<View> viewComparator = new WindowViewComparator();

    /**
     * Runs once; resolves the global window manager and the decor and popup view classes, whose
     * names differ by SDK level. Each failed lookup is ignored, leaving its field null or false.
     */
    public static void initReflection() {
        if (initialized) return;
        // SDK 17 and above keep the root list in WindowManagerGlobal.
        String className = Build.VERSION.SDK_INT >= 17? "android.view.WindowManagerGlobal" : "android.view.WindowManagerImpl";
        try {
            Class wmClass = Class.forName(className);
            String globalWindowManagerFiledName = Build.VERSION.SDK_INT >= 17?
                    "sDefaultWindowManager" : (Build.VERSION.SDK_INT >= 13 ? "sWindowManager": "mWindowManager");

            viewsField = wmClass.getDeclaredField("mViews");
            Field windowManagerField = wmClass.getDeclaredField(globalWindowManagerFiledName);

            viewsField.setAccessible(true);

            if (viewsField.getType() == ArrayList.class) {
                viewsIsList = true;
            } else if (viewsField.getType() == View[].class) {
                viewsIsArray = true;
            }
            windowManagerField.setAccessible(true);
            windowManager = windowManagerField.get(null);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException ignored) {}

        try {
            // On SDK 23 and above two decor class names are tried in turn.
            if (Build.VERSION.SDK_INT < 23) {
                decorViewClass = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
            } else {
                try {
                    decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                } catch (ClassNotFoundException e) {
                    try { decorViewClass = Class.forName("com.android.internal.policy.DecorView"); }
                    catch (ClassNotFoundException ignored) {}
                }
            }
        } catch (ClassNotFoundException ignored) {
        }

        try {
            if (Build.VERSION.SDK_INT >= 23) {
                popupViewClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
            } else {
                popupViewClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
            }
        } catch (ClassNotFoundException ignored) {
        }

        initialized = true;
    }

    private static Class decorViewClass, popupViewClass;
    private static boolean initialized;

    /**
     * Returns the first child of a root view if it is an HViewGroup, else null.
     */
    public static HViewGroup findHViewGroup(View window) {
        if (window instanceof ViewGroup) {
            ViewGroup rv = (ViewGroup) window;
            if (rv.getChildCount() > 0) {
                View v = rv.getChildAt(0);
                if (v instanceof HViewGroup) {
                    return (HViewGroup) v;
                }
            }
        }
        return null;
    }

    /**
     * Same check as findHViewGroup, applied to any view.
     */
    public static HViewGroup findChildHViewGroup(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup hvg = (ViewGroup) v;
            if (hvg.getChildCount() > 0) {
                View c = hvg.getChildAt(0);
                if (c instanceof HViewGroup) {
                    return (HViewGroup) c;
                }
            }
        }
        return null;
    }
}
