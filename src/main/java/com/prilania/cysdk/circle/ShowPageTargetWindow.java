/*
 * Call setup before the dialog is shown, because it stores the context and builds the PageInfo
 * that onCreateView reads. With that data, onCreateView inflates the layout, binds its views,
 * fills in the texts, starts loading the screenshot asynchronously, and wraps everything in
 * CYCircleRootPanel. Without it, only the back control is wired and a toast appears. Clicks go
 * through onClick: back dismisses the dialog, while continue builds an EditWindow in edit mode for
 * the current page's tag and passes it to CircleManager. Every dismissal reports back to
 * CircleManager.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.view.ImageLoadTask;
import app.ui.view.util.PluginResources;
import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.beans.PageInfo;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.collection.DeviceInfo;

/**
 * Full-screen dialog for a page that already has a rule, showing its name, controller and
 * screenshot; continue opens EditWindow on that page.
 */
public class ShowPageTargetWindow
        extends DialogFragment
        implements View.OnClickListener {
    /**
     * Must be an Activity, since startEditing casts it.
     */
    private Context context;
    private PageInfo pageInfo;
    /**
     * Passed on to EditWindow so that editing targets this existing rule.
     */
    private String pageRuleId;
    private Button continueButton;
    private TextView ruleNameText;
    private TextView controllerNameText;
    private ImageView screenshotImage;
    private LinearLayout backLayout;

    public ShowPageTargetWindow() {
        // Style 0 is STYLE_NORMAL, and the no-title black theme fills the screen.
        this.setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }

    private void startEditing() {
        EditWindow editWindow = new EditWindow();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        Activity activity = (Activity)this.context;
        // The tag is looked up, or created, by package name and the current activity's page name.
        ElementBean elementBean = TagStore.getInstance().getOrCreatePageTag(deviceInfo.getPackageName(), deviceInfo.getPageName(activity), null);
        // When the stored tag already has content, a clone is handed to the editor instead of the
        // stored instance.
        if (elementBean.content != null) {
            elementBean = elementBean.clone();
        }
        if (activity != null) {
            editWindow.setEditMode(true, this.pageInfo.getRuleName());
            editWindow.setPageData(elementBean, activity, null);
            editWindow.setRuleId(this.pageRuleId);
            editWindow.setParentWindow(this);
            // The class name serves as the dialog tag for CircleManager.
            CircleManager.getInstance().showDialog(editWindow, EditWindow.class.getName());
        }
    }

    /**
     * Only the context, rule id, rule name, screenshot URL and controller name are stored.
     */
    public void setup(Context context, String pageRuleId, String pageRuleName, String pageScreenshotUrl, String pageControllerName, boolean fetchedFromServer) {
        this.context = context;
        this.pageInfo = new PageInfo();
        this.pageInfo.setControllerName(pageControllerName);
        this.pageInfo.setScreenshotUrl(pageScreenshotUrl);
        this.pageInfo.setRuleName(pageRuleName);
        this.pageRuleId = pageRuleId;
    }

    public void onClick(View view) {
        // Resource ids are resolved at runtime through PluginResources and compared with the
        // clicked view's id.
        if (view.getId() == PluginResources.getId("ll_cydata_main_back_page")) {
            this.dismiss();
        } else if (view.getId() == PluginResources.getId("btn_continue_define")) {
            this.startEditing();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // When the keyboard shows, the window pans instead of resizing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().getDecorView().setTag("DO_NOT_DRAW");
        dialog.getWindow();
        return dialog;
    }

    public View onCreateView(final LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = PluginResources.inflateLayout("cydata_page_has_defined", container, false);
        // A null pageInfo means setup never ran, so only the back control is wired before
        // returning.
        if (this.pageInfo == null) {
            if (view == null) {
                view = new View(inflator.getContext());
            }
            this.backLayout = (LinearLayout)view.findViewById(PluginResources.getId("ll_cydata_main_back_page"));
            this.backLayout.setOnClickListener(this);
            Toast.makeText(inflator.getContext(), " \u7cfb\u7edf\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            return view;
        }
        this.findViews(view);
        this.showPageInfo();
        // The inflated view becomes the child of a CYCircleRootPanel, and that panel is returned
        // as the dialog content.
        CYCircleRootPanel cYCircleRootPanel = new CYCircleRootPanel(this.context);
        cYCircleRootPanel.addView(view);
        return cYCircleRootPanel;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every dismissal, back control included, so CircleManager is always told.
        CircleManager.getInstance().onDialogDismissed();
    }

    private void showPageInfo() {
        // The "{0}" placeholder is swapped literally, so the template "Rule: {0}" with the name
        // Home becomes "Rule: Home". A null name makes replace throw.
        String str = PluginResources.getString("cydata_title_page_rule_name", new Object[0]).replace("{0}", this.pageInfo.getRuleName());
        this.ruleNameText.setText(str);
        String str2 = PluginResources.getString("cydata_title_page_controller_name", new Object[0]).replace("{0}", this.pageInfo.getControllerName());
        this.controllerNameText.setText(str2);
        ImageLoadTask imageLoadTask = new ImageLoadTask(this.context, this.screenshotImage, PluginResources.getId("iv_defined_icon"));
        // The screenshot URL is loaded off the calling thread through ImageLoadTask into
        // screenshotImage.
        imageLoadTask.execute(new String[]{this.pageInfo.getScreenshotUrl()});
    }

    /**
     * Must run before showPageInfo, because it assigns the views that showPageInfo writes into.
     */
    private void findViews(View view) {
        this.continueButton = (Button)view.findViewById(PluginResources.getId("btn_continue_define"));
        this.continueButton.setOnClickListener(this);
        this.ruleNameText = (TextView)view.findViewById(PluginResources.getId("tv_define_rule_name"));
        this.controllerNameText = (TextView)view.findViewById(PluginResources.getId("tv_defined_page_controller_name"));
        this.screenshotImage = (ImageView)view.findViewById(PluginResources.getId("iv_screenshot_defined_page"));
        this.backLayout = (LinearLayout)view.findViewById(PluginResources.getId("ll_cydata_main_back_page"));
        this.backLayout.setOnClickListener(this);
    }
}
