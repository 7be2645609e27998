/*
 * Item click listener that marks the clicked list entry as selected and reports it to the edit
 * window, ignoring a click on the entry that is already selected.
 */
package com.prilania.cysdk.circle;

import android.view.View;
import android.widget.AdapterView;

import com.prilania.cysdk.beans.ViewNodeShotInfo;

import java.util.List;

/**
 * 列表数据使用的适配器点击监听
 *
 */
public class ItemSelectListener implements AdapterView.OnItemClickListener {
    /**
     * 记录最近一次选中的位置
     */
    private int selectedIndex = -1;

    private EditWindow editWindow;
    /**
     * 显示的列表数据
     */
    private List<ViewNodeShotInfo> items;

    /**
     *
     * @param editWindow: 选中数据之后通知的弹框
     * @param items: 列表item
     */
    public ItemSelectListener(EditWindow editWindow, List<ViewNodeShotInfo> items) {
        this.editWindow = editWindow;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 再次点击已选中的位置不做处理
        if (selectedIndex != position){
            ViewNodeShotInfo viewNodeShotInfo = items.get(position);
            selectedIndex = position;
            viewNodeShotInfo.setSelected(true);
            editWindow.onItemSelected(selectedIndex, viewNodeShotInfo, position);
        }
    }
}
