package com.prilania.cysdk.collection.glide_lifecycle;

/**
 * Callbacks every listener receives; onResume2 is sent from the fragment's onResume.
 */
public interface LifeCycleListener {

    void onCreate();

    void onResume2();

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();
}
