/*
 * Full-screen dialog that lists the rules already defined for the picked views and lets the user
 * go back or continue defining. setTargets has to run before the view is created: it parses the
 * JSON rules into list items, and with no items onCreateView shows an error toast and wires only
 * the back control. Continue sends a type-2 request for the circle id through SelectEventTask,
 * which reports back through openEditWindow or onQueryFailed. The requesting flag blocks repeat
 * submissions until one of those runs, and dismissal clears the items and notifies CircleManager.
 */
package com.prilania.cysdk.circle;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.cysdk.beans.NodeTag;
import com.prilania.cysdk.beans.RequestBuilder;
import com.prilania.cysdk.beans.ViewTreeInfo;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.view.util.PluginResources;

public class ShowTargetWindow extends DialogFragment implements View.OnClickListener {

    public ShowTargetWindow() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    private List<ViewTreeInfo> items;
    private Context context;
    private boolean requesting = false;
    /**
     * level, charOpen and value hold the strategy of the last parsed rule that had those keys;
     * each rule's own values also go into its NodeTag.
     */
    private int level = -1;
    private boolean charOpen = false;
    private String value = null;
    private List<CollectItem> tagList;
    private DefineRuleAdapter adapter;

    private LinearLayout backContainer;
    private ListView listView;
    private Button continueButton;
    private TextView titleView;
    private String circleId;

    /**
     * Builds the request from the current activity, marks it type 2 with the circle id, and runs
     * SelectEventTask on the shared thread pool with the collected tags.
     */
    private void submitDefine(String circleId) {
        RequestBuilder builder = new RequestBuilder(CircleManager.getInstance().getCurrentActivity());
        builder.setType(2);
        builder.setCircleId(circleId);
        new SelectEventTask(this, tagList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, builder.build().toString());
    }

    /**
     * 设置数据
     */
    public void setTargets(Context contextParam, JSONArray rules, List<CollectItem> tagList, String circleId) {
        this.tagList = tagList;
        this.circleId = circleId;
        this.context = contextParam;
        // A JSON error stops parsing and keeps the items added so far.
        try {
            items = new ArrayList<>();
            for (int i = 0; i < rules.length(); i++) {
                ViewTreeInfo info = new ViewTreeInfo();
                JSONObject rule = rules.getJSONObject(i);
                // Rules missing name, image or strategy are skipped, so items can hold fewer
                // entries than rules; for kept rules the inner checks on those three keys always
                // pass.
                if (rule.has("name") && rule.has("image") && rule.has("strategy")) {
                    if (rule.has("name")) {
                        info.setNodeKey(rule.getString("name"));
                    }
                    if (rule.has("image")) {
                        info.setNodeText(rule.getString("image"));
                    }
                    if (rule.has("indexid")) {
                        info.setNodeDesc(rule.getString("indexid"));
                    }

                    if (rule.has("strategy")) {
                        NodeTag tag = new NodeTag();
                        JSONObject object = rule.getJSONObject("strategy");
                        if (object.has("charopen")) {
                            // charopen is read as a string and parsed, and only the value 1 turns
                            // checking on.
                            charOpen = Integer.parseInt(object.getString("charopen")) == 1;
                            tag.setChecked(charOpen);
                        }
                        if (object.has("value")) {
                            value = object.getString("value");
                            tag.setTag(value);
                        }
                        if (object.has("level")) {
                            level = Integer.parseInt(object.getString("level"));
                            tag.setIndex(level);
                        }
                        info.setState(tag);
                    }
                    items.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResources.getIdResId("ll_cydata_main_back")) {
            dismiss();
        } else if (v.getId() == PluginResources.getIdResId("btn_continue_define")) {
            // The flag stays set until openEditWindow or onQueryFailed clears it, so repeated taps
            // send one request.
            if (!requesting) {
                requesting = true;
                //继续设置
                submitDefine(circleId);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().getDecorView().setTag("DO_NOT_DRAW");
        dialog.getWindow();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = PluginResources.inflateLayout("cydata_widget_has_defined", container, false);
        if (items != null && items.size() > 0) {
            bindViews(v);
            refreshAdapter();
            String title = PluginResources.getString("has_defined_targets", new Object[0]);
            // The title template's {0} is replaced by the item count, so three rules put "3" in
            // its place.
            titleView.setText(title.replace("{0}", items.size() + ""));

            // The inflated layout is wrapped in a CYCircleRootPanel built on the context given to
            // setTargets.
            CYCircleRootPanel root = new CYCircleRootPanel(context);
            root.addView(v);
            return root;
        } else {
            // With no items, only the back control is wired and the error toast is shown.
            if (v == null) {
                v = new View(inflater.getContext());
            }
            backContainer = (LinearLayout) v.findViewById(PluginResources.getIdResId("ll_cydata_main_back"));
            backContainer.setOnClickListener(this);
            Toast.makeText(context, " 系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
            return v;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Because items are cleared here, a reused instance needs setTargets again before it can
        // show its list.
        if (items != null) {
            items.clear();
            items = null;
        }
        CircleManager.getInstance().onDialogDismissed();
    }

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        // The adapter is created once with the items list; later calls only notify it of changes.
        if (adapter == null) {
            adapter = new DefineRuleAdapter(context, items, PluginResources.getIdResId("iv_defined_icon"));
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View v) {
        listView = (ListView) v.findViewById(PluginResources.getIdResId("lv_defined_rules"));
        continueButton = (Button) v.findViewById(PluginResources.getIdResId("btn_continue_define"));
        backContainer = (LinearLayout) v.findViewById(PluginResources.getIdResId("ll_cydata_main_back"));
        backContainer.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        titleView = (TextView) v.findViewById(PluginResources.getIdResId("tv_title"));
    }

    /**
     * Called when the request succeeds: it clears the flag and opens an EditWindow for the tags on
     * the current page, passing queryId as its response JSON and this window as its target window.
     */
    public void openEditWindow(String result, List<CollectItem> tags, String queryId) {
        requesting = false;
        EditWindow editPage = new EditWindow();
        String pageName = DeviceInfo.getInstance().getCurrentPageName();
        editPage.setTargetData(CircleManager.getInstance().getCurrentActivity(), tags, pageName, result, false
                , DeviceInfo.getInstance().getPackageName());
        editPage.setResponseJson(queryId);
        editPage.setTargetWindow(this);
        CircleManager.getInstance().showDialog(editPage, EditWindow.class.getName());
    }

    /**
     * Clears the flag so the user can try again, and shows a failure toast.
     */
    public void onQueryFailed(String result) {
        requesting = false;
        Toast.makeText(CircleManager.getInstance().getCurrentActivity(), "查询失败，请稍后", Toast.LENGTH_SHORT).show();
    }
}
