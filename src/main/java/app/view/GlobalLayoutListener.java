/*
 * Layout listener that ignores its group argument and does nothing on layout.
 */
package app.view;

import android.view.ViewTreeObserver;

import com.prilania.cysdk.collection.HViewGroup;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public GlobalLayoutListener(HViewGroup group) {
    }

    @Override
    public void onGlobalLayout() {
    }
}
