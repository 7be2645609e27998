/*
 * Tracks which fragment the user is looking at and records it as the SDK's current page. attach
 * binds one listener to the fragment through LifeCycleBinder. That listener records the page on
 * resume, when the visibility hint turns true while resumed, and when the fragment is shown. Each
 * record updates static page names in WindowHelper that every watched fragment shares, then posts
 * a FragmentPageTracker on EventBus.
 */
package com.prilania.cysdk.collection.glide_lifecycle;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import com.prilania.cysdk.beans.ActivityRecord;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.WindowHelper;

import app.event.EventBus;
import app.page.tracker.FragmentPageTracker;

import static com.prilania.cysdk.utils.Logger.logError;

public class FragmentLifeCycleWatcher {

    private FragmentLifeCycleWatcher(Fragment fragment) {
        registerListener(fragment);
    }

    /**
     * The constructor binds the listener at once, so no further call is needed; a null fragment
     * gives a watcher that binds nothing.
     */
    public static FragmentLifeCycleWatcher attach(Fragment fragment) {
        return new FragmentLifeCycleWatcher(fragment);
    }

    private void registerListener(Fragment fragment) {
        if (fragment != null) {
            LifeCycleBinder.bind(fragment, new FragmentLifeCycleListener(fragment));
        }
    }

    /**
     * Holds the watched fragment so each callback can check its resumed, hidden and hint state
     * before recording.
     */
    @SuppressLint("ValidFragment")
    private class FragmentLifeCycleListener implements LifeCycleVisibilityListener {

        private String tag = "FragmentLifeCycle";

        Fragment fragment;

        public FragmentLifeCycleListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onUserVisibleHintChanged(boolean isVisibleToUser) {
            // Only a resumed fragment records the page here. Before resume, onResume records it
            // once the hint is true.
            if(fragment.isResumed() && isVisibleToUser){
                logCurrentPage();
            }
            logError(tag, fragment+"setUserVisibleHint()");
        }

        /**
         * Class names are compared case-insensitively. For example, current "com.a.Home" and new
         * "com.a.Detail" give previous "com.a.Home" and current "com.a.Detail". When the current
         * name is empty or equal to the new one, only the current name is set and the previous one
         * stays as it was.
         */
        private void logCurrentPage(){
            if(!fragment.isHidden()) {
                String pageName = fragment.getClass().getName();
                // keep the previous page name when a different page becomes current
                if(!"".equalsIgnoreCase(WindowHelper.currentPageName) && !pageName.equalsIgnoreCase(WindowHelper.currentPageName)) {
                    WindowHelper.previousPageName = WindowHelper.currentPageName;
                    WindowHelper.currentPageName = pageName;
                }else{
                   WindowHelper.currentPageName = pageName;
                }
                postPageTask();
                logError(tag, "oncreate() \n 当前页面名---->" + WindowHelper.currentPageName);
                logError(tag, "oncreate() \n 上个页面名---->" + WindowHelper.previousPageName);
            }
        }

        private void postPageTask(){
            FragmentPageTracker tracker = new FragmentPageTracker(fragment, this, true,false);
            EventBus.post(tracker);
        }
        @Override
        public void onCreateView() {

        }

        @Override
        public void onActivityCreated() {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDestroy() {
            // These names are static, so this clears them for every watcher, not only this
            // fragment's; the next recorded page then leaves the previous name empty.
            WindowHelper.currentPageName = "";
            WindowHelper.previousPageName = "";
        }

        @Override
        public void onStart() {
            ActivityRecord activityRecord = SdkSettings.getInstance().getProfile();
            logError(tag, fragment+"onStart()"+"   lastPage=>"+activityRecord.pageName);
        }

        @Override
        public void onStop() {
            logError(tag, fragment+"onStop()");
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {
            // A hidden fragment, or one whose hint is false, is not recorded here; it is recorded
            // later through onHiddenChanged or onUserVisibleHintChanged.
            if(!fragment.isHidden() && fragment.getUserVisibleHint()) {
                logCurrentPage();
            }
            logError(tag, fragment+"onResume()");
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            // Showing records the page even if the fragment is not resumed, since logCurrentPage
            // checks only isHidden.
            if(!hidden){
                logCurrentPage();
            }
            logError(tag, fragment+"hidden()");
        }
    }
}
