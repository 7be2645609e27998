/*
 * Builds the chooser's layout in code when it is created, and passes each control's action to a
 * listener object that is given this dialog. The picked element and the selection are read from
 * the tip window through getPresenter. The circle manager holds that window only while circle mode
 * is active. When the dialog goes, it tells the manager, so circle mode's windows can show again.
 */
package com.prilania.cysdk.circle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.view.util.DensityUtil;

import base.sdk.core.util.UiThread;

import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.utils.StringUtils;

import java.util.List;

/**
 * Circle mode's chooser, opened from the floating button: picking on or off, commit the picked
 * element, preview the picked views, define the page, or leave circle mode.
 */
public class CircleModeChooserDialog extends DialogFragment {

    public CircleModeChooserDialog() {
        // No title bar; the theme argument 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(inflater.getContext(), 16f);
        root.setPadding(padding, padding, padding, padding);
        Switch onOff = new Switch(inflater.getContext());
        onOff.setText("圈选");
        // The checked state is set before the listener is attached, so setting the initial state
        // fires nothing.
        onOff.setChecked(getCircleManager().isEnabled());
        onOff.setOnCheckedChangeListener(new SwitchToggleListener(this));
        root.addView(onOff);
        TextView picked = new TextView(inflater.getContext());
        CollectItem node = getPresenter().getViewNode();
        // Shows the first picked view's content, or its class name when the content is empty.
        picked.setText(node == null ? "未选中元素" : "已选中：" + (StringUtils.isEmpty(node.content) ? node.className : node.content));
        root.addView(picked);
        root.addView(button("提交", new DismissAndCommitClickListener(this)));
        // The count is read once here and does not change while the dialog stays open.
        root.addView(button("多选预览（" + getSelectedNodes().size() + "）", new MultiChoiceDialogClickListener(this)));
        root.addView(button("定义页面", new ChooserEditClickListener(this)));
        root.addView(button("退出圈选", new ModeChooserClickListener(this)));
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Lowers the manager's count of open dialogs; once it reaches zero, the manager shows its
        // windows again.
        getCircleManager().onDialogDismissed();
        UiThread.postOnUI(new EnableCollectionAction(this));
    }

    public CircleManager getCircleManager() {
        return CircleManager.getInstance();
    }

    /** What commits and resets the picked element: the tip window. */
    public CircleTipWindow getPresenter() {
        return getCircleManager().getTipView();
    }

    public List<CollectItem> getSelectedNodes() {
        return getPresenter().getViewNodes();
    }
}
