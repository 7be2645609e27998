package com.prilania.cysdk.collection.glide_lifecycle;

/**
 * Callbacks every listener receives, each sent from the fragment's callback of the same name.
 */
public interface LifeCycleListener {

    void onCreate();

    void onResume();

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();
}
