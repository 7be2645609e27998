/*
 * Manages a company's list of qualification and honor entries. The list comes from the intent's
 * bean, each row shows a title, an optional time, a state label and a popup menu, and a bar fixed
 * at the bottom opens AddCompanyHonorActivity to add an entry. Results from adding and editing are
 * merged into datas locally, with the request code used as the row index; hide, show, top,
 * cancel-top and delete go to the server, and the list it returns replaces datas. init builds the
 * adapter that afterInit then fills, so init must run first.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.CompanyInfoBean;
import com.prilania.mobile.leju.chain.home.bean.HonorBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.MaterialPopup;
import com.fenvenix.http.ViewControlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司-资质荣誉
 */
public class CompanyHonorActivity extends BaseTitleActivity {
    @BindView(R.id.list)
    ListView listView;
    /**
     * Adapter over datas; every path that changes datas calls notifyDataSetChanged afterwards.
     */
    private LayoutListAdapter<HonorBean> adapter;
    private CompanyInfoBean.CompanyHonorBean honorInfo;
    /**
     * Empty-state view, added to contentContainer at most once and afterwards only shown or
     * hidden.
     */
    private View emptyTip;
    private String companyId;
    private List<HonorBean> datas = new ArrayList<>();
    private int popupMarginRight;
    /**
     * Intents reused across taps; each use overwrites the extras it needs, and detailIntent's type
     * is -1 from the preview button and -2 from the look action.
     */
    private Intent addIntent, editIntent, detailIntent;
    /**
     * Menu sets chosen by row state; each option's subtitle is the action code that
     * onMenuItemClick dispatches on.
     */
    private ArrayList<MaterialPopup.Option> normalOptions = new ArrayList<>();
    private ArrayList<MaterialPopup.Option> hiddenOptions = new ArrayList<>();
    private ArrayList<MaterialPopup.Option> topOptions = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_company_honor;
    }

    @Override
    protected String getTitleText() {
        return "资质荣誉";
    }

    /**
     * Adds a white bar holding the add button at the bottom of contentContainer and gives the list
     * a matching bottom margin.
     */
    private void addAddHeader() {
        int padding = (int) getResources().getDimension(R.dimen.base_padding);
        // Example: density 3 and a base_padding of 48 px give 132 + 96 = 228 px.
        int height = (int) (44 * LejuApplication.density) + (padding * 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.setBackgroundColor(getColor(R.color.white));
        contentContainer.addView(frameLayout, params);
        View addView = View.inflate(this, R.layout.item_add, null);
        frameLayout.addView(addView);
        addView.setBackgroundResource(R.drawable.bg_round_rc_dark_green);
        TextView addTextView = addView.findViewById(R.id.add_txt);
        addTextView.setText("添加资质荣誉");
        addView.setOnClickListener(v -> {
            if (addIntent == null) {
                addIntent = new Intent(this, AddCompanyHonorActivity.class);
            }
            addIntent.putExtra("id", companyId);
            // The request code is 100 plus the current count, e.g. 103 with three rows; it is
            // never a valid row index, so even a result not flagged as new is appended rather than
            // replacing a row.
            startActivityForResult(addIntent, 100 + datas.size());
        });

        // The cast requires listView's layout params to be FrameLayout params; the margin equals
        // the bar height so the bar does not cover the last row.
        FrameLayout.LayoutParams listViewParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        listViewParams.bottomMargin = height;
    }

    @Override
    protected View getCustomTitleView() {
        View previewView = ViewUtil.getRightText(this, "预览", buildTitleParams());
        previewView.setOnClickListener(v -> {
            // Created once with the company id; type is set again on every tap because the look
            // action reuses the same intent.
            if (detailIntent == null) {
                detailIntent = new Intent(this, MoreCompanyInfoActivity.class);
                detailIntent.putExtra("key", companyId);
            }
            detailIntent.putExtra("type", -1);
            startActivity(detailIntent);
        });
        return previewView;
    }

    @Override
    protected void afterInit() {
        // adapter must already exist from init; a missing or empty list adds the empty tip
        // instead.
        honorInfo = getIntent().getParcelableExtra("bean");
        companyId = getIntent().getStringExtra("id");

        if (honorInfo != null && honorInfo.data != null && honorInfo.data.size() != 0) {
            datas.clear();
            datas.addAll(honorInfo.data);
            adapter.notifyDataSetChanged();
        } else {
            emptyTip = ViewUtil.getEmptyData(this);
            contentContainer.addView(emptyTip);
        }
    }

    @Override
    protected void init() {
        addAddHeader();
        normalOptions.add(new MaterialPopup.Option("编辑", "edit"));
        normalOptions.add(new MaterialPopup.Option("删除", "del"));
        normalOptions.add(new MaterialPopup.Option("隐藏", "hide"));
        normalOptions.add(new MaterialPopup.Option("置顶", "top"));

        hiddenOptions.add(new MaterialPopup.Option("编辑", "edit"));
        hiddenOptions.add(new MaterialPopup.Option("删除", "del"));
        hiddenOptions.add(new MaterialPopup.Option("显示", "show"));

        topOptions.add(new MaterialPopup.Option("编辑", "edit"));
        topOptions.add(new MaterialPopup.Option("删除", "del"));
        topOptions.add(new MaterialPopup.Option("隐藏", "hide"));
        topOptions.add(new MaterialPopup.Option("取消置顶", "down"));

        int padding = (int) getResources().getDimension(R.dimen.base_padding);
        // 21 dp in pixels, applied to every row's popup.
        popupMarginRight = (int)(LejuApplication.density * 21);
        listView.setPadding(padding, padding / 4, padding, 0);
        // setDivider resets the divider height to the new drawable's height, which is zero for
        // null, so the 12 dp gap has to be set after it.
        listView.setDivider(null);
        listView.setDividerHeight((int)(LejuApplication.density * 12));
        adapter = new LayoutListAdapter<HonorBean>(this, datas, R.layout.item_honor) {
            @Override
            public void bindView(HonorBean honor, int position) {
                TextView titleView = (TextView) findView(butterknife.R.id.title);
                titleView.setText(honor.desc);
                TextView timeView = (TextView) findView(R.id.time);
                View labelView = findView(R.id.label);
                MaterialPopup popup = (MaterialPopup) findView(R.id.material_popup);
                // The handler passes the row position from bindView, not the option index that the
                // popup reports.
                popup.setOnItemClickListener((option, position1) -> onMenuItemClick(option, position));
                popup.setMarginRight(popupMarginRight);
                if (TextUtils.isEmpty(honor.time)) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(honor.time);
                }

                // Hidden takes precedence over pinned: an entry with is_show "0" gets the hidden
                // menu and the gray label whatever is_top holds, and only visible entries with
                // is_top "1" get the top menu and the yellow label.
                if (TextUtils.equals("0", honor.is_show)) {
                    popup.setDatas(hiddenOptions);
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setBackgroundResource(R.mipmap.bg_rc_gray);
                } else if(TextUtils.equals("1", honor.is_top)){
                    popup.setDatas(topOptions);
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setBackgroundResource(R.mipmap.bg_rc_yellow);
                } else {
                    popup.setDatas(normalOptions);
                    labelView.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return marks this screen's result as OK, even when no data comes back.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (data != null) {
                HonorBean bean = data.getParcelableExtra("bean");
                // The boolean extra "id" flags a newly added entry, which is appended.
                boolean isAddNew = data.getBooleanExtra("id", false);
                if (isAddNew) {
                    datas.add(bean);
                } else {
                    // Otherwise requestCode is the edited row's position, e.g. editing row 2
                    // replaces datas[2]; a code outside the list, such as an add code of 100 or
                    // more, appends instead.
                    if(requestCode < datas.size()){
                        datas.remove(requestCode);
                        datas.add(requestCode, bean);
                    } else {
                        datas.add(bean);
                    }
                }
                if (emptyTip != null) {
                    emptyTip.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void onMenuItemClick(MaterialPopup.Option option, int position){
        // Deletion waits for confirmation in an InfoDialog, while the other state changes call the
        // server at once.
        if(TextUtils.equals("del", option.subtitle)){
            InfoDialog dialog = new InfoDialog(this, "确定删除?", "确定", "取消", v -> {
                updateHonor(datas.get(position).id, "del");
            });
            dialog.show();
        } else if(TextUtils.equals("hide", option.subtitle) ||
                TextUtils.equals("top", option.subtitle) ||
                TextUtils.equals("down", option.subtitle) ||
                TextUtils.equals("show", option.subtitle)){
            // The option's subtitle is sent unchanged as the operation string.
            updateHonor(datas.get(position).id, option.subtitle);
        } else if(TextUtils.equals("edit", option.subtitle)){
            if (editIntent == null) {
                editIntent = new Intent(this, AddCompanyHonorActivity.class);
            }
            editIntent.putExtra("id", companyId);
            editIntent.putExtra("bean", datas.get(position));
            // The row position doubles as the request code, which onActivityResult uses to replace
            // that row.
            startActivityForResult(editIntent, position);
        } else if(TextUtils.equals("look", option.subtitle)){
            if (detailIntent == null) {
                detailIntent = new Intent(this, MoreCompanyInfoActivity.class);
                detailIntent.putExtra("key", companyId);
            }
            detailIntent.putExtra("type", -2);
            startActivity(detailIntent);
        }
    }

    private void updateHonor(String honorId, String operation){
        // The server answers with the full updated list, which replaces datas; a null answer
        // empties the list and brings up the empty tip, and every success marks the result OK.
        ApiClient.execute(ApiClient.createApi(CompanyApi.class).operateHonor(companyId, honorId, operation), honorBeans -> {
            if(honorBeans == null){
                datas.clear();
            } else {
                datas.clear();
                datas.addAll(honorBeans);
            }
            if(datas.size() == 0){
                if(emptyTip == null){
                    emptyTip = ViewUtil.getEmptyData(this);
                    contentContainer.addView(emptyTip);
                } else {
                    emptyTip.setVisibility(View.VISIBLE);
                }
            }
            adapter.notifyDataSetChanged();
            setResult(RESULT_OK);
        }, ViewControlUtil.createDialogView(this, "正在更新"));
    }

}
