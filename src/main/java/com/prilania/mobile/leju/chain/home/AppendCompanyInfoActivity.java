/*
 * Shows how complete the company profile is and links to the screens that edit it. init builds
 * four clickable rows, and afterInit starts loading the company info. The load callback writes
 * into the rows' TextViews and into pv, so the rows must exist before a response arrives. Each row
 * opens its editor for a result. A RESULT_OK result reloads the data and sets needRefresh, and
 * onDestroy turns that flag into a "request_append" broadcast.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import com.prilania.mobile.leju.chain.R;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.CompanyInfoBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.ProgressView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

public class AppendCompanyInfoActivity extends BaseTitleActivity {
    @BindView(R.id.body)
    LinearLayout body;
    @BindView(R.id.pv)
    ProgressView1 pv;

    private CompanyApi companyApi;
    private ViewControl loadingDialog;
    /**
     * Null until the first successful load. The preview button and every open*Page method check it
     * before use.
     */
    private CompanyInfoBean companyInfo;
    /**
     * The same code is used for all four editors, so onActivityResult cannot tell which screen
     * returned.
     */
    private int requestCode = 100;
    private TextView infoEntryText;
    private TextView frameworkEntryText;
    private TextView honorEntryText;
    private TextView managerEntryText;

    /**
     * Each intent is created on first use and then reused. Its extras are overwritten with the
     * current companyInfo on every launch.
     */
    private Intent infoIntent;
    private Intent frameworkIntent;
    private Intent honorIntent;
    private Intent managerIntent;

    /**
     * Set once any editor returns RESULT_OK and never cleared, so a single change makes onDestroy
     * broadcast.
     */
    private boolean needRefresh;
    /**
     * The tip view added most recently. It is removed on each successful load before a new tip may
     * be added.
     */
    private View incompleteTip;

    @Override
    protected String getTitleText() {
        return "完善资料";
    }

    @Override
    protected View getCustomTitleView() {
        View rightText = ViewUtil.getRightText(this, "预览", buildTitleParams());
        // Does nothing until info has loaded. After that it opens the preview with news_id under
        // "key" and type 0.
        rightText.setOnClickListener(v -> {
            if (companyInfo == null) {
                return;
            }
            Intent intent = new Intent(this, MoreCompanyInfoActivity.class);
            intent.putExtra("key", companyInfo.news_id);
            intent.putExtra("type", 0);
            startActivity(intent);
        });
        return rightText;
    }

    @Override
    protected void afterInit() {
        companyApi = ApiClient.createApi(CompanyApi.class);
        loadingDialog = ViewControlUtil.createDialogView(this, "正在获取");
        loadCompanyInfo();

        pv.setColor(getColor(R.color.color_e4e9fa), getColor(R.color.color_5681fa));
        pv.setWidthAndHeight((int) (120 * LejuApplication.density));
        // The ring shows 0% until the first response replaces it.
        pv.setCurrentCount("0%", 0);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_newcompanyinfo;
    }

    private void loadCompanyInfo() {
        // A null result changes nothing. A failure shows the returned message as a toast, and the
        // same callback pair serves every reload.
        ApiClient.execute(companyApi.getCompanyInfo(""), info -> {
            if (info != null) {
                this.companyInfo = info;
                // Dropping the previous tip keeps at most one tip on screen after each reload.
                contentContainer.removeView(incompleteTip);
                if (info.degree != null) {
                    CompanyInfoBean.DegreeBean degree = info.degree;
                    // Rounds half up for the label and passes the raw value as progress. For
                    // example, 66.6 becomes (int) 67.1 = 67, shown as "67%".
                    pv.setCurrentCount((int) (degree.all + 0.5f) + "%", degree.all);

                    // The percentage is rounded the same way as the ring. "%%" yields a literal
                    // percent sign, and &nbsp; gives spacing that survives Html.fromHtml.
                    infoEntryText.setText(Html.fromHtml(String.format("完善度&nbsp;&nbsp;<font color='#5681fa'>%s%%</font>", (int) (degree.info + 0.5f))));
                    frameworkEntryText.setText(Html.fromHtml(String.format("完善度&nbsp;&nbsp;<font color='#5681fa'>%s%%</font>", (int) (degree.framework + 0.5f))));

                    // Honor and manager rows have no percentage. They read "未填写" when their list
                    // is null or empty, and are otherwise blank.
                    if (info.company_honor == null || info.company_honor.data == null || info.company_honor.data.size() == 0) {
                        honorEntryText.setText("未填写");
                    } else {
                        honorEntryText.setText("");
                    }

                    if (info.rel == null || info.rel.size() == 0) {
                        managerEntryText.setText("未填写");
                    } else {
                        managerEntryText.setText("");
                    }
                    // The checks run in order: info, framework, honor, manager. Only the first
                    // incomplete section gets a tip, and nothing is shown when all four are
                    // complete.
                    if (degree.info < 100) {
                        showIncompleteTip("您的公司资料还未完善，是否前往完善", v -> {
                            // 跳转到基本信息完善页面
                            openInfoPage();
                            CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "去更新");
                        });
                    } else if (degree.framework < 100) {
                        showIncompleteTip("您的架构管理还未完善，是否前往完善", v -> {
                            openFrameworkPage();
                            CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "去更新");
                        });
                    } else if (info.company_honor == null || info.company_honor.data == null || info.company_honor.data.size() == 0) {
                        showIncompleteTip("您的资质荣誉还未完善，是否前往完善", v -> {
                            openHonorPage();
                            CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "去更新");
                        });
                    } else if (info.rel == null || info.rel.size() == 0) {
                        showIncompleteTip("您的高管信息还未完善，是否前往完善", v -> {
                            openManagerPage();
                            CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "去更新");
                        });
                    }
                } else {
                    showIncompleteTip("您的公司资料还未完善，是否前往完善", v -> {
                        // 跳转到基本信息完善页面
                        openInfoPage();
                        CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "去更新");
                    });
                }
            }
        }, (code, message) -> Toast.makeText(AppendCompanyInfoActivity.this, message, Toast.LENGTH_SHORT).show(), loadingDialog);
    }

    @Override
    protected void init() {
        // createInfoItem returns only the entry TextView. Its parent serves as the row handle when
        // rows are added to body.
        infoEntryText = createInfoItem(
                R.mipmap.icon_5_gsjy,
                "公司资料",
                "头像及基本资料", view -> {
                    // 跳转到基本信息完善页面
                    openInfoPage();
                    CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "公司资料");
                });

        frameworkEntryText = createInfoItem(R.mipmap.icon1_5_4_arch,
                "架构管理",
                "组织架构及业务架构",
                view -> {
                    // 跳转到架构管理
                    openFrameworkPage();
                    CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "架构管理");
                });

        honorEntryText = createInfoItem(R.mipmap.icon_5_zzrs,
                "资质荣誉",
                "所得荣誉奖项",
                view -> {
                    // 跳转资质荣誉
                    openHonorPage();
                    CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "资质荣誉");
                });

        managerEntryText = createInfoItem(R.mipmap.icon_5_ggxx,
                "高管信息",
                "高管资料维护",
                view -> {
                    // 跳转高管信息
                    openManagerPage();
                    CyioUtils.getInstance().setEventObject("app_ljh_wsxxpage_click", "element", "高管信息");
                });

        // Placeholders until the load callback fills in real values. %d here gives the same text
        // as %s with an int later.
        infoEntryText.setText(Html.fromHtml(String.format("完善度&nbsp;&nbsp;<font color='#5681fa'>%d%%</font>", 0)));
        frameworkEntryText.setText(Html.fromHtml(String.format("完善度&nbsp;&nbsp;<font color='#5681fa'>%d%%</font>", 0)));
        honorEntryText.setText("未填写");
        managerEntryText.setText("未填写");

        // Dividers are 1dp tall and inset by padding_30 on both sides. One params object is reused
        // for all three dividers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * LejuApplication.density));
        params.leftMargin = (int) getResources().getDimension(R.dimen.padding_30);
        params.rightMargin = params.leftMargin;
        // Relies on entryText being a direct child of the inflated root. The root is the view
        // carrying the click listener, so adding its parent adds the clickable row.
        body.addView((View) infoEntryText.getParent());
        body.addView(ViewUtil.getLine(this), params);
        body.addView((View) frameworkEntryText.getParent());
        body.addView(ViewUtil.getLine(this), params);
        body.addView((View) honorEntryText.getParent());
        body.addView(ViewUtil.getLine(this), params);
        body.addView((View) managerEntryText.getParent());

    }

    /**
     * Inflated without a parent, so the row takes its layout params from body.addView rather than
     * from its XML root.
     */
    private TextView createInfoItem(int leftId, String title, String summary, View.OnClickListener listener) {
        View view = View.inflate(this, R.layout.item_append_company_info, null);
        TextView entryText = view.findViewById(R.id.entryText);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.summary)).setText(summary);
        ((ImageView) view.findViewById(R.id.left)).setImageResource(leftId);
        view.setOnClickListener(listener);
        return entryText;
    }

    /**
     * All four open methods follow the same rule: launch only when info is loaded and news_id is
     * non-empty. Otherwise they start a reload and show a toast, and the user must tap again after
     * the data arrives.
     */
    private void openManagerPage() {
        if (managerIntent == null) {
            managerIntent = new Intent(this, CompanyManagerActivity.class);
        }
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.news_id)) {
            // The editor receives the manager list under "bean" and the company id under "id".
            managerIntent.putParcelableArrayListExtra("bean", companyInfo.rel);
            managerIntent.putExtra("id", companyInfo.news_id);
            startActivityForResult(managerIntent, requestCode);
        } else {
            loadCompanyInfo();
            Toast.makeText(this, "公司信息有误, 请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openHonorPage() {
        if (honorIntent == null) {
            honorIntent = new Intent(this, CompanyHonorActivity.class);
        }
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.news_id)) {
            honorIntent.putExtra("bean", companyInfo.company_honor);
            honorIntent.putExtra("id", companyInfo.news_id);
            startActivityForResult(honorIntent, requestCode);
        } else {
            loadCompanyInfo();
            Toast.makeText(this, "公司信息有误, 请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openFrameworkPage() {
        if (frameworkIntent == null) {
            frameworkIntent = new Intent(this, CompanyFrameworkActivity.class);
        }
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.news_id)) {
            // Passes only structure_image, not the whole bean.
            frameworkIntent.putExtra("bean", companyInfo.structure_image);
            frameworkIntent.putExtra("id", companyInfo.news_id);
            startActivityForResult(frameworkIntent, requestCode);
        } else {
            loadCompanyInfo();
            Toast.makeText(this, "公司信息有误, 请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openInfoPage() {
        if (infoIntent == null) {
            infoIntent = new Intent(this, AddCompanyInfoActivity.class);
        }
        if (companyInfo != null && !TextUtils.isEmpty(companyInfo.news_id)) {
            // Passes the whole companyInfo and no separate "id" extra, unlike the other three
            // editors.
            infoIntent.putExtra("bean", companyInfo);
            startActivityForResult(infoIntent, requestCode);
        } else {
            loadCompanyInfo();
            Toast.makeText(this, "公司信息有误, 请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates a banner with the given text and pins it 20dp above the bottom of contentContainer
     * at 36dp high. Its update button runs listener, and its close button removes only this view.
     */
    private void showIncompleteTip(String tip, View.OnClickListener listener) {
        View view = View.inflate(this, R.layout.view_company_incomplete, null);
        view.setBackgroundResource(R.drawable.shape_red_with_corner_set);
        TextView content = view.findViewById(R.id.content);
        view.findViewById(R.id.updateText).setOnClickListener(listener);
        content.setText(tip);
        view.findViewById(R.id.close).setOnClickListener(v -> contentContainer.removeView(view));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * LejuApplication.density));
        params.leftMargin = (int) getResources().getDimension(R.dimen.padding_30);
        params.rightMargin = params.leftMargin;
        params.bottomMargin = (int) (20 * LejuApplication.density);
        params.gravity = Gravity.BOTTOM;
        contentContainer.addView(view, params);
        // Kept so the next successful load can remove this tip.
        incompleteTip = view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only RESULT_OK triggers a reload and marks the page for
        // the exit broadcast.
        if (resultCode == RESULT_OK) {
            needRefresh = true;
            loadCompanyInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Broadcasts only if an editor reported a change during this page's lifetime.
        if (needRefresh) {
            sendBroadcast(new Intent("request_append"));
        }
        super.onDestroy();
    }
}
