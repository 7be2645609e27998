/*
 * For each collected item, adds a marker over that item's visible bounds in the tags window when
 * it matches a tag. If the window holds a single current item, only that item is compared, and its
 * marker gets the hit background plus a fade-in. Otherwise every tag in the window's list is
 * compared, and markers use the mask background.
 */
package com.prilania.cysdk.circle;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.DensityUtil;
import app.ui.view.util.PluginResources;
import com.prilania.cysdk.collection.CollectItem;

import java.util.List;

class TagHighlighter extends CollectListener {
    private TagsWindow tagsWindow;

    TagHighlighter(TagsWindow mTagsWindow) {
        this.tagsWindow = mTagsWindow;
    }

    // Same path, and image url / list index match unless unset in the tag
    boolean matches(CollectItem a, CollectItem b) {
        // Here a is the tag and b the candidate; for example, a tag with listIndex 3 matches only
        // row 3, while -2 matches any row.
        return DensityUtil.isSame(a.xPath, b.xPath) && (a.imageUrl == null || a.imageUrl.equals(b.imageUrl)) && (a.listIndex == -2 || a.listIndex == b.listIndex);
    }

    @Override
    public void onCollect(CollectItem cover) {
        if (this.tagsWindow.getClassI() != null) {
            if (matches(this.tagsWindow.getClassI(), cover)) {
                highlight(cover);
                return;
            }
            return;
        }
        // A cover that matches several tags gets one marker per match, so the markers stack.
        for (CollectItem tag : (List<CollectItem>) this.tagsWindow.getList()) {
            if (matches(tag, cover)) {
                highlight(cover);
            }
        }
    }

    void highlight(CollectItem cover) {
        CircleMarkerView marker = new CircleMarkerView(this.tagsWindow.getContext());
        Drawable drawable;
        if (this.tagsWindow.getClassI() != null) {
            drawable = PluginResources.getDrawable("cydata_hit_view_bg");
        } else {
            drawable = PluginResources.getDrawable("cydata_tags_mask_bg");
        }
        marker.setBackgroundDrawable(drawable);
        this.tagsWindow.addView(marker);
        Rect rect = new Rect();
        // The marker is added to the window first and positioned afterwards from the view's
        // visible bounds, with atOrigin passed through.
        DensityUtil.getVisibleBounds(cover.view, rect, cover.atOrigin);
        marker.setHighlightRect(rect);
        if (this.tagsWindow.getClassI() != null) {
            // The fade lasts 150 ms and starts 30 ms after the animation begins.
            Animation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(150);
            alpha.setStartOffset(30);
            marker.startAnimation(alpha);
        }
    }
}
