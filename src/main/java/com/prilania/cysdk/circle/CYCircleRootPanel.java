package com.prilania.cysdk.circle;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root view of circle mode's full-screen dialogs: it fills the dialog and holds the layout
 * inflated from the companion app.
 */
public class CYCircleRootPanel extends FrameLayout {

    public CYCircleRootPanel(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
