/*
 * A FrameLayout with only a context constructor, extended by the helper overlay layout.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class PartFrameLayout extends FrameLayout {
    public PartFrameLayout(Context context) {
        super(context);
    }
}
