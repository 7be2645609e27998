package com.prilania.cysdk.collection;

import android.view.View;
import android.view.WindowManager;

import java.util.Comparator;

/**
 * Orders window root views bottom to top by their window type.
 */
public class WindowViewComparator implements Comparator<View> {

    @Override
    public int compare(View a, View b) {
        return Integer.compare(type(a), type(b));
    }

    private static int type(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }
}
