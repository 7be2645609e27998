package com.prilania.cysdk.collection;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The HViewGroup of a popup window.
 */
public class PHViewGroup extends HViewGroup {

    public PHViewGroup(Context context, ViewGroup base, String tag) {
        super(context, base, tag);
    }
}
