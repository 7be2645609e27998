/*
 * Shows the detail screen for one hot article. It has a header with title and cover, selectable
 * time tags, effect figures, two kanban cards, an exposure line chart, and a distribution area
 * with a pie chart and up to three channel tabs whose item lists fill a full-height list. A paged
 * list of other hot articles opens as an overlay, and picking one reloads the detail. init builds
 * colours, the list adapter, the footer helper and all listeners. afterInit then reads the intent
 * extras and starts the requests, whose callbacks use refreshHelper and hotArticleAdapter, so init
 * must run first. hotTime, dataId and articleId are shared: clicks set them and loadArticleDetail
 * reads and rewrites them.
 */
package com.prilania.mobile.leju.chain.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.data.adapter.AriticleHotDistributeListAdapter;
import com.prilania.mobile.leju.chain.data.api.DataService;
import com.prilania.mobile.leju.chain.data.bean.HotArticleBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleInfoBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleListBean;
import com.prilania.mobile.leju.chain.data.manager.ChartDataItem;
import com.prilania.mobile.leju.chain.data.manager.LineChartManager;
import com.prilania.mobile.leju.chain.data.manager.PieChartManager;
import com.prilania.mobile.leju.chain.home.PromotionActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.RefreshLoadMoreHelper;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.widget.MyFullListView;
import com.widget.stretchy.StretchyLinearLayout;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener so the three channel tabs share one onClick, which tells them
 * apart by view id.
 */
public class HotArticleDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.image)
    ImageView image;

    /**
     * Receives the rows of time tags built by showTags, and is hidden when the detail response
     * carries no tags.
     */
    @BindView(R.id.stretchy_ll)
    StretchyLinearLayout stretchy_ll;

    /**
     * Kanban card whose kanban_value, kanban_unit, kanban_title and kanban_description children
     * are filled by bindKanbanItem with the promotion hours in "h".
     */
    @BindView(R.id.time)
    View time;
    /**
     * Second kanban card, filled the same way with the distribution ratio in "%".
     */
    @BindView(R.id.distribute)
    View distribute;

    /**
     * 标题，分发比例的数据
     */
    @BindView(R.id.item_hot_article)
    View item_hot_article;
    /**
     * Tapping this opens the hot article list overlay through showListOverlay.
     */
    @BindView(R.id.more_down)
    View more_down;
    @BindView(R.id.more_right)
    View more_right;

    /**
     * Shown only when the detail response carries a non-empty hot_article_status_msg, together
     * with its description.
     */
    @BindView(R.id.Workflow_status_layout)
    LinearLayout Workflow_status_layout;
    @BindView(R.id.Workflow_status)
    TextView Workflow_status;
    @BindView(R.id.Workflow_status_describe)
    TextView Workflow_status_describe;

    /**
     * 首行热点时间的数据表状图layout
     */
    @BindView(R.id.data_kanban)
    View data_kanban;

    @BindView(R.id.line)
    View line;

    /**
     * 线形图
     */
    com.prilania.mobile.leju.chain.data.manager.LineChartManager lineChartManager;
    /**
     * Visible only while the latest detail response has tuiguang_data entries; each such load
     * wraps it in a new LineChartManager.
     */
    @BindView(R.id.lineChart)
    LineChart lineChart;
    /**
     * 效果统计的几个数字显示textview
     */
    @BindView(R.id.num2)
    TextView num2;
    /**
     * num2 to num4_1 are written only by bindEffectStats, so a response without xiaoguo leaves the
     * previous figures in place.
     */
    @BindView(R.id.num3)
    TextView num3;
    @BindView(R.id.num4)
    TextView num4;
    @BindView(R.id.num2_1)
    TextView num2_1;
    @BindView(R.id.num3_1)
    TextView num3_1;
    @BindView(R.id.num4_1)
    TextView num4_1;

    /**
     * 饼图
     */
    PieChartManager pieChartManager;
    @BindView(R.id.pie_chart)
    PieChart pie_chart;
    /**
     * Three slice colours added once in initDistributeViews, one for each of the at most three pie
     * slices built in loadArticleDetail.
     */
    List<Integer> pieColors = new ArrayList<>();
    /**
     * Row holding the three channel tabs, shown only when platform_info is non-empty.
     */
    @BindView(R.id.distribute_layout)
    LinearLayout distribute_layout;
    /**
     * 分发的渠道view，数量和名字
     */
    @BindView(R.id.leju_finace_channel)
    LinearLayout leju_finace_channel;
    /**
     * The first tab is the one selected by default after each detail load, and its list fills
     * distributeListView.
     */
    @BindView(R.id.leju_finace_channel_num)
    TextView leju_finace_channel_num;
    @BindView(R.id.leju_finace_channel_name)
    TextView leju_finace_channel_name;
    @BindView(R.id.leju_all_channel)
    LinearLayout leju_all_channel;
    @BindView(R.id.leju_all_channel_num)
    TextView leju_all_channel_num;
    @BindView(R.id.leju_all_channel_name)
    TextView leju_all_channel_name;
    @BindView(R.id.all_channel)
    LinearLayout all_channel;
    @BindView(R.id.all_channel_num)
    TextView all_channel_num;
    @BindView(R.id.all_channel_name)
    TextView all_channel_name;

    /**
     * 渠道item的布局参数
     */
    private LinearLayout.LayoutParams channelLayoutParams;
    /**
     * 渠道下面的分发list
     */
    private AriticleHotDistributeListAdapter distributeAdapter;
    /**
     * Overlay list of hot articles, fed page by page from hotArticles; tapping a row reloads the
     * detail for that article.
     */
    @BindView(R.id.list_view)
    ListView list_view;
    /**
     * Shows the PlatformItemInfo list of whichever channel tab is selected, swapped through
     * distributeAdapter.setItems.
     */
    @BindView(R.id.distributeListView)
    MyFullListView distributeListView;


    /**
     * 热点列表浮层的背景
     */
    @BindView(R.id.list_view_bg)
    View list_view_bg;
    /**
     * Its scroll offset is used by showListOverlay to place the overlay under the visible header.
     */
    @BindView(R.id.body)
    ScrollView body;

    /**
     * 点击后跳转到推广页
     */
    @BindView(R.id.bt_hot_article_promotion)
    TextView bt_hot_article_promotion;

    private Context context;
    private int tagTextColor;
    private int tagSelectedTextColor;
    private int selectedNameColor;
    private int selectedNumColor;
    private int unselectedNumColor;
    private int unselectedNameColor;

    private DataService api;
    /**
     * Loading dialog passed only to the detail request; list pages load without it and report
     * progress through the list footer.
     */
    private ViewControl loadingView;
    /**
     * Id sent to PromotionActivity; it is replaced by each detail response, not when a list row is
     * tapped.
     */
    private String articleId;
    /**
     * Key of the detail request, taken from the intent, from the first row of the first list page,
     * or from a tapped row.
     */
    private String dataId;

    /**
     * Backing list of hotArticleAdapter, with each new page appended; row clicks index into it by
     * position.
     */
    private List<HotArticleBean> hotArticles = new ArrayList<>();

    // ListView 数据适配器（分页）
    private LayoutListAdapter<HotArticleBean> hotArticleAdapter;
    private RefreshLoadMoreHelper refreshHelper;
    /**
     * Becomes false once a page returns fewer than 20 items or none, which stops further page
     * loads.
     */
    private boolean hasMore = true; // 是否还有更多
    /**
     * 热点列表分页号
     */
    private int page = 1;
    /**
     * True while a page request is in flight, so scrolling cannot start a second request for the
     * same page.
     */
    private boolean loadingPage = false;

    private TextView selectedTagView;
    /**
     * Tab currently highlighted; resetSelectedChannel uses it to find which tab to un-highlight.
     */
    private View selectedChannelView = null;
    /**
     * Base tag padding of 6 dp in pixels, for example 12 px at density 2; tags use twice this
     * horizontally, so a tag is 4 × this wider than its text.
     */
    private int tagPadding = (int) (6f * LejuApplication.density);
    /**
     * Set by a tag click so the reload it starts does not rebuild the tag rows, and cleared by
     * showTags or a list row click.
     */
    private boolean skipNextReload = false;
    /**
     * Time tag sent with each detail request; the response's hot_time replaces it, and
     * createTagView highlights the tag equal to it.
     */
    private String hotTime;


    /**
     * The three extras set hotTime, dataId and articleId, and the first list page is always
     * requested. The detail is loaded here only when dataId came in; otherwise loadHotArticleList
     * takes it from the first row it receives.
     */
    @Override
    protected void afterInit() {
        hotTime = getIntent().getStringExtra("key");
        dataId = getIntent().getStringExtra("key1");
        articleId = getIntent().getStringExtra("key2");

        loadingView = ViewControlUtil.createDialogView(this, "加载中");
        api = ApiClient.createApi(DataService.class);

        loadHotArticleList();
        if (!TextUtils.isEmpty(dataId)) {
            loadArticleDetail();
        }
    }

    /**
     * 设置布局内容
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hot_article_detail;
    }

    /**
     * 获取标题
     */
    @Override
    protected String getTitleText() {
        return "";
    }


    private void hideListBackground() {
        list_view_bg.setVisibility(View.GONE);
    }

    /**
     * Requests page number page with a size of 20. On success it appends the rows, refreshes the
     * adapter and resizes the list. On failure it shows the footer error and steps page back. Each
     * response clears loadingPage, so the scroll listener can ask again.
     */
    private void loadHotArticleList() {
        loadingPage = true;

        ApiClient.execute(api.getHotArticleMore(20, page), (HotArticleListBean bean) -> {
            loadingPage = false;
            // A null body or an empty page means the end of the list, and nothing is appended.
            if (bean == null || bean.hot_article == null || bean.hot_article.size() == 0) {
                hasMore = false;
                refreshHelper.setFooterViewHasNoMoreData();
                return;
            }

            // A full page may have more behind it: 20 rows keep hasMore true, while 13 rows mark
            // the last page and set the no-more footer below.
            hasMore = bean.hot_article.size() < 20 ? false : true;

            // With no dataId yet, the first row of this page becomes the article shown, and its
            // header is drawn at once before the detail request returns.
            if (TextUtils.isEmpty(dataId)){
                HotArticleBean rowBean = bean.hot_article.get(0);
                articleId=rowBean.id;
                dataId=rowBean.d_id;
                showArticleHeader(rowBean);
                loadArticleDetail();
            }
            if(!hasMore)
                refreshHelper.setFooterViewHasNoMoreData();

            hotArticles.addAll(bean.hot_article);
            hotArticleAdapter.notifyDataSetChanged();
            CommonUtils.setHeightOfListView(list_view, 7);

        }, (code, message) -> {
            loadingPage = false;
            // A failed page is given back, so the next pull asks for it again.
            if (page > 1) page--;
            // The footer shows the error state while hasMore stays unchanged, so a later scroll at
            // the end retries the same page.
            refreshHelper.setFooterViewLoadingError();
        });
    }

    private void bindListeners() {
        more_down.setOnClickListener(v -> showListOverlay());
        // Tapping the content area or the dimmed background closes the overlay.
        contentContainer.setOnClickListener(v -> hideListBackground());
        list_view_bg.setOnClickListener(v -> hideListBackground());
        // Shows the tapped title at once, then clears hotTime and skipNextReload so the detail
        // request is not tied to the previous article's time tag and its tags are rebuilt.
        // articleId stays the old one until the response arrives.
        list_view.setOnItemClickListener((parent, v, position, id) -> {
            HotArticleBean item = hotArticles.get(position);
            title.setText(item.title);
            dataId=item.d_id;  //动态加载详情数据
            hotTime="";
            skipNextReload = false;
            hideListBackground();
            loadArticleDetail();
        });

        // 跳转到推广页
        bt_hot_article_promotion.setOnClickListener(v -> {
            // Uses the current articleId and the title on screen, so a tap made before a new
            // detail response arrives still opens the previous article id.
            PromotionActivity.start(this, articleId, title.getText().toString(), -1);
        });

        leju_finace_channel.setOnClickListener(this);
        leju_all_channel.setOnClickListener(this);
        all_channel.setOnClickListener(this);


        // 监听ListView滚动事件
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set on each onScroll and read when the scroll state changes, so a page load starts
            // only on a state change while the end is in view.
            private boolean scrolledToEnd;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The end counts as reached one item early: first 10 with 8 visible and 19 in
                // total gives 18 >= 18.
                scrolledToEnd = totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 已经滚到了底部时加载下一页
                if (scrolledToEnd && hasMore && !loadingPage) {
                    refreshHelper.setFooterViewStartLoading();
                    // page is advanced before the request, and the error callback steps it back.
                    page++;
                    loadHotArticleList();
                }
            }
        });
    }

    /**
     * Called once from init. It fills the three pie colours, wraps the pie chart in its manager,
     * builds weighted layout params with dp margins for channel items, and attaches an empty
     * distribution adapter.
     */
    private void initDistributeViews() {
        pieColors.add(Color.parseColor("#55B5FF"));
        pieColors.add(Color.parseColor("#FF7711"));
        pieColors.add(Color.parseColor("#A8E22E"));

        pieChartManager = new PieChartManager(pie_chart);

        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) leju_finace_channel.getLayoutParams();
        channelLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        channelLayoutParams.topMargin = CommonUtils.dp2px(context, 2);
        channelLayoutParams.bottomMargin = CommonUtils.dp2px(context, 13);

        distributeAdapter = new AriticleHotDistributeListAdapter(this, null);
        distributeListView.setAdapter(distributeAdapter);
    }

    /**
     * Requests the detail for hotTime and dataId with the loading dialog. A null response changes
     * nothing. Otherwise it redraws the header, tags, status, effect figures, kanban, line chart
     * and distribution area from the one response, each part hiding itself when its data is
     * missing.
     */
    private void loadArticleDetail(){
        ApiClient.execute(api.getHotArticleDetail(hotTime, dataId), (HotArticleInfoBean bean) -> {
                    if (bean == null) {
                        return;
                    }

                    //显示文章头部
                    if (bean.hot_article != null && bean.hot_article.size() > 0) {
                        HotArticleBean rowItem = bean.hot_article.get(0);
                        showArticleHeader(rowItem);
                    }

                    // These must be set before showTags runs, since createTagView compares each
                    // tag with hotTime to choose the highlighted one.
                    articleId = bean.id;
                    hotTime = bean.hot_time;
                    // 这里不用设置 dataId, dataId在文章列表加载或点击时已设置

                    // 显示标签数据数组
                    showTags(bean.hot_time_arr);

                    // 显示热点标签
                    if (TextUtils.isEmpty(bean.hot_article_status_msg)) {
                        Workflow_status_layout.setVisibility(View.GONE);
                    } else {
                        // The status block appears only for a non-empty message, and the
                        // description is shown as given.
                        Workflow_status_layout.setVisibility(View.VISIBLE);
                        Workflow_status.setText(bean.hot_article_status_msg);
                        Workflow_status_describe.setText(bean.hot_article_status_desc);
                    }

                    //显示表状图
                    data_kanban.setVisibility(View.VISIBLE);
                    // Both binders return early on null, leaving whatever the previous response
                    // had filled in.
                    bindEffectStats(bean.xiaoguo);
                    bindKanban(bean.kanban);

                    //显示线形图
                    List<HotArticleInfoBean.TuiGuangDataBean> linearChartList = bean.tuiguang_data;
                    // The promotion exposure views are shown and hidden together with the line
                    // chart.
                    if (linearChartList != null && linearChartList.size() > 0) {
                        lineChart.setVisibility(View.VISIBLE);
                        promotion_expose_fl_btn.setVisibility(View.VISIBLE);
                        promotion_expose_title.setVisibility(View.VISIBLE);
                        lineChartManager = new LineChartManager(lineChart);
                        List<ChartDataItem> list = new ArrayList<ChartDataItem>();
                        // Each point takes show_data as its label and exposure_all_num as its
                        // value; text that fails to parse as a number plots as 0.
                        for (int i = 0; i < linearChartList.size(); i++) {
                            HotArticleInfoBean.TuiGuangDataBean dataBean = linearChartList.get(i);
                            ChartDataItem item = new ChartDataItem();
                            item.setName(dataBean.show_data);
                            double v = 0;
                            try{
                                v = Double.valueOf(dataBean.exposure_all_num);
                            }catch(NumberFormatException e){
                                e.printStackTrace();
                            }
                            item.setValue(v);
                            list.add(item);
                        }
                        lineChartManager.showData(list, "", getResources().getColor(R.color.maincolor4));
                        Drawable fillDrawable = getResources().getDrawable(R.drawable.data_linefile_bg);
                        lineChartManager.setFillDrawable(fillDrawable);
                        lineChartManager.attachMarker(this);
                    } else {
                        lineChart.setVisibility(View.GONE);
                        promotion_expose_fl_btn.setVisibility(View.GONE);
                        promotion_expose_title.setVisibility(View.GONE);
                    }

                    //显示分发比例
                    HotArticleInfoBean.FenfaDataBean fenfaData = bean.fenfa_data;
                    // The parent area starts visible and is hidden at the end if neither the pie
                    // nor the channel row has data.
                    if (fenfaData != null) {
                        distribute_partentlayout.setVisibility(View.VISIBLE);
                        //显示饼图
                        List<HotArticleInfoBean.PicDataItemInfo> pieItemList = fenfaData.pie_data;
                        if (pieItemList != null && pieItemList.size() > 0) {
                            pie_chart.setOnChartValueSelectedListener(new PieSelectionListener(this));
                            pie_chart.setVisibility(View.VISIBLE);
                            List<String> piePercentList = new ArrayList<>();
                            List<Float> pieQuotList = new ArrayList<>();
                            List<String> pieExposureList = new ArrayList<>();
                            pie_chart.setCenterTextColor(Color.parseColor("#808089"));
                            pie_chart.setCenterTextSize(12.0f);
                            // The centre shows the total exposure unless it is empty or exactly
                            // "0", in which case it is blank.
                            if (!TextUtils.isEmpty(fenfaData.exposure_all_total) && !"0".equals(fenfaData.exposure_all_total)) {
                                pie_chart.setCenterText(fenfaData.exposure_all_total);
                            } else {
                                pie_chart.setCenterText("");
                            }

                            // At most three slices are built, one for each colour in pieColors.
                            // The name, ratio and exposure lists stay aligned by index, and a
                            // ratio that does not parse gives a slice of 0.
                            for (int i = 0; i < pieItemList.size() && i < 3; i++) {
                                HotArticleInfoBean.PicDataItemInfo rowItem = pieItemList.get(i);

                                TextUtils.isEmpty(rowItem.group_exposure_num);

                                piePercentList.add(pieItemList.get(i).name);
                                pieExposureList.add(pieItemList.get(i).group_exposure_num);

                                float _v = 0;
                                try{
                                    _v = Float.valueOf(rowItem.ratio);
                                }catch(NumberFormatException e){
                                    e.printStackTrace();
                                }
                                pieQuotList.add(_v);
                            }
                            pieChartManager.setPieData(piePercentList, pieQuotList, pieExposureList, pieColors);
                        } else {
                            pie_chart.setVisibility(View.GONE);
                        }

                        // 显示渠道列表
                        distribute_layout.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the space of the second and third tabs
                        // in the row when fewer than three channels arrive.
                        leju_all_channel.setVisibility(View.INVISIBLE);
                        all_channel.setVisibility(View.INVISIBLE);
                        List<HotArticleInfoBean.PlatformInfo> platformList = fenfaData.platform_info;
                        if (platformList != null && platformList.size() > 0) {
                            distribute_layout.setVisibility(View.VISIBLE);
                            // Platforms map to tabs by index, and each tab's tag keeps its
                            // PlatformInfo for onClick. The first is selected and its list shown.
                            // The other two are set unselected so a selection from an earlier load
                            // does not linger. An empty count shows "0".
                            for (int i = 0; i < platformList.size() && i < 3; i++) {
                                HotArticleInfoBean.PlatformInfo rowItem = platformList.get(i);
                                // 点击后会在底部ListView中显示详细信息
                                if (i == 0) {
                                    leju_finace_channel.setVisibility(View.VISIBLE);
                                    distributeAdapter.setItems(rowItem.list);
                                    leju_finace_channel.setSelected(true);
                                    if(TextUtils.isEmpty(rowItem.count)){
                                        leju_finace_channel_num.setText("0");
                                    } else{
                                        leju_finace_channel_num.setText(rowItem.count);
                                    }
                                    leju_finace_channel.setTag(platformList.get(0));
                                    leju_finace_channel_name.setTextColor(selectedNameColor);
                                    leju_finace_channel_num.setTextColor(selectedNumColor);
                                    leju_finace_channel_name.setText(rowItem.group_name);
                                    selectedChannelView = leju_finace_channel;
                                } else if (i == 1) {
                                    leju_all_channel.setVisibility(View.VISIBLE);
                                    leju_all_channel.setTag(platformList.get(1));
                                    leju_all_channel.setSelected(false);
                                    leju_all_channel_name.setTextColor(unselectedNameColor);
                                    leju_all_channel_num.setTextColor(unselectedNumColor);
                                    if(TextUtils.isEmpty(rowItem.count)){
                                        leju_all_channel_num.setText("0");
                                    } else{
                                        leju_all_channel_num.setText(rowItem.count);
                                    }
                                    leju_all_channel_name.setText(rowItem.group_name);
                                } else if (i == 2) {
                                    all_channel.setVisibility(View.VISIBLE);
                                    all_channel.setTag(platformList.get(2));
                                    all_channel.setSelected(false);
                                    all_channel_name.setTextColor(unselectedNameColor);
                                    all_channel_num.setTextColor(unselectedNumColor);
                                    if(TextUtils.isEmpty(rowItem.count)){
                                        all_channel_num.setText("0");
                                    } else{
                                        all_channel_num.setText(rowItem.count);
                                    }
                                    all_channel_name.setText(rowItem.group_name);
                                }
                            }
                        } else {
                            distribute_layout.setVisibility(View.GONE);
                        }

                        // Hides the parent area when both children ended up GONE.
                        if (distribute_layout.getVisibility() == View.GONE
                                && pie_chart.getVisibility() == View.GONE) {
                            distribute_partentlayout.setVisibility(View.GONE);
                        }
                    } else {
                        distribute_partentlayout.setVisibility(View.GONE);
                    }
                },
                loadingView
        );
    }


    /**
     * 渠道item被点击后设置成未选状态，下一步要设置成选中
     */
    private void resetSelectedChannel() {
        if (selectedChannelView == null)
            return;
        selectedChannelView.setSelected(false);
        int id = selectedChannelView.getId();
        if (id == R.id.leju_finace_channel) {
            leju_finace_channel_name.setTextColor(unselectedNameColor);
            leju_finace_channel_num.setTextColor(unselectedNumColor);
        } else if (id == R.id.leju_all_channel) {
            leju_all_channel_name.setTextColor(unselectedNameColor);
            leju_all_channel_num.setTextColor(unselectedNumColor);
        } else if (id == R.id.all_channel) {
            all_channel_name.setTextColor(unselectedNameColor);
            all_channel_num.setTextColor(unselectedNumColor);
        }
    }

    /**
     * 分发渠道的item被点击，高亮
     */
    @Override
    public void onClick(View v) {
        // Each tab case ignores a tap on the tab already selected. Otherwise it highlights the
        // tab, clears the old one and swaps the list to the PlatformInfo stored in the tag, or
        // clears it when no tag was set.
        switch (v.getId()) {
            case R.id.leju_finace_channel:
                if (v == selectedChannelView)
                    return;
                leju_finace_channel.setSelected(true);
                leju_finace_channel_name.setTextColor(selectedNameColor);
                leju_finace_channel_num.setTextColor(selectedNumColor);
                resetSelectedChannel();
                selectedChannelView = v;
                HotArticleInfoBean.PlatformInfo platformInfo = (HotArticleInfoBean.PlatformInfo) leju_finace_channel.getTag();
                if (platformInfo != null) {
                    List<ArticleDetailBean.PlatformItemInfo> list = platformInfo.list;
                    distributeAdapter.setItems(list);
                } else {
                    distributeAdapter.setItems(null);
                }
                break;
            case R.id.leju_all_channel:
                if (v == selectedChannelView)
                    return;
                leju_all_channel.setSelected(true);
                leju_all_channel_name.setTextColor(selectedNameColor);
                leju_all_channel_num.setTextColor(selectedNumColor);
                resetSelectedChannel();
                selectedChannelView = v;
                platformInfo = (HotArticleInfoBean.PlatformInfo) leju_all_channel.getTag();
                if (platformInfo != null) {
                    List<ArticleDetailBean.PlatformItemInfo> list = platformInfo.list;
                    distributeAdapter.setItems(list);
                } else {
                    distributeAdapter.setItems(null);
                }
                break;
            case R.id.all_channel:
                if (v == selectedChannelView)
                    return;
                all_channel.setSelected(true);
                all_channel_name.setTextColor(selectedNameColor);
                all_channel_num.setTextColor(selectedNumColor);
                resetSelectedChannel();
                selectedChannelView = v;
                platformInfo = (HotArticleInfoBean.PlatformInfo) all_channel.getTag();
                if (platformInfo != null) {
                    List<ArticleDetailBean.PlatformItemInfo> list = platformInfo.list;
                    distributeAdapter.setItems(list);
                } else {
                    distributeAdapter.setItems(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null kanban leaves both cards as they were.
     */
    private void bindKanban(HotArticleInfoBean.KanbanBean bean) {
        if (bean == null) {
            return;
        }
        bindKanbanItem(time, bean.tuiguang_hours, "h", "推广时长", bean.tuiguang_hours_msg);
        bindKanbanItem(distribute, bean.fenfa_ratio, "%", "分发比例", bean.fenfa_msg);
    }

    /**
     * The description goes through Html.fromHtml, so markup in the server message is rendered
     * rather than shown as text.
     */
    private void bindKanbanItem(View wrapper, String value, String unit, String title, String description) {
        TextView tvValue = (TextView) wrapper.findViewById(R.id.kanban_value);
        TextView tvUnit = (TextView) wrapper.findViewById(R.id.kanban_unit);
        TextView tvTitle = (TextView) wrapper.findViewById(R.id.kanban_title);
        TextView tvDescription = (TextView) wrapper.findViewById(R.id.kanban_description);

        tvValue.setText(value);
        tvUnit.setText(unit);
        tvTitle.setText(title);
        CharSequence distribute_market = Html.fromHtml(description);
        tvDescription.setText(distribute_market);
    }

    /**
     * Ratios get a "%" suffix, for example exposure_ratio "12" shows as "12%"; the two bottom
     * figures also get fixed wording around their numbers.
     */
    private void bindEffectStats(HotArticleInfoBean.XiaoguoBean bean) {
        if (bean != null) {
            num2.setText(bean.exposure_num);
            num2_1.setText(bean.exposure_ratio + "%");
            num3.setText(bean.weighted_read_num);
            num3_1.setText(bean.read_ratio + "%");
            num4.setText("点击转化" + bean.click_ratio + "%");
            num4_1.setText("＞" + bean.article_click_ratio + "%的稿件");
        }
    }

    /**
     * The cover loads only when the article has at least one thumb; otherwise the image view keeps
     * the earlier picture.
     */
    private void showArticleHeader(HotArticleBean bean) {
        title.setText(bean.title);
        //设置封面头
        List<HotArticleBean.ThumbBean> thumbs = bean.thumb;
        if (thumbs != null && thumbs.size() > 0) {
            Glide.with(this).load(bean.thumb.get(0).pic).apply(GlideUtil.getOptions(R.drawable.default_690_388)).into(image);
        }
    }

    /**
     * Parent of the pie chart and the channel row, hidden when neither has data.
     */
    @BindView(R.id.distribute_partentlayout)
    LinearLayout distribute_partentlayout;
    /**
     * 推广曝光相关视图，随线形图显示或隐藏
     */
    @BindView(R.id.promotion_expose_fl_btn)
    View promotion_expose_fl_btn;
    /**
     * 推广曝光相关视图，随线形图显示或隐藏
     */
    @BindView(R.id.promotion_expose_title)
    View promotion_expose_title;

    /**
     * Builds rows of tags that wrap by screen width, unless skipNextReload is set. In that case
     * the flag is consumed and the existing rows, already highlighted by the click, are kept.
     */
    private void showTags(List<String> arr) {

        if (skipNextReload) {
            skipNextReload = false;
            return;
        }

        if (arr == null || arr.size() == 0) {
            stretchy_ll.setVisibility(View.GONE);
            return;
        }
        stretchy_ll.setVisibility(View.VISIBLE);

        List<View> itemsList = new ArrayList<>();
        // 按可用宽度把标签分行
        LinearLayout currentContainer = new LinearLayout(this);
        itemsList.add(currentContainer);
        // 减掉左右margin的宽度
        int containerWidth = LejuApplication.screenWidthPixels - (int) (2 * getResources().getDimension(R.dimen.margin_common_left));
        int separator = (int) (10f * LejuApplication.density);
        int currentWidth = 0;

        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.leftMargin = separator;
        tagParams.topMargin = separator;

        for (String item : arr) {
            currentWidth += (StringUtils.measureTextWidth(item, 12) + tagPadding * 4);
            currentWidth += separator;

            // When the running width passes the row width, the tag opens a new row whose width
            // starts at that tag's cost. With a 1020 px row and 268 px tags, three tags fill 804,
            // and the fourth reaches 1072, so it starts a row at 268.
            if (containerWidth < currentWidth) {
                currentWidth = StringUtils.measureTextWidth(item, 12) + tagPadding * 4;
                currentWidth += separator;
                currentContainer = new LinearLayout(this);
                itemsList.add(currentContainer);
            }
            currentContainer.addView(createTagView(item), tagParams);
        }

        stretchy_ll.setContent(itemsList, 2, "查看更多", "收起");
    }

    /**
     * Builds one tag with horizontal padding of 2 × tagPadding on each side, matching the 4 ×
     * tagPadding that showTags counts per tag. A tag whose text equals hotTime starts highlighted.
     */
    private View createTagView(String text) {
        TextView tag = new TextView(this);
        tag.setText(text);
        tag.setTextColor(tagTextColor);
        tag.setBackgroundResource(R.drawable.hot_term_list_item_bg);
        tag.setPadding(tagPadding * 2, tagPadding, tagPadding * 2, tagPadding);
        tag.setTextSize(12);
        if (TextUtils.equals(hotTime, text)) {
            selectedTagView = tag;
            selectedTagView.setSelected(true);
            selectedTagView.setTextColor(tagSelectedTextColor);
        }

        // A tap moves the highlight, makes this tag's text the new hotTime and reloads the detail.
        // skipNextReload keeps that reload from rebuilding the tags and losing the highlight just
        // set.
        tag.setOnClickListener(v -> {
            TextView selectedTag = (TextView) v;
            if (selectedTagView == null) {
                selectedTagView = selectedTag;
                selectedTagView.setSelected(true);
                selectedTagView.setTextColor(tagSelectedTextColor);
            } else if (selectedTagView != v) {
                selectedTagView.setSelected(false);
                selectedTagView.setTextColor(tagTextColor);

                selectedTagView = selectedTag;
                selectedTagView.setSelected(true);
                selectedTagView.setTextColor(tagSelectedTextColor);
            }
            hotTime = ((TextView) v).getText().toString();
            skipNextReload = true;
            loadArticleDetail();
        });
        return tag;
    }


    /**
     * Loads the tag and channel colours, hides views that wait for data, and sets up the paged
     * list adapter and footer helper. Listeners and distribution views are set last because they
     * use the list, its adapter and refreshHelper.
     */
    @Override
    protected void init() {
        context = getApplicationContext();
        tagTextColor = getColor(R.color.whitegray);
        tagSelectedTextColor = getColor(com.prilania.android.sdk.R.color.white);
        selectedNameColor = getColor(com.prilania.android.sdk.R.color.white);
        selectedNumColor = getColor(com.prilania.android.sdk.R.color.white);
        unselectedNumColor = getColor(R.color.txt_3);
        unselectedNameColor = getColor(R.color.txt_17);
        item_hot_article.setBackgroundColor(getColor(R.color.background));

        more_right.setVisibility(View.GONE);
        data_kanban.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        list_view_bg.setVisibility(View.GONE);

        //初始化分页滚动数据
        final RequestManager imageLoader = Glide.with(this);
        // Rows reuse the header layout: each hides its own more_down, and the image is hidden when
        // there is no thumb or its pic is empty.
        list_view.setAdapter(hotArticleAdapter = new LayoutListAdapter<HotArticleBean>(this, hotArticles, R.layout.hot_article_list_item) {
            @Override
            public void bindView(HotArticleBean item, int position) {
                findView(R.id.more_down).setVisibility(View.GONE);
                ((TextView) findView(R.id.title)).setText(item.title);
                ImageView iamge = (ImageView) findView(R.id.image);
                List<HotArticleBean.ThumbBean> thumbs = item.thumb;
                if (thumbs != null && thumbs.size() > 0) {
                    if (TextUtils.isEmpty(thumbs.get(0).pic)) {
                        iamge.setVisibility(View.GONE);
                    } else {
                        iamge.setVisibility(View.VISIBLE);
                        imageLoader.load(thumbs.get(0).pic).apply(GlideUtil.getOptions(R.drawable.default_690_388)).into(iamge);
                    }
                } else {
                    iamge.setVisibility(View.GONE);
                }
            }
        });

        // The footer added here is what loadHotArticleList switches between loading, no-more and
        // error states.
        refreshHelper = new RefreshLoadMoreHelper(list_view);
        refreshHelper.addFooterView();


        bindListeners();

        initDistributeViews();

    }

    //显示热点列表浮层，列表紧贴标题栏下方
    private void showListOverlay() {
        // The top margin is the header bottom minus the scroll offset, so a header ending at 600
        // px with 250 px scrolled puts the list 350 px down.
        int offset = body.getScrollY();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) list_view.getLayoutParams();
        params.topMargin = item_hot_article.getBottom() - offset;
        list_view_bg.setVisibility(View.VISIBLE);
        list_view_bg.bringToFront();
        // Each opening starts the list from its first row.
        list_view.setSelection(0);
    }
}
