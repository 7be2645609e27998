/*
 * Builds one list row per ViewTreeInfo rule for an Android list. Each row gets a numbered label
 * from the rule's key, a thumbnail loaded by an ImageLoadTask, the node description as an ID, and
 * a limit description with a read-only toggle taken from the rule's state.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.ui.view.util.PluginResources;
import app.view.ImageLoadTask;
import com.prilania.cysdk.beans.ViewTreeInfo;
import com.prilania.cysdk.utils.ViewFinder;

import java.util.List;

public class DefineRuleAdapter extends BaseAdapter {

    private Context context;
    private List<ViewTreeInfo> rules;
    private int thumbnailSize;

    public DefineRuleAdapter(Context context, List<ViewTreeInfo> rules, int thumbnailSize) {
        super();
        this.context = context;
        this.rules = rules;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int i) {
        return rules.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the rules list is reordered or
        // shortened.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is ignored, so every bind inflates a fresh row and the
        // lookups below always search a new view.
        View convertView = PluginResources.inflateLayout("defing_rule_item", null, false);

        TextView tvDefineRuleName = (TextView) ViewFinder
                .findView(convertView, "tv_define_rule_name");
        TextView tvDefineRuleLimitDesc = (TextView) ViewFinder
                .findView(convertView, "tv_define_rule_limit_content_detail_desc");
        ImageView ivDefineRuleScreenshot = (ImageView) ViewFinder
                .findView(convertView, "iv_define_rule_screenshot");
        ToggleButton togbtnLimitContentCheck = (ToggleButton) ViewFinder
                .findView(convertView, "togbtn_limit_content_check");
        TextView tvWidgetIndexid = (TextView) ViewFinder
                .findView(convertView, "tv_widget_indexid");

        ViewTreeInfo rule = rules.get(i);

        String name = rule.getNodeKey();

        // Labels are 1-based: position 0 shows number 1 and position 4 shows number 5.
        tvDefineRuleName.setText("指标" + (i + 1) + ":" + name);
        // The task is sized by thumbnailSize and runs with the rule's node text, so the image can
        // appear after getView has returned.
        ImageLoadTask loadTask = new ImageLoadTask(this.context, ivDefineRuleScreenshot, thumbnailSize);
        loadTask.execute(rule.getNodeText());


        String strLimit = PluginResources.getString("limit_content_detail_desc", new Object[0]);


        // When checked, the "{0}" placeholder in the limit template is replaced by the state's
        // tag; for example, a tag of "20" turns "{0}" into "20". When unchecked, a separate
        // closed-state string is shown instead.
        String showValue = rule.getState().isChecked() ? strLimit.replace("{0}", rule.getState().getTag())
                : PluginResources.getString("close_content_limit_toggle_desc", new Object[0]);

        tvWidgetIndexid.setText("指标ID： " + rule.getNodeDesc());

        tvDefineRuleLimitDesc.setText(showValue);

        // A checked rule with an empty tag still shows the limit text but leaves the toggle off,
        // because both conditions must hold.
        boolean isOpen = rule.getState().isChecked() && !TextUtils
                .isEmpty(rule.getState().getTag());

        togbtnLimitContentCheck.setChecked(isOpen);
        // Disabled so the toggle only displays state and taps on it cannot change it here.
        togbtnLimitContentCheck.setEnabled(false);

        return convertView;
    }
}
