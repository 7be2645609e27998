/*
 * Filters collected view items down to those with visible, printable text. For each kept item it
 * records the on-screen bounds, scaled by DisplayScale, as a ScreenshotParcelable and then appends
 * the item to the caller's list. It also tracks the largest text size seen among TextView items.
 */
package com.prilania.cysdk.circle;

import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.TextView;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.DensityUtil;

import com.prilania.cysdk.beans.ScreenshotParcelable;
import com.prilania.cysdk.collection.CollectItem;

import java.util.List;

class ElementCollector extends CollectListener {
    private List<CollectItem> collected;
    private CollectItem targetElement;
    /**
     * One Rect is reused for every item, so it only ever holds the bounds of the latest item
     * processed.
     */
    Rect bounds;
    float maxTextSize;
    int[] location;

    ElementCollector(EditWindow window, CollectItem element, List<CollectItem> collected) {
        this.targetElement = element;
        this.collected = collected;
        maxTextSize = 0.0f;
        location = new int[2];
        bounds = new Rect();
    }

    @Override
    public boolean matches(CollectItem item) {
        // The target element is always accepted, even when its view is hidden.
        if (item == targetElement) {
            return true;
        }

        return super.matches(item) && !DensityUtil.isHidden(item.view);
    }

    @Override
    public void onCollect(CollectItem item) {
        // Only items with a non-empty content that has at least one non-whitespace character are
        // kept.
        if (!TextUtils.isEmpty(item.content) && TextUtils.isGraphic(item.content)) {
            if (item.view instanceof TextView) {
                // getTextSize returns pixels, so maxTextSize is a pixel value.
                float textSize = ((TextView) item.view).getTextSize();
                if (textSize > this.maxTextSize) {
                    this.maxTextSize = textSize;
                }
            }
            // Each coordinate is scaled and then truncated to an int; with scale 0.5, a width of
            // 301 becomes "150".
            double scale = DisplayScale.getScale();
            ScreenshotParcelable shot = new ScreenshotParcelable();
            DensityUtil.getVisibleBounds(item.view, this.bounds, item.atOrigin);
            shot.left = String.valueOf((int) (bounds.left * scale));
            shot.top = String.valueOf((int) (bounds.top * scale));
            shot.width = String.valueOf((int) (bounds.width() * scale));
            shot.height = String.valueOf((int) (bounds.height() * scale));
            item.screenshot = shot;
            this.collected.add(item);
        }
    }
}
