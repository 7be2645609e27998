/*
 * Gesture kinds, each with a fixed int value from 0 to 5 that getValue returns.
 */
package com.prilania.cysdk.beans;

public enum GestureType {
    DOWN(0), LEFT_SLIDE(1), RIGHT_SLIDE(2), UP_SLIDE(3), DOWN_SLIDE(4), LONG_PRESS(5);

    private final int value;

    GestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
