package com.prilania.cysdk.utils;

import android.content.res.Resources;
import android.view.View;

public class IdUtils {

    /**
     * The resource name of the view's id, e.g. "btn_login", or null for a view without one.
     */
    public static String resolveIdName(View view, boolean tagged) {
        int id = view.getId();
        if (id == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
