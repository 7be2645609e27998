/*
 * Drives a home screen: a company summary header sits above a paged article list in a ListView.
 * initViews registers a broadcast receiver, builds the header, installs the adapter and a scroll
 * listener. initData then loads the company data, whose response fills the header, replaces the
 * article list and recomputes scrollThreshold. Scrolling past that threshold shows a solid
 * status-bar header, and reaching the bottom requests the next page, with hasMore and loadingNews
 * preventing repeat requests. Push messages reach showPushMessage through update or
 * showUnreadPush, and onDestroy removes the observer and the receiver registered in initViews.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.business.MessageObserver;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.WriteArticleActivity;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.adapter.HomeHotAdapter;
import com.prilania.mobile.leju.chain.home.bean.ArticleBean;
import com.prilania.mobile.leju.chain.home.bean.HomeBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.ui.FollowActivity;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.IntentUtils;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.prilania.mobile.leju.chain.utils.RefreshLoadMoreHelper;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.widget.ProgressView;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements Observer {

    /**
     * Static, so every instance shares it; initViews resets it to false, onScroll flips it, and
     * syncStatusBar copies it to MainActivity.homeStatusBarSolid.
     */
    public static boolean statusBarSolid = false;//滑动超过头部时为true，显示状态栏头部

    @BindView(R.id.list_view)
    ListView list_view;

    @BindView(R.id.status_bar_header)
    View status_bar_header;

    private ImageView companyLogo;
    private TextView companyName, loginDaysText, tipsText;

    private View tipsLayout;
    private ProgressView scoreProgress;
    private TextView percentText, timeText, pushTitle, pushContent;
    private View emptyView, pushBar, headerView;
    private ImageView pushCover;
    private View fallbackView;//当需要上升的标示没有展示的时候，上升集合滑动距离


    /**
     * Null until the first company response arrives; while it is null the share button does
     * nothing.
     */
    private HomeBean.Share share;//公司分享信息
    /**
     * Set from the company response and opened by the check_more button.
     */
    private String companyUrl;
    /**
     * Measured once in initViews; it is both the height of status_bar_header and the base of the
     * scroll comparison in onScroll.
     */
    private int statusBarHeight;

    CompanyApi homeApi;
    /**
     * Loading dialog used only for the first company load; reloads triggered by the receiver pass
     * null instead.
     */
    ViewControl viewControl;//辅助类
    private ShareUtils shareUtils;//分享工具类

    /**
     * 最后的创建时间
     * <p>
     * 用于上拉加载时使用
     */
    private String lastCreateTime = "";
    private HomeHotAdapter adapter;

    private InfoDialog instructionDialog;//公司评分弹层

    /**
     * True after a non-empty first page or a full page of 10, false once a page comes back empty
     * or short.
     */
    private boolean hasMore;
    private boolean loadingNews;//上拉加载中,不再重复请求
    private RefreshLoadMoreHelper refreshHelper;

    /**
     * Runs on every onScroll call past the threshold check, so it is applied repeatedly even when
     * the state has not changed.
     */
    private void syncStatusBar() {
        MainActivity.homeStatusBarSolid = statusBarSolid;
        StatusBarUtils.setStatusBarLightMode(activity, statusBarSolid);
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in initViews: the MessageObserver observer and the
        // broadcast receiver.
        super.onDestroy();
        MessageObserver.getInstance().deleteObserver(this);
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof PushMessageEntity) {
            showPushMessage((PushMessageEntity) arg);
        }
    }

    /**
     * 获得头部布局
     * <p>
     * 用于公司详情信息展示
     */
    private View createHeaderView() {

        // Inflates the header and stores its child views in fields that loadCompanyInfo,
        // showPushMessage and the scroll listener later use, so it must run before any of them.
        ViewGroup.LayoutParams layoutParams;

        headerView = View.inflate(activity, 2131492994, null);

        //首页公司logo
        companyLogo = headerView.findViewById(R.id.companyLogo);
        //首页公司名称
        companyName = headerView.findViewById(R.id.companyName);
        //首页公司登录时间提示
        loginDaysText = headerView.findViewById(R.id.loginDaysText);
        headerView.findViewById(2131296610);
        //公司简介提示
        tipsLayout = headerView.findViewById(R.id.tips_layout);
        //公司简介提示内容
        tipsText = headerView.findViewById(R.id.attention_text);
        //当公司简介提示没有显示的时候，上升集合的滑动距离
        fallbackView = headerView.findViewById(R.id.list_header_expand);

        //显示公司完成度
        percentText = headerView.findViewById(R.id.complete_percent);
        //显示最近公司简介更新时间
        timeText = headerView.findViewById(R.id.time);
        // Placeholders shown until loadCompanyInfo writes the real values.
        percentText.setText("0%");
        timeText.setText("—");

        scoreProgress = headerView.findViewById(R.id.scoreProgress);
        scoreProgress.setColor(activity.getColor(2131099722), activity.getColor(2131099746));
        scoreProgress.setColorUn(activity.getColor(2131099783), activity.getColor(2131099763));
        scoreProgress.setWidthAndHeight((int) (85 * LejuApplication.density));
        // Starts empty; loadCompanyInfo sets both counts to data.pingfen.
        scoreProgress.setCurrentCount(0, 0);
        scoreProgress.setOnClickListener(v -> showScoreDialog());

        emptyView = headerView.findViewById(R.id.wujilu);

        //当有推送状态栏出现
        pushBar = headerView.findViewById(R.id.openNotification);

        //点击关闭推送信息栏栏
        headerView.findViewById(R.id.close).setOnClickListener(v -> pushBar.setVisibility(View.GONE));

        pushCover = headerView.findViewById(R.id.imageNotification);
        pushTitle = headerView.findViewById(R.id.push_msg_title);
        pushContent = headerView.findViewById(R.id.push_msg_content);

        //点击未读推送信息 打开详情
        pushBar.setOnClickListener(v -> {
            // The tag is set by showPushMessage, so taps before any message has been shown are
            // ignored.
            PushMessageEntity entity = (PushMessageEntity) v.getTag();
            if (entity != null) {
                // The message is reported as read before redirecting, and then the bar is hidden.
                MessageObserver.getInstance().reportPushRead();
                IntentUtils.uriRedirectOperate(context, entity);
                pushBar.setVisibility(View.GONE);
                CyioUtils.getInstance().setEventObject("app_ljh_home_msgbtn_click");
            }
        });

        // Hidden until showPushMessage makes it visible.
        pushBar.setVisibility(View.GONE);

        //关闭提示公司简介
        headerView.findViewById(R.id.delete).setOnClickListener(v -> {
            tipsLayout.setVisibility(View.GONE);
            // Hiding the tip moves the end of the header, so the threshold must switch to
            // fallbackView.
            calcScrollThreshold();
        });

        //查看更多
        headerView.findViewById(R.id.check_more).setOnClickListener(view -> {
            IntentUtils.uriRedirectOperate(context, companyUrl);
        });

        //公司分享按钮
        headerView.findViewById(R.id.share).setOnClickListener(view -> {
            if (share != null) {
                shareUtils.showShareGrid("", share.title, share.desc, share.share_url);
                CyioUtils.getInstance().setEventObject("app_ljh_home_card_click");
            }
        });
        //没有完善的公司描述
        headerView.findViewById(R.id.sy_intro).setOnClickListener(view -> {
            startActivity(new Intent(activity, AppendCompanyInfoActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_wsxxbtn_click");
        });

        //没有完善的公司描述
        headerView.findViewById(R.id.btn_list).setOnClickListener(view -> {
            startActivity(new Intent(activity, AppendCompanyInfoActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_wsxxbtn_click");
        });

        //置顶按钮
        View btnTop = headerView.findViewById(R.id.btn_to_top);
        btnTop.setOnClickListener(v -> {
            startActivity(new Intent(activity, ToUpActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_zdbtn_click");
        });
        //推广一下
        headerView.findViewById(R.id.btn_tg).setOnClickListener(v -> {
            startActivity(new Intent(activity, PromotionListActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_tgbtn_click");
        });
        //定制分享
        headerView.findViewById(R.id.btn_share).setOnClickListener(v -> {
            startActivity(new Intent(activity, CustomListActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_sharebtn_click");
        });
        //关注公司
        headerView.findViewById(R.id.btn_gzgs).setOnClickListener(v -> {
            Intent intent = new Intent(activity, FollowActivity.class);
            intent.putExtra("key", 0);
            startActivity(intent);
            CyioUtils.getInstance().setEventObject("app_ljh_home_gzgsbtn_click");
        });
        //发文章
        View btnFg = headerView.findViewById(R.id.btn_fg);
        btnFg.setOnClickListener(v -> {
            startActivity(new Intent(activity, WriteArticleActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_fgbtn_click");
        });
        //售罄列表
        View btnSte = headerView.findViewById(R.id.btn_ste);
        btnSte.setOnClickListener(v -> {
            startActivity(new Intent(activity, SoldOutListActivity.class));
            CyioUtils.getInstance().setEventObject("app_ljh_home_xjbtn_click");
        });

        // The margin is removed from both sides. For example, a 1080 px screen with 32 px margins
        // gives width = 1016.
        int left = (int) context.getResources().getDimension(2131165267);
        int width = LejuApplication.screenWidthPixels - left - left;

        //按钮之间的间隔
        int space = 8 * width / 343;

        //发文章按钮宽高
        layoutParams = btnFg.getLayoutParams();
        // Sizes follow a 343-unit design width with integer division. With width 1016 this is
        // 159*1016/343 = 470 wide and 188*470/159 = 555 tall.
        layoutParams.width = 159 * width / 343;
        layoutParams.height = 188 * layoutParams.width / 159;

        //置顶按钮
        ViewGroup.LayoutParams topParams = btnTop.getLayoutParams();
        topParams.width = 176 * width / 343;
        // Two stacked buttons plus the gap equal the article button's height. With space
        // 8*1016/343 = 23, each is (555-23)/2 = 266 tall and 176*1016/343 = 521 wide.
        topParams.height = (layoutParams.height - space) / 2;

        //售罄列表
        ViewGroup.LayoutParams steParams = btnSte.getLayoutParams();
        // The sold-out button copies the top button's size so the two stack evenly.
        steParams.width = topParams.width;
        steParams.height = topParams.height;

        // Sets the first threshold once the header has been laid out, because before that
        // tipsLayout.getBottom() is not yet known. Unlike calcScrollThreshold, it uses tipsLayout
        // whatever its visibility.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //顶部封面高度
                int headerHeight = tipsLayout.getBottom();
                // For example, with tipsLayout bottom 600 and density 3, the threshold is 600 + 36
                // = 636.
                scrollThreshold = (int) (headerHeight + 12 * LejuApplication.density);

                // Removed after the first call, so later layouts do not overwrite values set by
                // calcScrollThreshold.
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return headerView;
    }

    //滑动距离超过该值时显示状态栏头部
    private int scrollThreshold;


    /**
     * Called after each company response and whenever the tip is closed, because either one can
     * change which view marks the end of the header.
     */
    private void calcScrollThreshold() {
        // Uses tipsLayout while it is shown, otherwise fallbackView. The same 12 *
        // LejuApplication.density offset is added in both cases.
        int bottom = tipsLayout.getVisibility() == View.VISIBLE ? tipsLayout.getBottom() : fallbackView.getBottom();
        scrollThreshold = (int) (bottom + 12 * LejuApplication.density);
        Logger.e("initHeight: " + scrollThreshold);
    }

    /**
     * Created and registered in initViews, unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * 未读推送
     */
    public void showUnreadPush() {
        // Shows the first message in the returned list whose subtype is not "4" and whose status
        // is not 0. If the list is empty the bar is hidden, but if every entry is skipped the bar
        // keeps its current visibility.
        List<PushMessageEntity> pushMessageEntityList = MessageObserver.getInstance().getPushMsgList(1, 20);
        if (pushMessageEntityList != null && pushMessageEntityList.size() >= 1) {
            for (int i = 0; i < pushMessageEntityList.size(); i++) {
                PushMessageEntity entity = pushMessageEntityList.get(i);
                if("4".equals(entity.getSubtype())){
                    continue;
                }
                if (entity.getStatus() == 0) {
                    continue;
                }
                showPushMessage(entity);
                break;
            }
        } else {
            pushBar.setVisibility(View.GONE);
        }
    }

    /**
     * 更新最后的创建时间
     */
    private void updateLastCreateTime() {
        // The cursor for the next page is the createtime of the last item in the adapter, or ""
        // when it holds nothing.
        List<ArticleBean> list = adapter.getItems();
        if (list != null && list.size() != 0) {
            lastCreateTime = list.get(list.size() - 1).createtime;
        } else {
            lastCreateTime = "";
        }
    }


    @Override
    protected void initViews() {
        shareUtils = new ShareUtils(activity);

        receiver = new HomeReceiver();

        // Three actions are routed to HomeReceiver. The registration lasts until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("home.data.change");
        filter.addAction("request_follow");
        filter.addAction("request_append");
        activity.registerReceiver(receiver, filter);


        // Stays hidden until the scroll listener sees the header scrolled past scrollThreshold.
        status_bar_header.setVisibility(View.GONE);

        statusBarHeight = StatusBarUtils.getStatusBarHeightByReflect(activity);
        statusBarSolid = false;
        StatusBarUtils.setStatusBarTransparent(activity);
        // Its height equals the status bar's height, so it covers exactly the status bar area once
        // the bar is made transparent.
        status_bar_header.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        // The header is added before setAdapter, which ListView required on older platform
        // versions.
        list_view.addHeaderView(createHeaderView());
        list_view.setAdapter(adapter = new HomeHotAdapter(activity, Glide.with(this), null));

        refreshHelper = new RefreshLoadMoreHelper(list_view);

        CyioUtils.getInstance().exposureEventData("首页", "1");

        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean atBottom;

            @Override
            public void onScroll(AbsListView list_view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Counts include header and footer views. For example, 5 + 6 >= 12 - 1 is true.
                // totalItemCount > 0 keeps an empty list from counting as bottom.
                atBottom = firstVisibleItem + visibleItemCount >= totalItemCount - 1 && totalItemCount > 0;


                int top = headerView.getTop();

                // The threshold stays 0 until the header's first layout, so toggling is skipped
                // before then.
                if (scrollThreshold <= 0) {
                    return;
                }

                // top turns negative as the header scrolls up, so statusBarHeight - top grows with
                // scroll distance. For example, with height 72 and threshold 636, the header turns
                // solid once top <= -564.
                if (scrollThreshold > statusBarHeight - top) {
                    status_bar_header.setVisibility(View.GONE);
                    statusBarSolid = false;
                    syncStatusBar();

                } else {
                    status_bar_header.setVisibility(View.VISIBLE);
                    statusBarSolid = true;
                    syncStatusBar();
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on every scroll state change while at the bottom; a page already on its way
                // is not asked for again.
                if (atBottom && hasMore && !loadingNews) {
                    // Refreshes the cursor from the current last item just before requesting the
                    // next page.
                    updateLastCreateTime();
                    refreshHelper.setFooterViewStartLoading();
                    loadingNews = true;
                    // Any page other than 1 goes to the append branches of loadNews. loadingNews
                    // is cleared in both its success and error callbacks.
                    loadNews(0);
                }
            }
        });

        // Displays any stored push message at startup, before new pushes arrive through update.
        showUnreadPush();

        MessageObserver.getInstance().addObservers(this);

    }

    private void loadHomeData() {
        loadCompanyInfo(viewControl);
    }

    @Override
    protected int getLayoutId() {
        return 2131492993;
    }

    @Override
    protected void initData() {
        homeApi = ApiClient.createApi(CompanyApi.class);
        viewControl = ViewControlUtil.createDialogView(activity, "正在加载");
        loadHomeData();
    }


    /**
     * 获取公司信息
     */
    private void loadCompanyInfo(ViewControl viewControl) {

        // A null data result returns early and leaves the header unchanged. The list is cleared
        // and refilled with the response's first batch of articles each time.
        ApiClient.execute(homeApi.getHomeData(""),
                data -> {

                    if (data == null) {
                        return;
                    }

                    companyUrl = data.company_url;
                    share = data.share;
                    // The same score is passed as both counts.
                    scoreProgress.setCurrentCount(data.pingfen, data.pingfen);
                    companyName.setText(data.company_name);
                    loginDaysText.setText("连续登录" + data.login_day + "天");
                    Glide.with(HomeFragment.this)
                            .load(data.company_logo)
                            .apply(GlideUtil.getCircleOptions(2131558443))
                            .into(companyLogo);

                    percentText.setText(data.perfection + "%");

                    // A first_login of "1" always shows the tip, with fallback text if tips_msg is
                    // empty, and a dash for the time. Otherwise the tip appears only when tips_msg
                    // is non-empty, and the time shows other_day followed by a smaller " 天前".
                    if (TextUtils.equals("1", data.first_login)) {
                        tipsLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(data.tips_msg)) {
                            tipsText.setText("您的公司信息从未更新");
                        } else {
                            tipsText.setText(data.tips_msg);
                        }
                        timeText.setText("—");
                    } else {
                        if (TextUtils.isEmpty(data.tips_msg)) {
                            tipsLayout.setVisibility(View.GONE);
                        } else {
                            tipsLayout.setVisibility(View.VISIBLE);
                            tipsText.setText(data.tips_msg);
                        }
                        timeText.setText(Html.fromHtml(data.other_day + "<small><small> 天前</small></small>"));
                    }

                    List<ArticleBean> news = data.news_list;
                    if (news == null || news.size() == 0) {
                        //无数据
                        refreshHelper.removeFooterView();
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.clear();
                        hasMore = false;
                    } else {
                        CyioUtils.getInstance().exposureEventData("首页", "2");
                        refreshHelper.addFooterView();
                        emptyView.setVisibility(View.GONE);
                        adapter.clear();
                        adapter.prependItems(data.news_list);
                        hasMore = true;
                        // The footer is put into loading state, and reaching the bottom then
                        // fetches more using the lastCreateTime cursor.
                        refreshHelper.setFooterViewStartLoading();
                    }

                    // Runs after the tip's visibility may have changed, so the threshold matches
                    // the header as it now stands.
                    calcScrollThreshold();
                }, viewControl);
    }

    /**
     * 分数dialog
     */
    private void showScoreDialog() {
        // Created once on first use and reused afterwards.
        if (instructionDialog == null) {
            instructionDialog = new InfoDialog(activity,
                    "intructionapi/score", "我知道了", -1);
        }
        instructionDialog.show();
    }

    private void loadNews(int page) {
        // Requests 10 articles older than lastCreateTime. Page 1 replaces the list and any other
        // page appends to it.
        ApiClient.executeWithError(homeApi.getArticleList(10, page, lastCreateTime),
                data -> {
                    loadingNews = false;
                    if (data == null || data.size() == 0) {
                        // An empty page 1 means there is no content at all. An empty later page
                        // only marks paging as finished.
                        if (page == 1) {
                            adapter.clear();
                            emptyView.setVisibility(View.VISIBLE);
                            refreshHelper.removeFooterView();
                        } else {
                            hasMore = false;
                            refreshHelper.setFooterViewHasNoMoreData();
                        }
                    } else {
                        if (page == 1) {
                            adapter.clear();
                            adapter.prependItems(data);
                        } else {
                            adapter.appendItems(data);
                        }
                        // A short page is taken as the last one; for example, 7 results set
                        // hasMore to false.
                        if (data.size() < 10) {
                            //没有更多
                            hasMore = false;
                            refreshHelper.setFooterViewHasNoMoreData();
                        } else {
                            //有更多
                            refreshHelper.showFooterView();
                            hasMore = true;
                        }
                    }
                },
                () -> {
                    // Error path: clearing the flag lets a later scroll retry. The footer or empty
                    // view is chosen from the items already held.
                    loadingNews = false;
                    List<ArticleBean> list = adapter.getItems();
                    if (list == null || list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshHelper.removeFooterView();
                    } else {
                        refreshHelper.showFooterView();
                        emptyView.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 显示推送信息
     */
    public void showPushMessage(PushMessageEntity entity) {
        String title = entity.title;
        String content = entity.content;
        // ext is parsed as JSON and its "cover" field used as the image URL. If it does not parse,
        // or the field is absent, the result is empty and the cover is hidden.
        String url = entity.getExt();
        try {
            JSONObject jsonObject = new JSONObject(url);
            url = jsonObject.optString("cover");
        } catch (JSONException e) {
            url = "";
            e.printStackTrace();
        }
        pushBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            pushCover.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(url)
                    .apply(GlideUtil.getOptions(2131230854))
                    .into(pushCover);
        } else {
            pushCover.setVisibility(View.GONE);
        }
        pushTitle.setText(title);
        pushContent.setText(content);
        // Stored so the pushBar click handler can redirect to this message and report it as read.
        pushBar.setTag(entity);
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These two actions reload only the company data, without the loading dialog.
            if ("request_append".equals(action) || "home.data.change".equals(action)) {
                loadCompanyInfo((ViewControl) null);
            } else if ("request_follow".equals(action)) {
                // The cursor is reset so page 1 starts from the newest article and replaces the
                // whole list.
                lastCreateTime = "";
                loadNews(1);
            }
        }
    }
}
