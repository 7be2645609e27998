/*
 * Passes a host fragment's callbacks on to the listeners registered with it. Each dispatch walks a
 * copy made by Glide's Util.getSnapshot, so a listener can change the set during a callback
 * without breaking the loop. Start, stop, resume, pause and destroy reach every listener. Hint,
 * hidden, activity-created and create reach only listeners that also implement
 * LifeCycleVisibilityListener.
 */
package com.prilania.cysdk.collection.glide_lifecycle;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class LifeCycleDispatcher {
    // Listeners are held weakly; each dispatch iterates over a snapshot of the set.
    private final Set<LifeCycleListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifeCycleListener, Boolean>());

    /**
     * The set is keyed by the listener itself, so adding one twice keeps a single entry. A
     * listener nothing else holds strongly can be garbage-collected and then hears nothing.
     */
    public void addListener(LifeCycleListener listener) {
        listeners.add(listener);
    }

    /**
     * A plain LifeCycleListener has no onCreateView, so it is sent onCreate here instead; a
     * visibility listener gets onCreateView only.
     */
    void dispatchCreateView() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            if (lifecycleListener instanceof LifeCycleVisibilityListener) {
                LifeCycleVisibilityListener fraListener = (LifeCycleVisibilityListener) lifecycleListener;
                fraListener.onCreateView();
            }else
                if (lifecycleListener instanceof LifeCycleListener) {
                    lifecycleListener.onCreate();
            }
        }
    }

    void dispatchUserVisibleHint(boolean isVisibleToUser) {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            if(lifecycleListener instanceof LifeCycleVisibilityListener) {
                LifeCycleVisibilityListener listener = (LifeCycleVisibilityListener) lifecycleListener;

                listener.onUserVisibleHintChanged(isVisibleToUser);

            }
        }
    }

    void dispatchHiddenChanged(boolean hidden) {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            if(lifecycleListener instanceof LifeCycleVisibilityListener) {
                LifeCycleVisibilityListener listener = (LifeCycleVisibilityListener) lifecycleListener;
                listener.onHiddenChanged(hidden);
            }

        }
    }
    void dispatchActivityCreated() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            if(lifecycleListener instanceof LifeCycleVisibilityListener) {
                LifeCycleVisibilityListener listener = (LifeCycleVisibilityListener) lifecycleListener;
                listener.onActivityCreated();
            }
        }

    }

    /**
     * Plain listeners get no call here; their onCreate comes only from dispatchCreateView.
     */
    void dispatchCreate() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            if(lifecycleListener instanceof LifeCycleVisibilityListener) {
                lifecycleListener.onCreate();
            }
        }
    }


    /**
     * Every listener is told first and the set is cleared afterwards, so each hears onDestroy once
     * and none hears later events unless added again.
     */
    void dispatchDestroy() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
        listeners.clear();
    }

    void dispatchStart() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    void dispatchStop() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

    void dispatchResume() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onResume();
        }
    }
    public void dispatchPause() {
        for (LifeCycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onPause();
        }
    }

}
