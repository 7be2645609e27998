/*
 * Builds a full-screen dialog that defines a circle rule for either a page or a picked element,
 * then saves it in two server steps. The caller fills it through setPageData or setTargetData and
 * the other setters before it shows. onCreateView then captures the activity's window and, for an
 * element, builds one preview row for each picked view that yields a picture. Save builds the rule
 * JSON and hands it to SaveRuleTask, whose 200 answer comes back to onSelectResult. A status of
 * "1000" stores the tag and uploads the screenshot through SaveImageTask, and onSaveResult closes
 * this window and the opener windows once that upload answers 200.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.ui.view.util.DensityUtil;

import base.sdk.core.util.UiThread;

import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.beans.ImageBean;
import com.prilania.cysdk.beans.RequestBuilder;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.beans.ViewNodeShotInfo;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.CollectRegistry;
import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines a rule on the circle server: for an element ("elem"), its name, which of the picked
 * views it is (previews) and whether it counts only with the text it shows now; for a page, its
 * name. Saving sends the rule (selectEventChange), then the page's screenshot, and keeps the tag in
 * the TagStore so the tags window marks it.
 */
public class EditWindow extends DialogFragment implements View.OnClickListener {
    private Activity activity;
    /**
     * Any value other than "page" takes the element path in the view, in the rule and in the tag.
     */
    private String type = "page";
    private ElementBean pageTag;
    private List<CollectItem> nodes = new ArrayList<>();
    private String page;
    private String packageName;
    private boolean visited;
    private boolean openEditor;
    private String responseJson;
    private boolean editMode;
    private String ruleName;
    private String ruleId;
    private ShowPageTargetWindow parentWindow;
    private ShowTargetWindow targetWindow;

    /**
     * Parallel to shotNodes: entry i is the preview of shotNodes entry i, and only nodes whose
     * preview could be drawn are in either list.
     */
    private final List<ViewNodeShotInfo> shots = new ArrayList<>();
    private final List<CollectItem> shotNodes = new ArrayList<>();
    /**
     * Index into shots and shotNodes, 0 until a preview is tapped; it is also sent as the
     * strategy's level.
     */
    private int selected;
    private ViewNodeShotAdapter adapter;
    private EditText nameInput;
    private CheckBox limitContent;
    /**
     * Captured from the activity's window when the view is created, and uploaded only after the
     * server accepts the rule.
     */
    private Bitmap screenshot;

    public EditWindow() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    /** A page's rule: its tag, on the activity; page null means the activity's own. */
    public void setPageData(ElementBean tag, Activity activity, String page) {
        this.type = "page";
        this.pageTag = tag;
        this.activity = activity;
        this.page = page != null ? page : DeviceInfo.getInstance().getPageName(activity);
    }

    /** An element's rule: the picked views, the element first, on the page of the app's package. */
    public void setTargetData(Activity activity, List<CollectItem> nodes, String page, String type, boolean visited, String packageName) {
        this.activity = activity;
        this.nodes = nodes;
        this.page = page;
        this.type = type;
        this.visited = visited;
        this.packageName = packageName;
    }

    /** The page is a web page: its rule goes by the page's URL tag. */
    public void setOpenEditor(boolean openEditor) {
        this.openEditor = openEditor;
    }

    /** The circle server's answer that led here. */
    public void setResponseJson(String json) {
        this.responseJson = json;
    }

    /** Changes a rule already defined, named so. */
    public void setEditMode(boolean editMode, String ruleName) {
        this.editMode = editMode;
        this.ruleName = ruleName;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /** The page window this was opened from; it goes once the rule is saved. */
    public void setParentWindow(ShowPageTargetWindow window) {
        this.parentWindow = window;
    }

    /** The rule list this was opened from; it goes once the rule is saved. */
    public void setTargetWindow(ShowTargetWindow window) {
        this.targetWindow = window;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getDecorView().setTag("DO_NOT_DRAW");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("", "===================编辑 " + type + " : " + responseJson);
        Context context = inflater.getContext();
        // The activity must be set beforehand; the picture comes from the activity's window, not
        // this dialog's, so it shows the page being defined.
        screenshot = takeScreenshot();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 16f);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextColor(0xff212121);
        title.setText("page".equals(type) ? (editMode ? "修改页面" : "定义页面") : "定义元素");
        root.addView(title);
        nameInput = new EditText(context);
        nameInput.setHint("名称");
        if (editMode) {
            nameInput.setText(ruleName);
        }
        root.addView(nameInput);
        if (!"page".equals(type)) {
            for (CollectItem node : nodes) {
                Bitmap preview = DisplayScale.createPreview(node);
                if (preview != null) {
                    ViewNodeShotInfo shot = new ViewNodeShotInfo();
                    shot.setBitmap(preview);
                    // Rows are labelled with the view's text, or with its class name when the text
                    // is empty.
                    shot.setDesc(StringUtils.isEmpty(node.content) ? node.className : node.content);
                    shot.setContent(node.content);
                    shot.setPath(node.xPath);
                    shot.setClazzName(node.className);
                    shot.setType(DensityUtil.getViewType(node.view));
                    shots.add(shot);
                    shotNodes.add(node);
                }
            }
            if (!shots.isEmpty()) {
                // Preselects the first row, matching the starting value 0 of selected.
                shots.get(0).setSelected(true);
            }
            adapter = new ViewNodeShotAdapter(context, shots);
            ListView list = new ListView(context);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new ItemSelectListener(this, shots));
            // Zero height with weight 1 lets the list fill the space left between the name field
            // and the buttons.
            root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            limitContent = new CheckBox(context);
            limitContent.setText("只在显示现在的文字时计数");
            root.addView(limitContent);
        }
        Button save = new Button(context);
        save.setText("保存");
        save.setOnClickListener(this);
        root.addView(save);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new EditWindowDismissListener(this));
        root.addView(cancel);
        CYCircleRootPanel panel = new CYCircleRootPanel(context);
        panel.addView(root);
        return panel;
    }

    private Bitmap takeScreenshot() {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out gives a
        // 1×1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A preview was tapped: that view is the element. */
    public void onItemSelected(int index, ViewNodeShotInfo info, int position) {
        // Only the tapped row's info is marked, compared by identity; the index then drives
        // selectedNode for both the rule and the tag.
        for (ViewNodeShotInfo shot : shots) {
            shot.setSelected(shot == info);
        }
        selected = index;
        adapter.setSelectedIndex(index);
        UiThread.postOnUI(new RefreshWindowAction(this));
    }

    public void refresh() {
        // The adapter exists only for an element, so a page window has nothing to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private CollectItem selectedNode() {
        // With no previews the first picked node is used, so nodes must not be empty then. For
        // example, three nodes where only the second gives a preview leave shotNodes with one
        // entry, and selected 0 means that second node.
        return shotNodes.isEmpty() ? nodes.get(0) : shotNodes.get(selected);
    }

    /** Save: sends the rule. */
    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        // An empty or blank name sends nothing and keeps the window open.
        if (name.isEmpty()) {
            Toast.makeText(activity, "请填写名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept for keepTag, which runs only after the server answers.
        ruleName = name;
        try {
            // The rule goes out on the thread pool; if building it throws, only the stack trace is
            // printed and nothing is sent.
            new SaveRuleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, buildRule(name).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildRule(String name) throws JSONException {
        RequestBuilder builder = new RequestBuilder(activity);
        if ("page".equals(type)) {
            builder.setType(1);
            // For a web page the server gets the device tag as the page, but only when one is set;
            // otherwise setPage is not called.
            if (openEditor && !StringUtils.isEmpty(AppConfig.deviceTag)) {
                builder.setPage(AppConfig.deviceTag);
            }
            JSONObject rule = builder.build();
            // putOpt leaves out ruleid when it is null, so a rule with no id set goes out without
            // that key.
            rule.put("name", name).put("control", DeviceInfo.getInstance().getPageName(activity)).putOpt("ruleid", ruleId);
            return rule;
        }
        CollectItem node = selectedNode();
        // The hashes are computed before the hashed xpath is read as the circle id; keepTag reads
        // it again later.
        node.computeHashes();
        builder.setType(2);
        builder.setCircleId(node.getHashedXPath());
        JSONObject rule = builder.build();
        rule.put("name", name).put("xpath", node.xPath).put("content", node.content).put("visited", visited);
        // A listIndex of -1 or less means the view is not a list item, so no index is sent.
        if (node.listIndex > -1) {
            rule.put("index", String.valueOf(node.listIndex));
        }
        // limitContent exists only for elements, which is why the page branch returns before this
        // point. For example, with the box checked and the second preview chosen, the strategy is
        // charopen "1", value the node's text, and level "1".
        boolean limit = limitContent.isChecked();
        rule.put("strategy", new JSONObject().put("charopen", limit ? "1" : "0")
                .put("value", limit ? node.content : "").put("level", String.valueOf(selected)));
        // The texts the element shows, and where they are in the screenshot.
        List<CollectItem> parts = new ArrayList<>();
        // ElementCollector is given parts to fill from the views under the element; each part's
        // text and screenshot rectangle are then sent.
        CollectRegistry.collectView(node.view, "", new ElementCollector(this, node, parts));
        JSONArray elements = new JSONArray();
        for (CollectItem part : parts) {
            elements.put(new JSONObject().put("content", part.content).put("left", part.screenshot.left)
                    .put("top", part.screenshot.top).put("width", part.screenshot.width).put("height", part.screenshot.height));
        }
        rule.put("elements", elements);
        return rule;
    }

    /** The server's answer on the rule: kept, the screenshot goes up; else the reason shows. */
    public void onSelectResult(String json) {
        JSONObject answer;
        try {
            answer = new JSONObject(json);
        } catch (JSONException e) {
            // Unparseable text becomes an empty object, whose missing status fails the check
            // below.
            answer = new JSONObject();
        }
        // Only status "1000" counts as saved; the failure toast shows the answer's msg, which is
        // empty when absent.
        if (!"1000".equals(answer.optString("status"))) {
            Toast.makeText(activity, "保存失败 " + answer.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag is stored before the upload, so it stays in the TagStore even if the screenshot
        // upload then fails.
        keepTag(answer);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The screenshot goes as a JPEG at quality 80, with the answer's indexid passed along to
        // SaveImageTask.
        screenshot.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        new SaveImageTask(this, answer.optString("indexid"), "uploadImage").execute(new ImageBean("image", jpeg.toByteArray()));
    }

    /** Keeps the defined tag, in place of an earlier one of the same id. */
    private void keepTag(JSONObject answer) {
        // For a page this is the tag given to setPageData, changed in place; for an element a new
        // tag replaces it.
        ElementBean tag = pageTag;
        if ("page".equals(type)) {
            tag.id = answer.optString("ruleid");
            tag.content = ruleName;
        } else {
            CollectItem node = selectedNode();
            tag = TagStore.createTag(packageName, "elem", page, node.xPath, node.listIndex, ruleName, node.content, null, null, null);
            // An answer without circleid falls back to the hashed xpath that was sent as the
            // circle id.
            tag.id = answer.optString("circleid", node.getHashedXPath());
            tag.content = node.content;
            tag.detail = new ElementBean.Detail();
            tag.detail.packageName = packageName;
            tag.detail.pageName = page;
            tag.detail.xPath = node.xPath;
            tag.detail.index = node.listIndex > -1 ? String.valueOf(node.listIndex) : null;
        }
        // Keying by id and removing that key first leaves one stored tag per id, so editing a rule
        // overwrites its old entry.
        tag.key = tag.id;
        TagStore.getInstance().removeTag(tag.key);
        TagStore.getInstance().addTag(tag);
    }

    /** The screenshot's upload: with it the rule is complete and the windows go. */
    public void onSaveResult(Pair result) {
        // Only an Integer 200 matches; after a failed upload the window stays open, and pressing
        // Save again sends the rule anew.
        if (Integer.valueOf(200).equals(result.first)) {
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            if (targetWindow != null) {
                targetWindow.dismiss();
            }
            if (parentWindow != null) {
                parentWindow.dismiss();
            }
            // The opener windows go first; this dialog's own dismissal is posted to the UI thread.
            UiThread.postOnUI(new DismissWindowAction(this));
        } else {
            Toast.makeText(activity, "截图上传失败 " + result.first, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by cancel or after a save, so CircleManager learns that
        // the dialog is gone.
        CircleManager.getInstance().onDialogDismissed();
    }
}
