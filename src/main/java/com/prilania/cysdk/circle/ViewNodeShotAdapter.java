/*
 * Shows a selectable list of view-node screenshots. Only entries that have a bitmap are kept, so
 * positions refer to this filtered list and not to the caller's list. A row is drawn as selected
 * only when its item says it is selected and its position equals the index given to
 * setSelectedIndex.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.view.util.PluginResources;
import com.prilania.cysdk.beans.ViewNodeShotInfo;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ViewNodeShotAdapter extends BaseAdapter {
    private List<ViewNodeShotInfo> items;
    private int selectedIndex;

    /**
     * The list is copied into a new one while filtering, so later changes to the caller's list do
     * not show here.
     */
    public ViewNodeShotAdapter(Context ctx, List<ViewNodeShotInfo> list) {
        setItems(list);
    }

    // Keeps only the entries that have a screenshot
    private void setItems(List<ViewNodeShotInfo> list) {
        this.items = new ArrayList();
        // A null list leaves the adapter empty, because the null check is part of the loop
        // condition.
        for (int i = 0; list != null && i < list.size(); i++) {
            ViewNodeShotInfo info = (ViewNodeShotInfo) list.get(i);
            if (info.getBitmap() != null) {
                this.items.add(info);
            }
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    public long getItemId(int pos) {
        return (long) pos;
    }

    public View getView(int postion, View view, ViewGroup parent) {
        // The convert view is ignored and a new row is inflated on every bind, so unselected rows
        // keep the layout's default background.
        View convertView = PluginResources.inflateLayout("view_node_shot_item", null, false);
        TextView viewNodeShotDesc = (TextView) ViewFinder.findView(convertView, "tv_view_node_shot_desc");
        ImageView viewNodeShot = (ImageView) ViewFinder.findView(convertView, "iv_view_node_screenshot");
        ImageView imgCheck = (ImageView) ViewFinder.findView(convertView, "img_check");
        RelativeLayout ltBg = (RelativeLayout) ViewFinder.findView(convertView, "rlt_bg");
        ViewNodeShotInfo item = (ViewNodeShotInfo) this.items.get(postion);
        Logger.logError("info->", item.getPath());
        // Both checks must pass; selectedIndex starts at 0, so before any setter call only the
        // first row can appear selected.
        if (item.isSelected() && this.selectedIndex == postion) {
            ltBg.setBackground(PluginResources.getMipmapDrawable("ac_sure_blue_line"));
            imgCheck.setBackground(PluginResources.getMipmapDrawable("radio_on"));
        } else {
            imgCheck.setBackground(PluginResources.getMipmapDrawable("radio_off"));
        }
        viewNodeShotDesc.setText(item.getDesc());
        if (item.getBitmap() != null) {
            viewNodeShot.setImageBitmap(item.getBitmap());
        }
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        // This only stores the index; rows repaint when the list next rebinds them.
        this.selectedIndex = selectedIndex;
    }
}
