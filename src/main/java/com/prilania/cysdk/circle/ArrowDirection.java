package com.prilania.cysdk.circle;

/**
 * Where the magnifier's arrow points out of its box.
 */
public enum ArrowDirection {
    BOTTOM, RIGHT, LEFT
}
