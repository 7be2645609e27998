package com.prilania.cysdk.collection.glide_lifecycle;

/**
 * Adds visibility events to the base callbacks. Only listeners of this type receive these, plus
 * onCreate from the fragment's onCreate.
 */
public interface LifeCycleVisibilityListener extends LifeCycleListener {
    /**
     * Callback for when the {@code Fragment#setUserVisibleHint(boolean)} method is called.
     * @param isVisibleToUser indicates whether the fragment is visible to the user
     */
    void onUserVisibleHintChanged(boolean isVisibleToUser);

    /**
     * Callback for when the {@code Fragment#onHiddenChanged(boolean)} method is called
     * @param hidden indicates whether Fragment is hidden.
     */
    void onHiddenChanged(boolean hidden);

    /**
     * Sent from onCreateView in place of the onCreate that plain listeners get at that point.
     */
    void onCreateView();
    void onActivityCreated();

}
