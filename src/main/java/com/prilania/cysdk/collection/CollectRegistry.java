/*
 * Starts the view walk for every window root and provides checks on a view's ancestors.
 * collectViews() counts the roots named "/MainWindow" and keeps the roots that pass
 * isValidContainer() and are not "/CustomWindow". For each kept root it finds the decor
 * FrameLayout and hands its first child to collectView(). collectView() seeds a root CollectItem
 * whose three path strings are the root name without a leading slash, and calls collect(), which
 * recurses through the tree. hasListAncestor() and hasListParent() walk up the parent chain to
 * detect list-like ancestors.
 */
package com.prilania.cysdk.collection;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.ViewRoots;

import com.prilania.cysdk.circle.PartFrameLayout;
import com.prilania.cysdk.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Starts the collection of view items from the root views of the windows.
 */
public class CollectRegistry {
    static {
        new ArrayList<>();
    }

    /**
     * Returns the helper singleton instance.
     *
     * @return
     */
    static ActivityMonitor getHelper() {
        return ActivityMonitor.getInstance();
    }

    /**
     * Returns whether the touched view has a list ancestor.
     *
     * @param view The touched view
     * @return True when the touched view has a list ancestor otherwise false
     */
    public static boolean hasListAncestor(final View view) {
        if (view == null)
            return false;
        ViewParent parent = view.getParent();
        while (parent != null) {
            // Returns true as soon as RecyclerView support is available or a ViewPager ancestor is
            // found; otherwise only a RecyclerView whose layout manager scrolls horizontally
            // counts.
            if (ScrollableViewDetector.recyclerViewAvailable || ScrollableViewDetector.isViewPager(parent)) {
                return true;
            }
            // Reflection failures are logged and the walk moves on to the next ancestor instead of
            // failing.
            try {
                if (ScrollableViewDetector.layoutManagerReady && parent.getClass().equals(ScrollableViewDetector.recyclerViewClass) &&
                        (Boolean) ScrollableViewDetector.canScrollHorizontallyMethod.invoke(ScrollableViewDetector.getLayoutManagerMethod.invoke(parent))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Returns whether the view is a possible collection start container: the decor view, or a visible
     * view group that is not a {@link PartFrameLayout}.
     *
     * @param view
     * @return
     */
    public static boolean isValidContainer(final View view, final String rootName, final boolean isMulti) {
        // The current decor view, matched by hash code, is always accepted, even when the
        // multi-window checks would reject it.
        if (view.hashCode() == ActivityMonitor.getInstance().getDecorViewHash()) {
            return true;
        }
        // The visibility, size and "/MainWindow" name checks apply only when several main windows
        // exist; otherwise any ViewGroup that is not a PartFrameLayout passes.
        return !(view instanceof PartFrameLayout) &&
                view instanceof ViewGroup &&
                !(isMulti && (view.getWindowVisibility() == View.GONE || view.getVisibility() != View.VISIBLE || TextUtils.equals(rootName, "/MainWindow") || view.getWidth() == 0 || view.getHeight() == 0));
    }

    public static void collectView(final View view, final String rootName, final CollectListener listener) {
        if (view == null)
            return;
        int[] globalLocation = new int[2];
        view.getLocationOnScreen(globalLocation);
        // The root counts as at the origin only when both screen coordinates are 0; the flag is
        // then passed to every descendant.
        boolean atOrigin = globalLocation[0] == 0 && globalLocation[1] == 0;

        // The root starts with state 2 when it is pressed, which lets its children be marked as
        // pressed content in collectChildren.
        int vs = view.isPressed() ? 2 : 0;
        String trimmedRootName = rootName.trim();
        // The root's inAdapterView flag depends only on whether the root itself is a container;
        // parentPath starts empty.
        final CollectItem temp = new CollectItem(view, 0, -1, vs, CollectItem.isContainerView(view), atOrigin, false, false,
                stripSlash(trimmedRootName),
                stripSlash(trimmedRootName),
                stripSlash(trimmedRootName),
                "", listener);
        temp.collect();
    }

    private static String stripSlash(String xPath) {
        // Removes one leading slash only, e.g. "/MainWindow" becomes "MainWindow"; null and empty
        // strings are returned unchanged.
        return !StringUtils.isEmpty(xPath) && xPath.indexOf("/") == 0 ? xPath.substring(1, xPath.length()) : xPath;
    }

    public static void collectViews(final View[] rootViews, final CollectListener listener) {
        // More than one root named "/MainWindow" switches isValidContainer() into its stricter
        // multi-window checks.
        final boolean isMulti = countMainWindows(rootViews) > 1; // 多个主窗口
        final ActivityMonitor mgr = CollectRegistry.getHelper();
        try {
            int len = rootViews.length;
            for (int i = 0; i < len; i++) {
                final View topView = rootViews[i];
                String topName = mgr.getViewRootName(topView);
                if (isValidContainer(topView, topName, isMulti) && !TextUtils.equals(topName, "/CustomWindow")) {
                    final FrameLayout decorRoot = ViewRoots.findHViewGroup(topView);
                    if (decorRoot != null) {
                        // Collection starts at the decor's first child rather than the decor
                        // itself.
                        collectView(decorRoot.getChildAt(0), topName, listener);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }

    public static int countMainWindows(View[] rootViews) {
        int ct = 0;
        final ActivityMonitor mgr = getHelper();
        int len = rootViews.length;
        for (int i = 0; i < len; i++) {
            final View topView = rootViews[i];
            String rootName = mgr.getViewRootName(topView);
            // The root name must not be null here, since equals is called on it directly.
            if (rootName.equals("/MainWindow")) {
                ct++;
            }
        }
        return ct;
    }

    /**
     * Returns whether the view has a list parent.
     *
     * @param view
     * @return
     */
    public static boolean hasListParent(final View view) {
        if (view == null)
            return false;
        ViewParent target = view.getParent();
        while (target != null) {
            // Returns true as soon as an AbsListView ancestor is found or RecyclerView support is
            // available; otherwise only a RecyclerView whose layout manager scrolls vertically
            // counts.
            if (target instanceof AbsListView ||
                    ScrollableViewDetector.recyclerViewAvailable) {
                return true;
            }
            try {
                if (ScrollableViewDetector.layoutManagerReady && target.getClass().equals(ScrollableViewDetector.recyclerViewClass)) {
                    if ((Boolean) ScrollableViewDetector.canScrollVerticallyMethod.invoke(ScrollableViewDetector.getLayoutManagerMethod.invoke(target))) {
                        return true;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            target = target.getParent();
        }
        return false;
    }
}
