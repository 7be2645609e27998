package com.prilania.cysdk.collection.glide_lifecycle;

import androidx.fragment.app.Fragment;

/**
 * Gives a fragment's lifecycle to a listener through a headless child fragment.
 */
public class LifeCycleBinder {

    public static void bind(Fragment fragment, LifeCycleListener listener) {
        LifeCycleFragmentRetriever.getInstance().getSupportManagerFragment(fragment.getChildFragmentManager()).addListener(listener);
    }
}
