/*
 * Scroll listener that ignores its group argument and does nothing on scroll.
 */
package app.view;

import android.view.ViewTreeObserver;

import com.prilania.cysdk.collection.HViewGroup;

public class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {

    public ScrollChangeListener(HViewGroup group) {
    }

    @Override
    public void onScrollChanged() {
    }
}
