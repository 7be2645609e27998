package com.prilania.cysdk.circle;

/**
 * The scale from screen pixels to the coordinates the circle server works in.
 */
public class DisplayScale {

    public static double getScale() {
        return 1.0;
    }
}
