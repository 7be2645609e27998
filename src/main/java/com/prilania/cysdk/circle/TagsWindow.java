/*
 * Full-screen overlay window that takes no touches or focus and marks views on screen that match
 * tags. setTags keeps only element tags for this app's package and current page, turns them into
 * CollectItem patterns in tagList, and walks the root views with a TagHighlighter. showForItem
 * stores one current item and walks the root views again. show adds the overlay to the window
 * manager once, using the float type set beforehand.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.CollectRegistry;
import com.prilania.cysdk.collection.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.ViewRoots;

public class TagsWindow extends PartFrameLayout {
    private CollectItem currentTag;
    private List<CollectItem> tagList = new ArrayList<CollectItem>();
    private int floatType;
    private CollectListener listener = new TagHighlighter(this);

    public TagsWindow(Context context) {
        super(context);
    }

    /**
     * 显示某个tag的所有实例
     *
     * @param item tag
     */
    public void showForItem(CollectItem item) {
        currentTag = item;
        // Old child views are removed before the walk so that earlier children do not remain.
        removeAllViews();
        setVisibility(VISIBLE);
        CollectRegistry.collectViews(ViewRoots.getRootViews(), listener);
    }

    /**
     * 隐藏，但是不撤销关联信息
     */
    public void hide() {
        setVisibility(GONE);
        // Only the current item is dropped here; tagList is kept.
        currentTag = null;
        removeAllViews();
    }

    public void show() {
        // Once the overlay is attached, later calls only make it visible, because adding the same
        // view to the window manager twice fails.
        if (getParent() != null) {
            setVisibility(View.VISIBLE);
            return;
        }
        // floatType comes from setFloatType and is 0 if that was never called.
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams(DisplayScale.getScreenWidth(),
                DisplayScale.getScreenHeight(), floatType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        wParams.gravity = Gravity.LEFT | Gravity.TOP;
        wParams.setTitle("TagsWindow:" + getContext().getPackageName());

        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this, wParams);
    }

    /**
     * @return 当前的tag
     */
    public CollectItem getClassI() {
        return currentTag;
    }

    public List getList() {
        return tagList;
    }

    public void setFloatType(int floatType) {
        this.floatType = floatType;
    }

    /**
     * 设置新的tag集合，会自动查找并追加新的实例
     *
     * @param tags tag集合
     */
    @SuppressWarnings("unchecked")
    public void setTags(List tags) {
        // Previous tags and children are cleared first, so a null or empty list leaves the window
        // blank.
        clearTags();
        if (tags != null && tags.size() != 0) {
            String mPackageName = DeviceInfo.getInstance().getPackageName();
            for (ElementBean b : (List<ElementBean>) tags) {
                if (b.type.equals("elem") && mPackageName.equals(b.detail.packageName)) {
                    addElementTag(b); //把相关的标签信息添加到列表
                }
            }
            // The root views are walked only when at least one tag passed the filter.
            if (tagList.size() > 0) {
                CollectRegistry.collectViews(ViewRoots.getRootViews(), listener);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void addElementTag(ElementBean b) {
        Activity curAty = CircleManager.getInstance().getCurrentActivity();
        if (curAty != null) {
            String pageName = DeviceInfo.getInstance().getPageName(curAty);

            String dstPage = b.detail.pageName;
            // A tag with no page name matches every page; no tag is added while no activity is
            // current.
            if (dstPage == null || dstPage.equals(pageName)) {
                CollectItem e = new CollectItem();
                String imageUrl = b.detail.imageUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    e.imageUrl = imageUrl;
                }
                // A non-empty index marks an item inside an adapter view, and listIndex takes its
                // number, or -2 when the index is empty or does not parse, so "3" gives 3 and "x"
                // gives -2.
                boolean inAdapterView = e.inAdapterView = !TextUtils.isEmpty(b.detail.index);
                if (inAdapterView) {
                    try {
                        e.listIndex = Integer.valueOf(b.detail.index);
                    } catch (NumberFormatException e1) {
                        e.listIndex = -2;
                    }
                } else {
                    e.listIndex = -2;
                }
                e.xPath = b.detail.xPath;
                tagList.add(e);
            }
        }
    }


    public void clearTags() {
        tagList.clear();
        removeAllViews();
    }
}
