/*
 * Callback told of a click or a long click, given the view.
 */
package com.ralsanex.exposure.utils;

import android.view.View;

public interface ExposureItemCallback {
    void onItemClick(View view);

    void onItemLongClick(View view);
}
