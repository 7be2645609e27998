package com.prilania.cysdk.circle;

/**
 * Circle mode, where elements on screen are tagged on the device.
 */
public class CircleManager {
    private static final CircleManager instance = new CircleManager();
    private boolean inForeground;

    public static CircleManager getInstance() {
        return instance;
    }

    /** Whether circle mode's window is showing over the app. */
    public boolean isInForeground() {
        return inForeground;
    }
}
