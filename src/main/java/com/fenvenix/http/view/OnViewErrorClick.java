/*
 * No-argument click callback; ViewControlUtil calls it from LoadLayout's error and empty taps.
 */
package com.fenvenix.http.view;

public interface OnViewErrorClick {
    void onClick();
}
