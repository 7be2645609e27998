/*
 * A PartFrameLayout overlay whose background is the clickable floating drawable loaded from plugin
 * resources at construction. Being a PartFrameLayout, it is skipped when CircleMagnifierWindow
 * renders windows.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.view.WindowManager;

import app.ui.view.util.PluginResources;

public class CircleFrameLayout extends PartFrameLayout {

    public CircleFrameLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        setBackgroundDrawable(PluginResources.getDrawable("cydata_float_bg_clickable"));
       	WindowManager manager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
