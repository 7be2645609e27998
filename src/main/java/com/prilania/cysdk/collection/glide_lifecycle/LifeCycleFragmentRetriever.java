/*
 * Hands out one headless lifecycle fragment per fragment manager, framework or androidx. A
 * transaction committed with commitAllowingStateLoss runs later, so findFragmentByTag misses the
 * new fragment until then. The added map bridges that gap, so two quick calls don't add two
 * fragments.
 */
package com.prilania.cysdk.collection.glide_lifecycle;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the headless lifecycle fragment in a fragment manager, adding one when there is none. One
 * that is added but not yet committed is found too.
 */
public class LifeCycleFragmentRetriever {
    static final String TAG = "com.prilania.cysdk.lifecycle";
    private static final LifeCycleFragmentRetriever instance = new LifeCycleFragmentRetriever();
    /**
     * Weak keys let a fragment manager that is no longer used be collected along with its entry.
     */
    private final Map<Object, Object> added = new WeakHashMap<>();

    public static LifeCycleFragmentRetriever getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public synchronized LifeCycleManagerFragment getManagerFragment(android.app.FragmentManager manager) {
        LifeCycleManagerFragment fragment = (LifeCycleManagerFragment) manager.findFragmentByTag(TAG);
        // Checked only after the tag lookup, so a fragment already committed is preferred to the
        // map's entry.
        if (fragment == null) fragment = (LifeCycleManagerFragment) added.get(manager);
        if (fragment == null) {
            fragment = new LifeCycleManagerFragment();
            added.put(manager, fragment);
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * The same steps as getManagerFragment, for androidx managers; synchronized, since both
     * methods share the added map.
     */
    public synchronized SupportLifeCycleManagerFragment getSupportManagerFragment(androidx.fragment.app.FragmentManager manager) {
        SupportLifeCycleManagerFragment fragment = (SupportLifeCycleManagerFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) fragment = (SupportLifeCycleManagerFragment) added.get(manager);
        if (fragment == null) {
            fragment = new SupportLifeCycleManagerFragment();
            added.put(manager, fragment);
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }
}
