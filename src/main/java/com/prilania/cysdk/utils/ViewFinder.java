package com.prilania.cysdk.utils;

import android.view.View;

import app.ui.view.util.PluginResources;

/**
 * Finds a view of a layout inflated from the companion app by the name of its id.
 */
public class ViewFinder {

    public static View findView(View root, String idName) {
        return root == null ? null : root.findViewById(PluginResources.getIdResId(idName));
    }
}
