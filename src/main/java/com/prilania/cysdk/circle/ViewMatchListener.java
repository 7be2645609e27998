/*
 * Called for each collected item, it keeps views that are selectable, or have no text but an image
 * URL, and whose visible bounds overlap the window's selection area. WebViews and container views
 * can also qualify through a containment test against a slightly enlarged rect. Each kept item
 * gets scaled screenshot coordinates and a view index, then is appended to the window's node list.
 * The window's current view rect is shared scratch state, overwritten per item and read straight
 * after.
 */
package com.prilania.cysdk.circle;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.view.collect.CollectListener;
import app.ui.view.collect.NodeInfo;
import app.ui.view.util.DensityUtil;
import com.prilania.cysdk.beans.ScreenshotParcelable;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.ScrollableViewDetector;
import com.prilania.cysdk.utils.Logger;

/**
 * 功能描述：匹配圈选区域内的视图
 */
class ViewMatchListener extends CollectListener {

    private CircleTipWindow window;

    ViewMatchListener(CircleTipWindow window) {
        this.window = window;
    }

    @Override
    public void onCollect(CollectItem item) {
        // Items that fail both tests are dropped before any bounds are computed.
        if (!(DensityUtil.isSelectable(item.view)
                || (!item.hasText && !TextUtils.isEmpty(item.imageUrl)))) {
            return;
        }
        // 设置元素当前在屏幕中的位置值
        DensityUtil.getVisibleBounds(item.view, window.getCurViewRect(), item.atOrigin);
        // WebViews and container views get a second chance through window.contains with an
        // enlarged rect.
        boolean specialScene = false;
        boolean containRect = false;
        if (item.view instanceof WebView || CollectItem.isContainerView(item.view)) {
            specialScene = true;
        }
        Rect adjust = new Rect();
        if (specialScene) {
            //做偏移
            adjust = new Rect(window.getCurViewRect());
            // Only right and bottom grow by 10 pixels, e.g. (0,0,100,50) becomes (0,0,110,60); top
            // and left keep their values.
            adjust.right = window.getCurViewRect().right + 10;
            adjust.bottom = window.getCurViewRect().bottom + 10;
            adjust.top = window.getCurViewRect().top;
            adjust.left = window.getCurViewRect().left;
            if (specialScene) {
                containRect = window.contains(adjust,
                        window.getPartLayoutRect());
            }
        }
        // Other views need a plain overlap with the selection area; special views pass on either
        // test.
        if (window.overlaps(window.getPartLayoutRect(), window.getCurViewRect())
                || containRect) {

            //计算选定元素坐标数据
            double scaleRate = DisplayScale.getScale();
            ScreenshotParcelable spInfo = new ScreenshotParcelable();
            // Each value is multiplied by DisplayScale.getScale() and truncated, e.g. left 101 at
            // scale 0.5 gives 50.5, stored as "50"; width and height are scaled on their own, so
            // they can differ by one from scaled right minus left.
            spInfo.left = String.valueOf((int) (window.getCurViewRect().left * scaleRate));
            spInfo.top = String.valueOf((int) (window.getCurViewRect().top * scaleRate));
            spInfo.width = String.valueOf((int) (window.getCurViewRect().width() * scaleRate));
            spInfo.height = String.valueOf((int) (window.getCurViewRect().height() * scaleRate));


            item.screenshot = spInfo;


            NodeInfo nodeInfo = new NodeInfo();
            // The index is attached to the item through its callback field.
            nodeInfo.index = DensityUtil.getViewIndex(item.view);
            //绑定索引标识
            item.callback = nodeInfo;


            Logger.debug("", "===============--------------------------------找到一个匹配的====" + String.valueOf(item.view.getClass()));

            // The parent check and the child loop below only log and do not change which items are
            // kept.
            if (item.view.getParent() instanceof ListView){
                Logger.debug("", "========--------------圈选的是listView");
            }

            if (item.view instanceof ViewGroup) {
                ViewGroup eleGrop = (ViewGroup) item.view;
                int childs = eleGrop.getChildCount();
                for (int i = 0; i < childs; i++) {
                    View childView = eleGrop.getChildAt(i);
                    Logger.debug("", "========------------元素的子元素====" + String.valueOf(childView.getClass()));
                    if (childView instanceof TextView) {
                        Logger.debug("", "========------------当前圈选元素的子元素----文本内容" + ((TextView) childView).getText().toString());
                    }else if(childView instanceof ImageView){
                        Logger.debug("", "========------------当前圈选元素的子元素----为图片");
                    }
                }
            }


            // Matches are appended in callback order, and nothing here clears the window's list
            // between selections.
            window.getViewNodes().add(item);
        }
    }
}
