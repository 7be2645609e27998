/*
 * Shows a company's managers, passed in through the intent as a parcelable list along with the
 * company id, and lets the user add, edit, preview, delete, hide, show, pin or unpin each one.
 * init builds the bottom add button, the three popup menus and the adapter, and afterInit then
 * fills the shared managers list that the adapter reads. Server operations replace the whole list
 * with the returned one, while results from the add or edit screen are merged into it locally.
 * Each change calls setResult(RESULT_OK) so the opening screen can tell that the data changed.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.Manager;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.MaterialPopup;
import com.fenvenix.http.ViewControlUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyManagerActivity extends BaseTitleActivity {

    @BindView(R.id.listView)
    ListView listView;
    /**
     * Shared by the adapter, every menu handler and onActivityResult; it is only cleared and
     * refilled, never reassigned, so notifyDataSetChanged is enough to redraw.
     */
    private List<Manager> managers;
    private LayoutListAdapter<Manager> managerAdapter;
    private RequestManager glideManager;
    private Intent addIntent;
    private Intent editIntent;
    private Intent previewIntent;
    private View emptyView;
    /**
     * Each row gets one of these three option lists, chosen in bindView from its is_show and
     * is_top flags; the option subtitle is the action code sent to the server.
     */
    private ArrayList<MaterialPopup.Option> normalMenuItems;
    private ArrayList<MaterialPopup.Option> topMenuItems;
    private ArrayList<MaterialPopup.Option> hiddenMenuItems;
    private String companyId;
    /**
     * Right margin in pixels for each row's popup, computed once in init from the screen density.
     */
    private int popupMarginRight;

    {
        managers = new ArrayList<>();
        normalMenuItems = new ArrayList<>();
        topMenuItems = new ArrayList<>();
        hiddenMenuItems = new ArrayList<>();
    }

    @Override
    protected String getTitleText() {
        return "高管信息";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_company_manager;
    }

    private void addAddButton() {
        final int padding = (int) getResources().getDimension(R.dimen.common_margin_small);
        // The bar is a 44dp button plus padding on both sides; for example, at density 2.0 with
        // 8px padding this is 88 + 16 = 104 px.
        final int buttonHeight = (int) (44 * LejuApplication.density) + padding * 2;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        params.gravity = Gravity.BOTTOM;
        FrameLayout bottomLayout = new FrameLayout(this);
        bottomLayout.setPadding(padding, padding, padding, padding);
        bottomLayout.setBackgroundColor(getColor(R.color.white));
        // Gravity.BOTTOM on FrameLayout params pins the bar to the bottom of the content
        // container, over the list.
        contentContainer.addView(bottomLayout, params);

        View addButton = View.inflate(this, R.layout.layout_button_long, null);
        bottomLayout.addView(addButton);
        addButton.setBackgroundResource(R.drawable.common_button_select);

        TextView button = addButton.findViewById(R.id.button);
        button.setText("添加高管");
        addButton.setOnClickListener(v -> {
            if (addIntent == null)
                addIntent = new Intent(CompanyManagerActivity.this, AddCompanyManagerActivity.class);
            addIntent.putExtra("id", companyId);
            // The request code is at least 100 above every current row index, so onActivityResult
            // falls through to the append branch instead of replacing a row.
            startActivityForResult(addIntent, managers.size() + 100);
        });

        // Giving the list a bottom margin equal to the bar height keeps its last rows from sitting
        // under the bar; the cast assumes the list's parent is a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView.getLayoutParams();
        lp.bottomMargin = buttonHeight;
    }

    @Override
    protected void afterInit() {
        // Raw list whose items are added to managers as Manager objects.
        ArrayList arrayList = getIntent().getParcelableArrayListExtra("bean");
        companyId = getIntent().getStringExtra("id");
        // With no incoming rows, the list stays empty and an empty-data view is added instead;
        // onActivityResult and updateManagers later hide or reuse this view.
        if (arrayList == null || arrayList.size() == 0) {
            emptyView = ViewUtil.getEmptyData(this);
            contentContainer.addView(emptyView);
        } else {
            managers.clear();
            managers.addAll(arrayList);
            // Relies on managerAdapter having been created in init.
            managerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void init() {
        addAddButton();
        glideManager = Glide.with(this);
        normalMenuItems.add(new MaterialPopup.Option("预览", "look"));
        normalMenuItems.add(new MaterialPopup.Option("编辑", "edit"));
        normalMenuItems.add(new MaterialPopup.Option("删除", "del"));
        normalMenuItems.add(new MaterialPopup.Option("隐藏", "hide"));
        normalMenuItems.add(new MaterialPopup.Option("置顶", "top"));

        hiddenMenuItems.add(new MaterialPopup.Option("预览", "look"));
        hiddenMenuItems.add(new MaterialPopup.Option("编辑", "edit"));
        hiddenMenuItems.add(new MaterialPopup.Option("删除", "del"));
        hiddenMenuItems.add(new MaterialPopup.Option("显示", "show"));

        topMenuItems.add(new MaterialPopup.Option("预览", "look"));
        topMenuItems.add(new MaterialPopup.Option("编辑", "edit"));
        topMenuItems.add(new MaterialPopup.Option("删除", "del"));
        topMenuItems.add(new MaterialPopup.Option("隐藏", "hide"));
        topMenuItems.add(new MaterialPopup.Option("取消置顶", "down"));
        popupMarginRight = (int) (6 * LejuApplication.density);
        listView.setAdapter(managerAdapter = new LayoutListAdapter<Manager>(this, managers, R.layout.layout_company_manager_item) {
            @Override
            public void bindView(final Manager manager, final int p) {
                ((TextView) findView(butterknife.R.id.title)).setText(manager.title);
                ((TextView) findView(R.id.text)).setText(manager.position);

                ImageView humanHead = (ImageView) findView(com.ralratra.chat.R.id.image);
                View iconView = findView(R.id.icon);
                MaterialPopup popup = (MaterialPopup) findView(R.id.popup);
                // Position p is captured when the row is bound and used to index managers when a
                // menu item is clicked.
                popup.setOnItemClickListener((option, integer) -> {
                    handleMenuAction(option, p);
                });
                popup.setMarginRight(popupMarginRight);
                // The hidden check comes first, so a manager with is_show "0" and is_top "1" gets
                // the hidden menu and hide icon, not the pinned ones.
                if (TextUtils.equals("0", manager.is_show)) {
                    popup.setDatas(hiddenMenuItems);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.ic_manager_hide);
                } else if (TextUtils.equals("1", manager.is_top)) {
                    popup.setDatas(topMenuItems);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.ic_manager_top);
                } else {
                    popup.setDatas(normalMenuItems);
                    iconView.setVisibility(View.GONE);
                }
                // Loads the avatar as a circle, with the account drawable as its placeholder.
                glideManager.load(manager.cover).apply(GlideUtil.getCircleOptions(R.drawable.account)).into(humanHead);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (data != null) {
                Manager manager = data.getParcelableExtra("bean");
                // A true boolean "id" extra marks a new entry to append. Otherwise the request
                // code is the edited row's index: editing row 2 returns code 2 and replaces index
                // 2, while an add from a three-row list returns 103 and is appended.
                if (data.getBooleanExtra("id", false)) {
                    managers.add(manager);
                } else {
                    if (requestCode < managers.size()) {
                        managers.remove(requestCode);
                        managers.add(requestCode, manager);
                    } else {
                        managers.add(manager);
                    }
                }
                // Once any row exists, the empty-data view from afterInit is hidden.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                managerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void handleMenuAction(MaterialPopup.Option option, int p) {
        if (TextUtils.equals("del", option.subtitle)) {
            // Only deletion asks for confirmation; the server call runs from the dialog's confirm
            // button.
            new InfoDialog(this, "确定删除?", "确定", "取消", view -> updateManagers(managers.get(p).id, "del")).show();
        } else if (TextUtils.equals("hide", option.subtitle)) {
            // Hide, show, top and down all send the option's subtitle unchanged as the server
            // action.
            updateManagers(managers.get(p).id, option.subtitle);
        } else if (TextUtils.equals("show", option.subtitle)) {
            updateManagers(managers.get(p).id, option.subtitle);
        } else if (TextUtils.equals("top", option.subtitle)) {
            updateManagers(managers.get(p).id, option.subtitle);
        } else if (TextUtils.equals("down", option.subtitle)) {
            updateManagers(managers.get(p).id, option.subtitle);
        } else if (TextUtils.equals("edit", option.subtitle)) {
            if (editIntent == null)
                editIntent = new Intent(this, AddCompanyManagerActivity.class);
            editIntent.putExtra("id", companyId);
            editIntent.putExtra("bean", managers.get(p));
            // The row index is used as the request code so the returned bean can replace that row.
            startActivityForResult(editIntent, p);
        } else if (TextUtils.equals("look", option.subtitle)) {
            if (previewIntent == null) {
                previewIntent = new Intent(this, PersonIndexActivity.class);
            }
            Manager manager = managers.get(p);
            // Copies manager fields into the preview bean: motto goes to catname, summary to desc
            // and cover to avatar.
            PreviewBean.PersonBean personBean = new PreviewBean.PersonBean();
            personBean.title = manager.title;
            personBean.catname = manager.motto;
            personBean.position = manager.position;
            personBean.desc = manager.summary;
            personBean.avatar = manager.cover;
            previewIntent.putExtra("key", personBean);
            startActivity(previewIntent);
        }
    }

    private void updateManagers(String managerid, String action) {
        CompanyApi api = ApiClient.createApi(CompanyApi.class);
        // The lambda parameter shadows the field, which is why the field is reached through
        // this.managers; a null response is handled like an empty list.
        ApiClient.execute(api.operateManager(companyId, managerid, action), managers -> {
                    if (managers == null) {
                        this.managers.clear();
                    } else {
                        this.managers.clear();
                        this.managers.addAll(managers);
                    }
                    // An empty result creates the empty-data view on first use, or shows it again
                    // if it already exists.
                    if (this.managers.size() == 0) {
                        if (emptyView == null) {
                            emptyView = ViewUtil.getEmptyData(this);
                            contentContainer.addView(emptyView);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    managerAdapter.notifyDataSetChanged();
                    setResult(RESULT_OK);
                },
                ViewControlUtil.createDialogView(this, "正在更新"));
    }
}
