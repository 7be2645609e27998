/*
 * Keeps a process-wide record of the current and previous page names in WindowHelper, driven by
 * fragment visibility callbacks on one shared singleton. Each of the three public callbacks first
 * checks that the fragment is really shown. It then calls recordPage while holding the singleton's
 * lock; recordPage shifts the names and posts a FragmentPageTracker event on EventBus. Exceptions
 * thrown inside a callback are caught and printed rather than passed back to the caller's fragment
 * code.
 */
package com.prilania.cysdk.collection.fragment;

import androidx.fragment.app.Fragment;

import app.event.EventBus;
import app.page.tracker.FragmentPageTracker;

import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.WindowHelper;

public class FragmentLifeCycleTracker implements FragmentObserver {

    private String TAG = "FragmentLifeCycle";

    /**
     * Eager singleton whose monitor is the lock all three callbacks share, so their updates to the
     * two WindowHelper names do not interleave.
     */
    private static final FragmentLifeCycleTracker instance = new FragmentLifeCycleTracker();

    private FragmentLifeCycleTracker() {
    }

    public static FragmentLifeCycleTracker getInstance() {
        return instance;
    }


    private void recordPage(Fragment fragment) {

        String activityName = fragment.getClass().getName();

        // An empty current name (first page) or the same class arriving again only overwrites
        // current, so re-resuming one fragment does not make previous point at itself. Example:
        // current "A", fragment "B" arrives: previous becomes "A", current "B"; "B" again:
        // previous stays "A".
        if ("".equalsIgnoreCase(WindowHelper.currentPageName) || activityName.equalsIgnoreCase(WindowHelper.currentPageName)) {
            WindowHelper.currentPageName = activityName;
        } else {
            WindowHelper.previousPageName = WindowHelper.currentPageName;
            WindowHelper.currentPageName = activityName;
        }

        dispatchOnCreate(fragment);
        Logger.logError(TAG, "oncreate() \n 当前页面名---->" + WindowHelper.currentPageName);
        Logger.logError(TAG, "oncreate() \n 上个页面名---->" + WindowHelper.previousPageName);
    }


    private void dispatchOnCreate(Fragment fragment) {
        // Posted after the names are updated, so a subscriber reading WindowHelper sees this
        // fragment as current.
        EventBus.post(new FragmentPageTracker(fragment, this, true, false));
    }


    public void onResume(Fragment fragment) {
        try {
            synchronized (instance) {
                // Hidden fragments (show/hide) and fragments whose user-visible hint is false
                // (pager pages) are skipped here; they are recorded when onHiddenChanged or
                // onUserVisibleHintChanged reports them visible.
                if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
                    recordPage(fragment);
                    Logger.logError(TAG, fragment.getClass().getName() + "onResume()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onHiddenChanged(Fragment fragment, boolean isHidden) {
        try {
            synchronized (instance) {
                // Only becoming shown counts as a page change; hiding is just logged.
                if (!isHidden) {
                    recordPage(fragment);
                }
                Logger.logError(TAG, fragment.getClass().getName() + "onHiddenChanged()" + isHidden);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records only for a fragment that is already resumed; a fragment not yet resumed is recorded
     * by onResume instead.
     */
    public void onUserVisibleHintChanged(Fragment fragment, boolean setUserVisibleHint) {
        try {
            synchronized (instance) {
                if (fragment.isResumed() && setUserVisibleHint) {
                    recordPage(fragment);
                    Logger.logError(TAG, fragment.getClass().getName() + "setUserVisibleHint()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
