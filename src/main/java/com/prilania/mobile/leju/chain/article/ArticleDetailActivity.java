/*
 * Shows one article's detail screen, fetching it by the two ids passed in the Intent and filling
 * the title, source and time line, HTML body, promotion and distribution figures, up to three
 * channel tabs with a shared list, a workflow status banner and a status-dependent bottom action
 * bar. init sets colours, then calls initViews to create the list adapter, setupListeners to wire
 * clicks, configureWebView, and finally loadArticleDetail, in that order. The load callback stores
 * the response in articleDetail, which the update methods and most click handlers then read.
 * selectedChannelView records which channel tab is highlighted, so tab clicks can restore the old
 * tab's colours before switching the shared distribute list. Status strings from the server are
 * mapped through ItemType.fromValue, and any unmatched value becomes DEFAULT.
 */
package com.prilania.mobile.leju.chain.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.adapter.AriticleDetailDistributeListAdapter;
import com.prilania.mobile.leju.chain.article.adapter.AriticleDetailPromotionListAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.article.bean.DownProgressBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.dialog.CommonDialog;
import com.prilania.mobile.leju.chain.home.CustomActivity;
import com.prilania.mobile.leju.chain.home.PromotionActivity;
import com.prilania.mobile.leju.chain.home.SoldOutApplyActivity;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.prilania.mobile.leju.chain.wxapi.Sharebean;
import com.widget.GradeProgressView;
import com.widget.LoadLayout;
import com.widget.MyFullListView;
import com.fenvenix.http.state.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click on this screen itself through onClick, dispatching on view id; the anonymous
 * listeners below cover only the error view, the extension hint and the share sheet's extra
 * action.
 */
public class ArticleDetailActivity extends BaseTitleActivity implements View.OnClickListener {


    @BindView(R.id.load_layout)
    LoadLayout load_layout;
    @BindView(R.id.article_title)
    TextView article_title;
    @BindView(R.id.article_show_time)
    TextView article_show_time;
    @BindView(R.id.article_webView)
    WebView article_webView;
    @BindView(R.id.promotion_num_layout)
    LinearLayout promotion_num_layout;
    @BindView(R.id.promotion_num)
    TextView promotion_num;
    @BindView(R.id.promotion_time)
    TextView promotion_time;
    @BindView(R.id.promotion_layout)
    LinearLayout promotion_layout;
    @BindView(R.id.promotionListView)
    MyFullListView promotionListView;

    @BindView(R.id.distribute_num_layout)
    LinearLayout distribute_num_layout;
    @BindView(R.id.distribute_channel_num)
    TextView distribute_channel_num;
    @BindView(R.id.readed_num)
    TextView readed_num;
    @BindView(R.id.exposure_num)
    TextView exposure_num;

    @BindView(R.id.distribute_layout)
    LinearLayout distribute_layout;
    @BindView(R.id.distributeListView)
    MyFullListView distributeListView;
    @BindView(R.id.leju_finace_channel)
    LinearLayout leju_finace_channel;
    @BindView(R.id.leju_finace_channel_name)
    TextView leju_finace_channel_name;
    @BindView(R.id.leju_finace_channel_num)
    TextView leju_finace_channel_num;
    @BindView(R.id.leju_all_channel)
    LinearLayout leju_all_channel;
    @BindView(R.id.leju_all_channel_name)
    TextView leju_all_channel_name;
    @BindView(R.id.leju_all_channel_num)
    TextView leju_all_channel_num;
    @BindView(R.id.all_channel)
    LinearLayout all_channel;
    @BindView(R.id.all_channel_name)
    TextView all_channel_name;
    @BindView(R.id.all_channel_num)
    TextView all_channel_num;

    ///工作流进度
    @BindView(R.id.Workflow_status_top_layout)
    LinearLayout Workflow_status_top_layout;
    @BindView(R.id.Workflow_status_describe)
    TextView Workflow_status_describe;
    @BindView(R.id.Workflow_status)
    TextView Workflow_status;
    @BindView(R.id.Workflow_progress_layout)
    LinearLayout Workflow_progress_layout;
    @BindView(R.id.close_Workflow_progress_btn)
    TextView close_Workflow_progress_btn;
    @BindView(R.id.Workflow_progress_detail_layout)
    LinearLayout Workflow_progress_detail_layout;
    @BindView(R.id.progressView)
    GradeProgressView progressView;
    @BindView(R.id.open_Workflow_progress_btn)
    TextView open_Workflow_progress_btn;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.bottom_location_layout)
    View bottom_location_layout;

    ////底部按钮
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @BindView(R.id.revoke_layout)
    LinearLayout revoke_layout;
    @BindView(R.id.dismount_layout)
    LinearLayout dismount_layout;
    @BindView(R.id.share_layout)
    LinearLayout share_layout;
    @BindView(R.id.edit_layout)
    LinearLayout edit_layout;
    @BindView(R.id.extension_layout)
    LinearLayout extension_layout;

    ///推广文章提示
    @BindView(R.id.extension_msg_layout)
    LinearLayout extension_msg_layout;
    @BindView(R.id.extension_msg_text)
    TextView extension_msg_text;

    @BindView(R.id.list_open)
    TextView list_open;
    @BindView(R.id.list_close)
    TextView list_close;


    /**
     * Null until the first non-null detail response arrives. The bottom buttons whose handlers
     * read it are made visible only by updateBottomButtons, which first checks it for null.
     */
    ArticleDetailBean articleDetail;
    private Context context;
    /**
     * Read once from the "article_id" and "article_did" Intent extras in init. They are null if
     * the caller did not supply them, and are sent as they are to the detail and cancel requests.
     */
    private String articleId, articleDid;
    private ShareUtils shareUtils;
    private LinearLayout.LayoutParams itemLayoutParams;
    private AriticleDetailDistributeListAdapter distributeAdapter;
    /**
     * Text colours for the channel tabs, resolved once in init. Both selected colours are white,
     * while unselected names and numbers use two separate colours.
     */
    private int unselectedNameColor, unselectedNumColor,selectedNameColor,selectedNumColor;
    /**
     * The channel tab currently drawn as selected. It stays null until a load returns at least one
     * platform_info entry, and resetChannelSelection reads it to know which tab to restore.
     */
    private View selectedChannelView = null;

    /**
     * Sets up the article WebView before any content is loaded: JavaScript and DOM storage are on,
     * zoom is off, text uses a single-column layout with UTF-8 as the default encoding, and pages
     * always load without the cache.
     */
    @SuppressLint("JavascriptInterface")
    private void configureWebView() {
        article_webView.setWebViewClient(new ArticleWebViewClient());
        article_webView.getSettings().setSupportZoom(false);
        article_webView.getSettings().setBuiltInZoomControls(false);
        article_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        article_webView.getSettings().setJavaScriptEnabled(true);
        article_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        article_webView.getSettings().setDefaultTextEncodingName("UTF-8");
        article_webView.getSettings().setUseWideViewPort(false);
        article_webView.getSettings().setBlockNetworkImage(false);
        article_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        article_webView.getSettings().setAllowFileAccess(true);
        article_webView.getSettings().setDomStorageEnabled(true);
        article_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        article_webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            article_webView.getSettings().setMixedContentMode(article_webView.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 重置之前选中的频道状态（颜色与背景）
     */
    private void resetChannelSelection() {
        // Nothing is selected before the first successful load, so there is nothing to restore.
        if (null==selectedChannelView){
            return;
        }
        selectedChannelView.setSelected(false);
        // The tab is identified by view id so the matching name and number TextViews get the
        // unselected colours back. A view with any other id is only deselected. Callers must run
        // this before overwriting selectedChannelView, because it reads the previous tab.
        int viewId = selectedChannelView.getId();
        if (viewId == R.id.leju_finace_channel) {
            leju_finace_channel_name.setTextColor(unselectedNameColor);
            leju_finace_channel_num.setTextColor(unselectedNumColor);
        } else if (viewId == R.id.leju_all_channel) {
            leju_all_channel_name.setTextColor(unselectedNameColor);
            leju_all_channel_num.setTextColor(unselectedNumColor);
        } else if (viewId == R.id.all_channel) {
            all_channel_name.setTextColor(unselectedNameColor);
            all_channel_num.setTextColor(unselectedNumColor);

        }
    }


    /**
     * Chooses which bottom actions to show from articleDetail. Each branch switches on only the
     * views it names, so a button made visible by an earlier call stays as it was. Nothing happens
     * while articleDetail is null.
     */
    public void updateBottomButtons() {
        if (null != articleDetail) {
            // The extension button and its hint depend only on extension_button_desc and ignore
            // the status. Tapping the hint text hides just the hint, not the button.
            if (!TextUtils.isEmpty(articleDetail.extension_button_desc)) {
                bottom_location_layout.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.VISIBLE);
                extension_layout.setVisibility(View.VISIBLE);
                extension_msg_layout.setVisibility(View.VISIBLE);
                extension_msg_text.setText(articleDetail.extension_button_desc);
                extension_msg_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extension_msg_layout.setVisibility(View.GONE);
                    }
                });
            }
            // A null or unknown detail_status falls back to DEFAULT. For example, "20" gives
            // REJECT and shows the edit action, while "10" gives DRAFT, which matches no case here
            // and changes nothing.
            ItemType type = ItemType.fromValue(articleDetail.detail_status);
            switch (type) {
                case IN_EXAMIN: ///审核中
                    bottom_location_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    revoke_layout.setVisibility(View.VISIBLE);

                    break;

                case HAS_EXAMIN_NO_DISTRIBUTED_NO_EXTENSION: ///u编辑已发布
                case HAS_EXAMIN_NO_DISTRIBUTED_HAS_EXTENSION: ///u编辑已发布
                case HAS_EXAMIN_HAS_DISTRIBUTED_NO_EXTENSION: ///已分发
                case HAS_EXAMIN_HAS_DISTRIBUTED_HAS_EXTENSION: ///已分发
                    bottom_location_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    dismount_layout.setVisibility(View.VISIBLE);
                    // Share is offered only when the response carries share data, which the share
                    // click handler then copies into a Sharebean.
                    if (articleDetail.share != null) {
                        share_layout.setVisibility(View.VISIBLE);
                    }

                    break;


                case REJECT: //审核不通过
                    bottom_location_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    edit_layout.setVisibility(View.VISIBLE);

                    break;

                case IN_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION:///已收回进行中
                case IN_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION:
                case IN_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION:
                case IN_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION:
                // This runs after the extension block, so for these statuses the bottom bar is
                // hidden even when extension_button_desc has just made it visible.
                case DEFAULT:
                    bottom_location_layout.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                    break;
                case HAS_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION:///已收回结果
                case HAS_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION:
                case HAS_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION:
                case HAS_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION:
                    // After a finished dismount, edit appears only when edit_button is exactly the
                    // string "1". Any other value, including null, leaves the bar untouched.
                    if ("1".equals(articleDetail.edit_button)){
                        bottom_location_layout.setVisibility(View.VISIBLE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        edit_layout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Fills the workflow banner at the top from articleDetail's status, show_status and show_desc.
     * It does nothing while articleDetail is null.
     */
    public void updateStatusViews() {
        if (null != articleDetail) {
            ItemType type = ItemType.fromValue(articleDetail.detail_status);
            switch (type) {
                case IN_EXAMIN: ///审核中
                case HAS_EXAMIN_NO_DISTRIBUTED_NO_EXTENSION: ///u编辑已发布
                case HAS_EXAMIN_NO_DISTRIBUTED_HAS_EXTENSION: ///u编辑已发布
                    Workflow_status_top_layout.setVisibility(View.VISIBLE);
                    // Only the waiting and rejected branches set the banner background and text
                    // colours. The dismount branches keep whatever background and colours the
                    // layout or an earlier call left.
                    Workflow_status_top_layout.setBackground(context.getResources().getDrawable(R.mipmap.waitpublic));
                    Workflow_status_describe.setTextColor(context.getResources().getColor(R.color.waitpublicColor));
                    Workflow_status.setTextColor(context.getResources().getColor(R.color.waitpublicColor));
                    // The description line is collapsed whenever show_desc is null or empty, so
                    // the banner shows just the status text.
                    if (!TextUtils.isEmpty(articleDetail.show_desc)) {
                        Workflow_status_describe.setVisibility(View.VISIBLE);
                        Workflow_status_describe.setText(articleDetail.show_desc);
                    } else {
                        Workflow_status_describe.setVisibility(View.GONE);
                    }
                    Workflow_status.setText(articleDetail.show_status);
                    Workflow_progress_layout.setVisibility(View.GONE);
                    break;
                case REJECT: //审核不通过
                    Workflow_status_top_layout.setVisibility(View.VISIBLE);
                    Workflow_status_top_layout.setBackground(context.getResources().getDrawable(R.mipmap.unpassed));
                    Workflow_status_describe.setTextColor(context.getResources().getColor(R.color.white));
                    Workflow_status.setTextColor(context.getResources().getColor(R.color.white));
                    if (!TextUtils.isEmpty(articleDetail.show_desc)) {
                        Workflow_status_describe.setVisibility(View.VISIBLE);
                        Workflow_status_describe.setText(articleDetail.show_desc);
                    } else {
                        Workflow_status_describe.setVisibility(View.GONE);
                    }
                    Workflow_status.setText(articleDetail.show_status);
                    Workflow_progress_layout.setVisibility(View.GONE);
                    break;
                case IN_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION:///已收回进行中
                case IN_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION:
                case IN_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION:
                case IN_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION:
                    Workflow_status_top_layout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(articleDetail.show_desc)) {
                        Workflow_status_describe.setVisibility(View.VISIBLE);
                        Workflow_status_describe.setText(articleDetail.show_desc);
                    } else {
                        Workflow_status_describe.setVisibility(View.GONE);
                    }
                    Workflow_status.setText(articleDetail.show_status);
                    List<DownProgressBean> down_progress = articleDetail.down_progress;
                    // The step progress view is shown only for an in-progress dismount that has at
                    // least one DownProgressBean. An empty or null list hides the whole progress
                    // block.
                    if (null != down_progress && down_progress.size() > 0) {
                        Workflow_progress_layout.setVisibility(View.VISIBLE);
                        progressView.setData(down_progress);
                    } else {
                        Workflow_progress_layout.setVisibility(View.GONE);
                    }
                    break;
                case HAS_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION:///已收回结果
                case HAS_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION:
                case HAS_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION:
                case HAS_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION:
                    Workflow_status_top_layout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(articleDetail.show_desc)) {
                        Workflow_status_describe.setVisibility(View.VISIBLE);
                        Workflow_status_describe.setText(articleDetail.show_desc);
                    } else {
                        Workflow_status_describe.setVisibility(View.GONE);
                    }
                    Workflow_status.setText(articleDetail.show_status);
                    Workflow_progress_layout.setVisibility(View.GONE);
                    break;

                // DEFAULT and the two distributed statuses hide the banner and the progress block.
                // DRAFT matches no case, so the banner keeps its previous state.
                case DEFAULT:
                case HAS_EXAMIN_HAS_DISTRIBUTED_NO_EXTENSION: ///已分发
                case HAS_EXAMIN_HAS_DISTRIBUTED_HAS_EXTENSION: ///已分发
                    Workflow_status_top_layout.setVisibility(View.GONE);
                    Workflow_progress_layout.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected String getTitleText() {
        return "稿件详情";
    }

    /**
     * The order matters: the colours must be set before loadArticleDetail, because its callback
     * paints the first tab with them. initViews must create distributeAdapter before the callback
     * fills it, and setupListeners must attach the retry listener before an error can show.
     */
    @Override
    protected void init() {
        context = this;
        articleId = getIntent().getStringExtra("article_id");
        articleDid = getIntent().getStringExtra("article_did");

        selectedNameColor =this.getResources().getColor(R.color.white);
        selectedNumColor =this.getResources().getColor(R.color.white);
        unselectedNumColor = this.getResources().getColor(R.color.cble6e);
        unselectedNameColor = this.getResources().getColor(R.color.c333333);
        initViews();
        setupListeners();
        configureWebView();
        loadArticleDetail();
    }

    /**
     * Starts the distribute list with an empty, collapsed adapter. The open and close toggles stay
     * hidden until a selected channel has more than ten items.
     */
    protected void initViews() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leju_finace_channel.getLayoutParams();
        itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        itemLayoutParams.topMargin = CommonUtils.dp2px(context, 2);
        itemLayoutParams.bottomMargin = CommonUtils.dp2px(context, 13);

        distributeAdapter = new AriticleDetailDistributeListAdapter(context, null);
        distributeAdapter.setExpanded(false);
        distributeListView.setAdapter(distributeAdapter);
        list_open.setVisibility(View.GONE);
        list_close.setVisibility(View.GONE);
    }


    /**
     * Shows the loading state, requests the detail by articleId and articleDid, and on success
     * fills every section from the response. On failure it shows the error view, whose click
     * listener calls this method again as a retry.
     */
    public void loadArticleDetail() {
        load_layout.showLoading();
        ApiClient.execute(ApiClient.createApi(ArticleApi.class).getArticleDetail(articleId, articleDid), response -> {
                load_layout.hideAll();
                // A null response leaves the loading state cleared and every section as it was
                // before, without showing the error view.
                if (null != response) {
                    articleDetail = response;
                    updateStatusViews();
                    updateBottomButtons();
                    article_title.setText(articleDetail.title);
                    String content = articleDetail.content;
                    // Builds the source line by putting media in front of the time. For example,
                    // media "A" and show_time "09:30" give "A 09:30". With media empty only
                    // show_time is used, and an empty result hides the line.
                    String article_show_time = articleDetail.show_time;
                    if (!TextUtils.isEmpty(articleDetail.media)) {
                        article_show_time = articleDetail.media + " " + article_show_time;
                    }
                    if (!TextUtils.isEmpty(article_show_time)) {
                        ArticleDetailActivity.this.article_show_time.setVisibility(View.VISIBLE);
                        ArticleDetailActivity.this.article_show_time.setText(article_show_time);
                    } else {
                        ArticleDetailActivity.this.article_show_time.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(content)) {
                        article_webView.setVisibility(View.VISIBLE);
                        // Gives the WebView full width and a content-based height before the HTML
                        // is loaded into it.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        article_webView.setLayoutParams(lp);
                        // Puts an inline style on every img tag; its max-width of 100% keeps
                        // images within the view's width. String.replace changes every occurrence.
                        content = content.replace("<img", "<img style=\"display:        ;max-width:100%;\"");
                        // Passes the styled body to loadHtmlContent, which inserts it into the
                        // asset template and loads the result into the WebView.
                        loadHtmlContent(getApplicationContext(), article_webView, "#3C6598", 18, "", 1.7, "#444444", 1, content);

                    } else {
                        article_webView.setVisibility(View.GONE);
                    }

                    ArticleDetailBean.ExtensionInfo extension_info = articleDetail.extension_info;
                    if (null != extension_info) {
                        promotion_num_layout.setVisibility(View.VISIBLE);
                        // A missing or empty total is shown as "0" rather than left blank, and the
                        // same rule holds for every counter below.
                        if (TextUtils.isEmpty(extension_info.num_total)) {
                            promotion_num.setText("0");
                        } else {
                            promotion_num.setText(extension_info.num_total);
                        }
                        if (TextUtils.isEmpty(extension_info.time_total)) {
                            promotion_time.setText("0");
                        } else {
                            promotion_time.setText(extension_info.time_total);
                        }
                        List<ArticleDetailBean.ExtensionItemInfo> log_list = extension_info.log_list;
                        // A fresh promotion adapter is built on each successful load, and the list
                        // section is shown only when log_list has entries.
                        if (null != log_list && log_list.size() > 0) {
                            promotion_layout.setVisibility(View.VISIBLE);
                            AriticleDetailPromotionListAdapter promotionAdapter = new AriticleDetailPromotionListAdapter(context, extension_info.log_list);
                            promotionListView.setAdapter(promotionAdapter);
                        } else {
                            promotion_layout.setVisibility(View.GONE);
                        }

                    } else {
                        promotion_num_layout.setVisibility(View.GONE);
                        promotion_layout.setVisibility(View.GONE);
                    }


                    ArticleDetailBean.PlatformNumInfo platform_data = articleDetail.platform_data;
                    if (null != platform_data) {
                        distribute_num_layout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(platform_data.platform_num)) {
                            distribute_channel_num.setText("0");
                        } else {
                            distribute_channel_num.setText(platform_data.platform_num);
                        }
                        if (TextUtils.isEmpty(platform_data.read_num)) {
                            readed_num.setText("0");
                        } else {
                            readed_num.setText(platform_data.read_num);
                        }
                        if (TextUtils.isEmpty(platform_data.show_num)) {
                            exposure_num.setText("0");
                        } else {
                            exposure_num.setText(platform_data.show_num);
                        }
                    } else {
                        distribute_num_layout.setVisibility(View.GONE);
                    }

                    // The second and third tabs are first set to INVISIBLE, which keeps their
                    // space in the row. With two entries, for example, only the third slot stays
                    // empty, so the visible tabs keep their positions.
                    leju_all_channel.setVisibility(View.INVISIBLE);
                    all_channel.setVisibility(View.INVISIBLE);

                    List<ArticleDetailBean.PlatformInfo> platform_info = articleDetail.platform_info;
                    if (null != platform_info && platform_info.size() > 0) {
                        distribute_layout.setVisibility(View.VISIBLE);
                        int index = 0;
                        // At most three platform entries become tabs. With five entries, only
                        // indices 0, 1 and 2 are used and the rest are ignored.
                        while (index < platform_info.size() && index < 3) {
                            ArticleDetailBean.PlatformInfo item_platform_info = platform_info.get(index);
                            // The first entry is selected by default: it fills the shared list
                            // collapsed and shows the expand toggle only when it has more than ten
                            // items. For example, twelve items show list_open.
                            if (index == 0) {
                                leju_finace_channel.setVisibility(View.VISIBLE);
                                distributeAdapter.setExpanded(false);
                                distributeAdapter.setItems(item_platform_info.list);
                                list_open.setVisibility(View.GONE);
                                list_close.setVisibility(View.GONE);
                                if (null != item_platform_info.list && item_platform_info.list.size()>10){
                                    list_open.setVisibility(View.VISIBLE);
                                    list_close.setVisibility(View.GONE);
                                }
                                leju_finace_channel.setSelected(true);
                                if (TextUtils.isEmpty(item_platform_info.count)) {
                                    leju_finace_channel_num.setText("0");
                                } else {
                                    leju_finace_channel_num.setText(item_platform_info.count);
                                }
                                // Each tab keeps its PlatformInfo as its view tag, and onClick
                                // reads the tag back to refill the list when that tab is chosen.
                                leju_finace_channel.setTag(platform_info.get(0));
                                leju_finace_channel_name.setTextColor(selectedNameColor);
                                leju_finace_channel_num.setTextColor(selectedNumColor);
                                leju_finace_channel_name.setText(item_platform_info.group_name);
                                // The first tab is recorded directly without calling
                                // resetChannelSelection, because it was already painted with the
                                // selected colours just above.
                                selectedChannelView = leju_finace_channel;
                            } else if (index == 1) {
                                leju_all_channel.setVisibility(View.VISIBLE);
                                leju_all_channel.setTag(platform_info.get(1));
                                if (TextUtils.isEmpty(item_platform_info.count)) {
                                    leju_all_channel_num.setText("0");
                                } else {
                                    leju_all_channel_num.setText(item_platform_info.count);
                                }
                                leju_all_channel_name.setText(item_platform_info.group_name);
                            } else if (index == 2) {
                                all_channel.setVisibility(View.VISIBLE);
                                all_channel.setTag(platform_info.get(2));
                                if (TextUtils.isEmpty(item_platform_info.count)) {
                                    all_channel_num.setText("0");
                                } else {
                                    all_channel_num.setText(item_platform_info.count);
                                }
                                all_channel_name.setText(item_platform_info.group_name);
                            }

                            index++;
                        }
                    } else {
                        distribute_layout.setVisibility(View.GONE);
                    }

                }

        }, new HttpError() {
            @Override
            public void onError(int resultCode, String null_data) {
                // If the activity is already closing, the error state is not shown on views that
                // are going away.
                if (ArticleDetailActivity.this.isFinishing()) {
                    return;
                }
                load_layout.showError();
            }
        });
    }

    /**
     * Cancels the article by articleId with a loading overlay shown. On success it opens the draft
     * list and closes this screen; on failure it hides the overlay and shows the string passed to
     * onError as a toast.
     */
    public void revokeArticle() {
        load_layout.showLoading();
        ApiClient.execute(ApiClient.createApi(ArticleApi.class).cancelArticle(articleId), response -> {
                // The isFinishing check keeps a late response from starting a new screen or
                // touching views after this one has begun closing.
                if (ArticleDetailActivity.this.isFinishing()) {
                    return;
                }
                load_layout.hideAll();
                Intent intent1 = new Intent(context, ArticleDraftListActivity.class);
                startActivity(intent1);
                finish();
        }, new HttpError() {
            @Override
            public void onError(int resultCode, String null_data) {
                if (ArticleDetailActivity.this.isFinishing()) {
                    return;
                }
                load_layout.hideAll();
                ToastUtils.getInstance().showToast(context, null_data);
            }
        });
    }

    /**
     * Creates the ShareUtils used by the share button and attaches click listeners to every view
     * that onClick handles.
     */
    protected void setupListeners() {
        this.shareUtils = new ShareUtils(this);
        shareUtils.setListener(new ShareUtils.OnActionListener() {
            @Override
            public void onMoreViewClick(String numm) {

                // The share sheet's extra action needs a non-empty d_id. It opens CustomActivity
                // with d_id under "key" and the article id under "articleid", and otherwise shows
                // a toast.
                if (null != articleDetail && !TextUtils.isEmpty(articleDetail.d_id)) {
                    Intent intent = new Intent(ArticleDetailActivity.this, CustomActivity.class);
                    intent.putExtra("key", articleDetail.d_id);
                    intent.putExtra("articleid", articleDetail.id);
                    startActivity(intent);
                } else {
                    ToastUtils.getInstance().showToast(context, "d_id 不能为空！");
                }

            }
        });
        leju_finace_channel.setOnClickListener(this);
        leju_all_channel.setOnClickListener(this);
        all_channel.setOnClickListener(this);

        open_Workflow_progress_btn.setOnClickListener(this);
        close_Workflow_progress_btn.setOnClickListener(this);
        // Tapping the error view retries the whole detail request.
        load_layout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticleDetail();
            }
        });

        dismount_layout.setOnClickListener(this);
        revoke_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        edit_layout.setOnClickListener(this);
        extension_layout.setOnClickListener(this);
        list_open.setOnClickListener(this);
        list_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The collapse and expand toggles only switch the adapter's expanded flag and swap
            // which toggle is visible. The adapter keeps its current items.
            case R.id.list_close: {
                if (null != distributeAdapter) {
                    distributeAdapter.setExpanded(false);
                    list_open.setVisibility(View.VISIBLE);
                    list_close.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.list_open: {
                if (null != distributeAdapter) {
                    distributeAdapter.setExpanded(true);
                    list_open.setVisibility(View.GONE);
                    list_close.setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.extension_layout: {
                // Opens the promotion screen for this article, passing its title and -1, then
                // closes this screen.
                PromotionActivity.start(this, articleId, articleDetail.title,-1);
                finish();
            }
            break;

            case R.id.leju_all_channel: {
                // Tapping the tab that is already selected does nothing, which also keeps
                // resetChannelSelection from deselecting the tab that was just highlighted.
                if (v == selectedChannelView ){
                    return;
                }

                // The new tab is highlighted first, then the old tab is restored, and only then is
                // selectedChannelView replaced. Swapping the last two steps would reset the wrong
                // tab.
                leju_all_channel.setSelected(true);
                leju_all_channel_name.setTextColor(selectedNameColor);
                leju_all_channel_num.setTextColor(selectedNumColor);
                resetChannelSelection();
                selectedChannelView = v;
                list_open.setVisibility(View.GONE);
                list_close.setVisibility(View.GONE);
                distributeAdapter.setExpanded(false);
                // The tag was set during loading, so the list shows this channel's items starting
                // collapsed. The expand toggle appears only above ten items; for example, eleven
                // items show list_open.
                ArticleDetailBean.PlatformInfo platformInfo = (ArticleDetailBean.PlatformInfo) leju_all_channel.getTag();
                if (null != platformInfo) {
                    List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                    distributeAdapter.setItems(itemInfos);
                }else {
                    distributeAdapter.setItems(null);
                }
                List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                if (null != itemInfos && itemInfos.size()>10){
                    list_open.setVisibility(View.VISIBLE);
                    list_close.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.all_channel: {
                if (v == selectedChannelView ){
                    return;
                }
                // Same steps as the previous tab, using the third tab's views and the PlatformInfo
                // stored in its tag.
                all_channel.setSelected(true);
                all_channel_name.setTextColor(selectedNameColor);
                all_channel_num.setTextColor(selectedNumColor);
                resetChannelSelection();
                selectedChannelView = v;
                list_open.setVisibility(View.GONE);
                list_close.setVisibility(View.GONE);
                distributeAdapter.setExpanded(false);
                ArticleDetailBean.PlatformInfo platformInfo = (ArticleDetailBean.PlatformInfo) all_channel.getTag();
                if (null != platformInfo) {
                    List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                    distributeAdapter.setItems(itemInfos);
                }else {
                    distributeAdapter.setItems(null);
                }
                List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                if (null != itemInfos && itemInfos.size()>10){
                    list_open.setVisibility(View.VISIBLE);
                    list_close.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.leju_finace_channel: {
                if (v == selectedChannelView ){
                    return;
                }

                // Switching back to the first tab refills the list from its stored PlatformInfo
                // and collapses it again, just as the other two tabs do.
                leju_finace_channel.setSelected(true);
                leju_finace_channel_name.setTextColor(selectedNameColor);
                leju_finace_channel_num.setTextColor(selectedNumColor);
                resetChannelSelection();
                selectedChannelView = v;
                ArticleDetailBean.PlatformInfo platformInfo = (ArticleDetailBean.PlatformInfo) leju_finace_channel.getTag();
                list_open.setVisibility(View.GONE);
                list_close.setVisibility(View.GONE);
                distributeAdapter.setExpanded(false);
                if (null != platformInfo) {
                    List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                    distributeAdapter.setItems(itemInfos);
                }else {
                    distributeAdapter.setItems(null);
                }
                List<ArticleDetailBean.PlatformItemInfo> itemInfos = platformInfo.list;
                if (null != itemInfos && itemInfos.size()>10){
                    list_open.setVisibility(View.VISIBLE);
                    list_close.setVisibility(View.GONE);
                }

            }
            break;


            // The open and close buttons fold and unfold the workflow step details. The close
            // button itself is not hidden here.
            case R.id.close_Workflow_progress_btn: {
                open_Workflow_progress_btn.setVisibility(View.VISIBLE);
                Workflow_progress_detail_layout.setVisibility(View.GONE);

            }
            break;
            case R.id.open_Workflow_progress_btn: {
                open_Workflow_progress_btn.setVisibility(View.GONE);
                Workflow_progress_detail_layout.setVisibility(View.VISIBLE);

            }
            break;
            case R.id.dismount_layout: {
                // Builds a one-element list summarising this article and starts
                // SoldOutApplyActivity with it under "key" and down_type under "key1". The
                // ArrayList travels as a Serializable extra, so its elements must serialize as
                // well.
                ArrayList<ItemArticleBean> value = new ArrayList<>();
                ItemArticleBean bean = new ItemArticleBean();
                bean.thumb = articleDetail.thumb;
                bean.id = articleDetail.id;
                bean.d_id = articleDetail.d_id;
                bean.title = articleDetail.title;
                value.add(bean);
                Intent intent = new Intent(context, SoldOutApplyActivity.class);
                intent.putExtra("key", value);
                intent.putExtra("key1", articleDetail.down_type);
                startActivity(intent);

            }
            break;
            case R.id.revoke_layout: {
                // Revoking asks for confirmation first; only the positive button calls
                // revokeArticle, and both buttons dismiss the dialog.
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(getString(R.string.cancle_publish_tips));
                builder.setPositiveButton(getString(R.string.text_sure), (dialog, which) -> {
                    revokeArticle();
                    dialog.dismiss();
                });
                builder.setNegativeButton(getString(R.string.text_cancel), (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
            break;
            case R.id.edit_layout: {
                // Opens the article editor with articleid and source "2", then closes this screen.
                Intent intent = new Intent(context, WriteArticleActivity.class);
                intent.putExtra("articleid", articleId);
                intent.putExtra("source", "2");
                startActivity(intent);
                finish();
            }
            break;

            case R.id.share_layout: {
                // Copies the four share fields into a Sharebean and opens the share grid. The
                // label and d_id are passed along for the grid's extra action, which
                // setupListeners handles.
                if (null != articleDetail && null != articleDetail.share) {
                    ArticleDetailBean.ShareInfo share = articleDetail.share;
                    Sharebean bean = new Sharebean();
                    bean.desc = share.desc;
                    bean.share_cover = share.share_cover;
                    bean.share_url = share.share_url;
                    bean.title = share.title;
                    shareUtils.showShareGrid(bean, "生成分享图", articleDetail.d_id);
                    share_layout.setVisibility(View.VISIBLE);
                }
            }
            break;

        }
    }

    /**
     * Destroys the WebView when the screen goes away, so its resources are released along with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != article_webView) {
            article_webView.destroy();

        }
    }

    /**
     * A WebViewClient that handles load events within this WebView instead of handing them to the
     * system.
     */
    private class ArticleWebViewClient extends WebViewClient {

        ArticleWebViewClient() {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skips the base class when the activity is closing or the reported url is empty.
            if (ArticleDetailActivity.this.isFinishing()) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Defers to WebViewClient's default, which returns false, so the WebView itself loads the
         * link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Reads the HTML template from the app's assets, swaps every placeholder token for the article
     * body, and loads the result as UTF-8 text/html with a null base URL. If the template lacks
     * the token, the body does not appear.
     */
    private void loadHtmlContent(Context context, WebView view, String link_color, int font_size, String font_family, double line_height, String padding, int word_wrap_break_word, String content) {
        String javascript = CommonUtils.getFromAssets(context, "article_detail_template.html");
        content = javascript.replace("{juejin-content}", content);

        view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }


    /**
     * Article workflow states, matched by the string status code that the detail response returns.
     */
    public enum ItemType {
        DEFAULT("1"),
        IN_EXAMIN("0"), ///审核中
        DRAFT("10"), ///底稿
        REJECT("20"),///审核不通过

        HAS_EXAMIN_NO_DISTRIBUTED_NO_EXTENSION("31"),///----u编辑已发布
        HAS_EXAMIN_NO_DISTRIBUTED_HAS_EXTENSION("32"),///----u编辑已发布

        HAS_EXAMIN_HAS_DISTRIBUTED_NO_EXTENSION("33"),///----无推广记录
        HAS_EXAMIN_HAS_DISTRIBUTED_HAS_EXTENSION("34"),///----有推广记录

        IN_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION("71"),///已收回进行中
        IN_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION("72"),
        IN_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION("73"),
        IN_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION("74"),

        HAS_DISMOUNT_NO_DISTRIBUTED_NO_EXTENSION("81"),///已收回结果
        HAS_DISMOUNT_NO_DISTRIBUTED_HAS_EXTENSION("82"),
        HAS_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION("83"),
        HAS_DISMOUNT_HAS_DISTRIBUTED_HAS_EXTENSION("84"),

        ;


        ItemType(String value) {
            this.value = value;
        }

        public String value;


        /**
         * Searches the constants in declaration order and returns the first whose code equals the
         * argument. For example, "83" gives HAS_DISMOUNT_HAS_DISTRIBUTED_NO_EXTENSION; null, an
         * unknown code or "1" all give DEFAULT.
         */
        public static ItemType fromValue(String value) {
            ItemType itemType = DEFAULT;
            for (ItemType item : ItemType.values()) {
                if (item.value.equals(value)) {
                    itemType = item;
                    break;
                }
            }
            return itemType;
        }
    }

}
