/*
 * Builds a statistics dashboard fragment that requests one summary from DataService and writes
 * every section twice: once into the on-screen views, and once into a parallel set of views whose
 * names end in "1". initViews lays out the header, tables and listeners and registers a broadcast
 * receiver. initData then runs the first requestData, whose success callback hands each part of
 * the DataBean to its own show method. Date picks in either TimeView reset dateType, startDate and
 * endDate and request again. Sharing captures body_ll on a worker thread and posts action codes to
 * a main-looper Handler, which this class receives through handleMessage.
 */
package com.prilania.mobile.leju.chain.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.data.api.DataService;
import com.prilania.mobile.leju.chain.data.adapter.PageFragmentAdapter;
import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.data.bean.DistributeBean;
import com.prilania.mobile.leju.chain.data.bean.HotArticleBean;
import com.prilania.mobile.leju.chain.data.bean.LineBeanInfo;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;
import com.prilania.mobile.leju.chain.data.manager.LineChartConfigurer;
import com.prilania.mobile.leju.chain.dialog.EmailInputDialog;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.IntentUtils;
import com.prilania.mobile.leju.chain.utils.ProduceImageUtil;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.prilania.mobile.leju.chain.wxapi.Author;
import com.prilania.mobile.leju.chain.wxapi.Share;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.widget.DataTable;
import com.widget.DataTableFour;
import com.widget.ProgressViewData;
import com.widget.TimeView;
import com.widget.tab.TabIndicatorTitleLayout;
import com.widget.tab.TabItem;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.log.Logger;
import com.fenvenix.http.state.HttpError;
import com.fenvenix.http.state.HttpFinish;
import com.fenvenix.http.view.ViewControl;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing Handler.Callback lets the main-looper handler created in initViews pass
 * worker-thread results back to handleMessage on the UI thread.
 */
public class DataFragment extends BaseFragment implements Handler.Callback {

    @BindView(R.id.title_share)
    View title_share;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.status_bar_header)
    View status_bar_header;
    @BindView(R.id.fl_title)
    View fl_title;
    @BindView(R.id.logo)
    ImageView logo;
    /**
     * Scroll changes of this view decide whether time_view_top is shown, in initListeners.
     */
    @BindView(R.id.body)
    ScrollView body;
    @BindView(R.id.title_time)
    TextView title_time;
    @BindView(R.id.user_data)
    LinearLayout user_data;
    @BindView(R.id.user_data1)
    LinearLayout user_data1;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.fl_info)
    View fl_info;

    @BindView(R.id.pv)
    ProgressViewData pv;
    @BindView(R.id.pv1)
    ProgressViewData pv1;
    @BindView(R.id.tab_layout_parent)
    HorizontalScrollView tab_layout_parent;
    @BindView(R.id.tab_layout)
    TabIndicatorTitleLayout tab_layout;
    @BindView(R.id.vp)
    ViewPager vp;

    @BindView(R.id.overview)
    View overview;
    @BindView(R.id.gailan_detail)
    View gailan_detail;
    @BindView(R.id.read_step_num)
    TextView read_step_num;
    @BindView(R.id.exposure_step_num)
    TextView exposure_step_num;

    @BindView(R.id.distribute_detail_title)
    View distribute_detail_title;
    @BindView(R.id.dt_distribute)
    DataTableFour dt_distribute;
    @BindView(R.id.more_distribute)
    View more_distribute;
    @BindView(R.id.more_sold_out)
    View more_sold_out;

    /**
     * The in-page date picker. It is linked to time_view_top so the two act as one control, and it
     * is set to null in onDestroy after reset.
     */
    @BindView(R.id.time_view)
    TimeView time_view;

    /**
     * The layout captured as a bitmap by shareScreenshot, so its content is what gets shared or
     * previewed.
     */
    @BindView(R.id.body_ll)
    LinearLayout body_ll;
    @BindView(R.id.distribute_share)
    LinearLayout distribute_share;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.tv_hot_article)
    TextView tv_hot_article;
    @BindView(R.id.dt_hot_article)
    DataTable dt_hot_article;
    /**
     * Copy of time_view pinned below the title bar. It starts GONE and appears only once the body
     * scrolls past time_view.
     */
    @BindView(R.id.time_view_top)
    TimeView time_view_top;
    @BindView(R.id.body1)
    ScrollView body1;
    @BindView(R.id.fl_info1)
    View fl_info1;
    @BindView(R.id.tv_tip1)
    TextView tv_tip1;
    @BindView(R.id.overview_1)
    View overview_1;
    @BindView(R.id.overview1_1)
    View overview1_1;
    @BindView(R.id.overview1)
    View overview1;

    @BindView(R.id.distribute_detail_title1)
    View distribute_detail_title1;
    @BindView(R.id.dt_distribute1)
    DataTableFour dt_distribute1;

    @BindView(R.id.gailan_detail1)
    View gailan_detail1;
    @BindView(R.id.read_step_num1)
    TextView read_step_num1;
    @BindView(R.id.exposure_step_num1)
    TextView exposure_step_num1;
    @BindView(R.id.line_chat1)
    View line_chat1;
    /**
     * Second chart, filled with the same x labels and series as lineChart in showChartOverview.
     */
    @BindView(R.id.lineChart1)
    LineChart lineChart1;
    @BindView(R.id.lineChart_layout1)
    LinearLayout lineChart_layout1;

    @BindView(R.id.line_chat)
    View line_chat;
    @BindView(R.id.lineChart_layout)
    LinearLayout lineChart_layout;
    @BindView(R.id.lineChart)
    LineChart lineChart;
    @BindView(R.id.gailan_title)
    View gailan_title;
    @BindView(R.id.gailan_detail_title)
    View gailan_detail_title;
    @BindView(R.id.gailan_title1)
    View gailan_title1;
    @BindView(R.id.gailan_detail_title1)
    View gailan_detail_title1;
    @BindView(R.id.promotion_detail_title1)
    View promotion_detail_title1;
    @BindView(R.id.to_understand_hot_article)
    View to_understand_hot_article;
    @BindView(R.id.dt_sold_out)
    DataTable dt_sold_out;
    @BindView(R.id.sold_out_detail_title1)
    View sold_out_detail_title1;
    @BindView(R.id.dt_sold_out1)
    DataTable dt_sold_out1;
    @BindView(R.id.dt_hot_article1)
    DataTable dt_hot_article1;
    @BindView(R.id.bt_hot_article)
    View bt_hot_article;
    @BindView(R.id.promotion_detail_title)
    View promotion_detail_title;
    @BindView(R.id.dt_promotion)
    DataTable dt_promotion;
    @BindView(R.id.sold_out_detail_title)
    View sold_out_detail_title;
    @BindView(R.id.hot_article_detail_title1)
    View hot_article_detail_title1;
    @BindView(R.id.title_promotion)
    View title_promotion;
    @BindView(R.id.line_promotion)
    View line_promotion;

    /**
     * Single timestamp shared by requestData, openArticle and openDistributeArticle. A tap on a
     * table row within one second of a data request, or the reverse, is therefore dropped as well.
     */
    private long lastClickTime;
    /**
     * Whole-page loading state from ViewControlUtil.create2View. It is used for the first load and
     * for both retry callbacks.
     */
    private ViewControl rootControl;
    /**
     * Dialog loading state, built lazily by whichever of showLoading, shareScreenshot or
     * shareImage runs first. It is then reused by date changes and by every share step.
     */
    private ViewControl dialogControl;
    private DataService dataApi;
    /**
     * more_distribute is shown only when fenfa_list_more equals this value exactly. Any other
     * number, such as 0 or 2, hides the button.
     */
    private int moreThreshold = 1;//更多按钮显示需要的数量
    /**
     * Either a preset type or a custom range is active, never both. A preset clears startDate and
     * endDate, and a range sets dateType to "". All three go to getDataSummary and sendMail and
     * into the saved file name.
     */
    private String dateType;
    private String startDate;
    private String endDate;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date;
    }

    @Override
    protected void initViews() {
        // Messages are handled on the main looper, so the worker threads in shareScreenshot and
        // shareImage can post results that touch views safely.
        handler = new Handler(Looper.getMainLooper(), this);

        // Either action triggers a silent reload through DataChangeReceiver. The receiver is
        // registered on the activity and removed in onDestroy.
        dataReceiver = new DataChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_data_data_change");
        intentFilter.addAction("intent_sold_out");
        activity.registerReceiver(dataReceiver, intentFilter);

        android.content.res.Resources resources = context.getResources();
        // spacing sets the marker size in createUserDataItem and the side margins of
        // to_understand_hot_article.
        spacing = (int) resources.getDimension(R.dimen.table_space);
        // The status bar height and the title bar height offset the title, the scroll body and the
        // sticky time view. With a status bar of 72 and a title of 120, for example, body and
        // time_view_top both start 192 from the top.
        int statusH = StatusBarUtils.getStatusBarHeightByReflect(activity);
        int toolBarH = (int) context.getResources().getDimension(R.dimen.data_title_height);
        status_bar_header.getLayoutParams().height = statusH;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_title.getLayoutParams();
        lp.topMargin = statusH;
        lp = (FrameLayout.LayoutParams) body.getLayoutParams();
        lp.topMargin = statusH + toolBarH;

        lp = (FrameLayout.LayoutParams) time_view_top.getLayoutParams();
        lp.topMargin = statusH + toolBarH;
        // time_view_top starts hidden. The scroll listener in initListeners shows it later.
        time_view_top.setVisibility(View.GONE);

        // pv and pv1 get the same colours and size and start at zero. Only pv gets a click
        // listener that opens the score dialog.
        pv.setColor(activity.getColor(R.color.data_ring_red_bt), activity.getColor(R.color.data_ring_red_bt_2));
        pv.setColorUn(activity.getColor(R.color.data_ring_red), activity.getColor(R.color.data_ring_red));
        pv.setWidthAndHeight((int) (85 * LejuApplication.density));
        pv.setCurrentCount(0, 0);
        pv.setOnClickListener(v -> showScoreDialog());

        pv1.setColor(activity.getColor(R.color.data_ring_red_bt), activity.getColor(R.color.data_ring_red_bt_2));
        pv1.setColorUn(activity.getColor(R.color.data_ring_red), activity.getColor(R.color.data_ring_red));
        pv1.setWidthAndHeight((int) (85 * LejuApplication.density));
        pv1.setCurrentCount(0, 0);

        // Each TimeView is given the other as its parent, and both start with item 0 selected.
        time_view.setActivityAndParent(activity, time_view_top);
        time_view_top.setActivityAndParent(activity, time_view);
        time_view.setSelected(0);
        time_view_top.setSelected(0);
        // The first request uses "7", the same value onPresetSelected compares against to pick its
        // analytics label.
        dateType = "7";
        tab_layout.setSpace((int) (4 * LejuApplication.density));


        // Each setWidth call gets one width per column, and setTitle gets the same number of
        // titles. Four-column DataTableFour tables take four of each, and DataTable tables take
        // three.
        dt_distribute.setWidth(158, 76, 88, 50);
        dt_distribute.setGravityThree(Gravity.LEFT);
        dt_distribute.setTitle("标题", "分发日期", "分发渠道", "状态");

        dt_distribute1.setWidth(158, 76, 88, 50);
        dt_distribute1.setGravityThree(Gravity.LEFT);
        dt_distribute1.setTitle("标题", "分发日期", "分发渠道", "状态");

        dt_promotion.setWidth(157, 108, 108);
        dt_promotion.setThreeColorType(0);
        dt_promotion.setTitle("标题", "推广位置", "推广日期");

        dt_sold_out.setWidth(189, 80, 104);
        dt_sold_out.setThreeColorType(1);
        dt_sold_out.setTitle("标题", "下架日期", "下架渠道");

        dt_sold_out1.setWidth(189, 80, 104);
        dt_sold_out1.setThreeColorType(1);
        dt_sold_out1.setTitle("标题", "下架日期", "下架渠道");

        dt_hot_article.setWidth(210, 71, 92);
        dt_hot_article.setThreeColorType(0);
        dt_hot_article.setTitle("标题", "曝光量", "爆文时间");

        dt_hot_article1.setWidth(210, 71, 92);
        dt_hot_article1.setThreeColorType(0);
        dt_hot_article1.setTitle("标题", "曝光量", "爆文时间");


        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) to_understand_hot_article.getLayoutParams();
        // Width is LejuApplication.screenWidthPixels minus spacing on each side. Height keeps a 343:76 ratio with
        // integer division, so a width of 686 gives a height of 152.
        lps.width = LejuApplication.screenWidthPixels - spacing - spacing;
        lps.height = (lps.width * 76) / 343;

        // Listeners are attached only after all views and tables are configured. Both exposure
        // events fire once per initViews.
        initListeners();
        CyioUtils.getInstance().exposureEventData("数据", "首屏曝光");
        CyioUtils.getInstance().exposureEventData("数据", "攻略");
    }

    @Override
    public void initData() {
        // The API instance must exist before requestData runs, because its first line after the
        // throttle dereferences dataApi.
        dataApi = ApiClient.createApi(DataService.class);
        // Both callbacks given to create2View simply repeat requestData with the page-level state.
        // A retry within one second of the last request is therefore ignored by the throttle.
        rootControl = ViewControlUtil.create2View(root, () -> requestData(rootControl), () -> requestData(rootControl));
        requestData(rootControl);
    }

    /**
     * Pixel size of R.dimen.table_space, read once in initViews.
     */
    private int spacing;

    /**
     * Bitmap of body_ll, written by the worker thread in shareScreenshot and read on the main
     * thread after ACTION_SHARE_MORE arrives.
     */
    private Bitmap screenshot;
    /**
     * Saved PNG of screenshot. While it is non-null, shareImage posts its action at once instead
     * of saving again. dismiss deletes it and sets it back to null.
     */
    private File imageFile;
    private ShareUtils shareUtils;
    private EmailInputDialog emailDialog;
    private InfoDialog scoreDialog;

    /**
     * Handle of the running summary request, kept so that a newer request can cancel it.
     */
    private Disposable loadingDisposable;
    private Handler handler;

    /**
     * Set only when the response has promotion entries. onPageSelected reads it by pager position.
     */
    private List<DataBean.TuiguangListBean> promotionList;
    /**
     * Kept in the same order as promotionList and the tab titles, so that one position picks the
     * matching entry, tab and fragment.
     */
    List<DataPromotionFragment> promotionFragments = new ArrayList<>();


    @OnClick({
            R.id.iv_qr,
            R.id.btn_share,
            R.id.more_distribute,
            R.id.more_promotion,
            R.id.more_sold_out,
            R.id.bt_hot_article,
            R.id.to_understand_hot_article,
    })
    public void onClick(View v) {
        // Clicks for the ids bound in @OnClick above are sent to the matching case here.
        switch (v.getId()) {
            case R.id.iv_qr:
                // infoClosed stays true for the fragment's lifetime, so every later response also
                // hides both info banners. Only fl_info is hidden right away here.
                infoClosed = true;
                fl_info.setVisibility(View.GONE);
                break;
            case R.id.btn_share:
                shareScreenshot();
                CyioUtils.getInstance().setEventObject("app_ljh_data_scbgbtn_click");
                break;
            case R.id.more_distribute:
                // The three "more" buttons share one Intent. Each sets the type extra before
                // starting the activity: 0 for distribution, 1 for promotion, 2 for sold-out.
                if (distributeIntent == null) {
                    distributeIntent = new Intent(activity, DistributeListActivity.class);
                }
                distributeIntent.putExtra("type", 0);
                activity.startActivity(distributeIntent);
                CyioUtils.getInstance().setEventObject("app_ljh_data_morebtn_click", "element", "分发");
                break;
            case R.id.more_promotion:
                if (distributeIntent == null) {
                    distributeIntent = new Intent(activity, DistributeListActivity.class);
                }
                distributeIntent.putExtra("type", 1);
                activity.startActivity(distributeIntent);
                CyioUtils.getInstance().setEventObject("app_ljh_data_morebtn_click", "element", "推广");
                break;
            case R.id.more_sold_out:
                if (distributeIntent == null) {
                    distributeIntent = new Intent(activity, DistributeListActivity.class);
                }
                distributeIntent.putExtra("type", 2);
                activity.startActivity(distributeIntent);
                CyioUtils.getInstance().setEventObject("app_ljh_data_morebtn_click", "element", "下架");
                break;
            case R.id.bt_hot_article:
                // Opens the detail for the first row of the hot-article table, with the same
                // extras as a row tap. Nothing happens when the table has no rows.
                List<DataTable.Row> l = dt_hot_article.getData();
                if (l != null && l.size() != 0) {
                    if (hotArticleIntent == null) {
                        hotArticleIntent = new Intent(activity, HotArticleDetailActivity.class);
                    }
                    hotArticleIntent.putExtra("key", l.get(0).third);
                    hotArticleIntent.putExtra("key1", l.get(0).d_id);
                    hotArticleIntent.putExtra("key2", l.get(0).id);
                    activity.startActivity(hotArticleIntent);
                    CyioUtils.getInstance().setEventObject("app_ljh_data_bwjdbtn_click");
                }
                break;
            case R.id.to_understand_hot_article:
                // The guide address is logged and then handed to IntentUtils to open.
                Logger.e("https://api.example/v2/intructionapi/hotarticle");
                IntentUtils.uriRedirectOperate(context, "https://api.example/v2/intructionapi/hotarticle");
                CyioUtils.getInstance().setEventObject("app_ljh_data_gl_click");
                break;
            default:
        }
    }


    private void initListeners() {
        // The sticky copy is shown once scrollY goes past time_view's y. With time_view at 900, a
        // scrollY of 901 shows it and 900 hides it.
        body.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > time_view.getY()) {
                time_view_top.setVisibility(View.VISIBLE);
            } else {
                time_view_top.setVisibility(View.GONE);
            }
        });
        time_view.setOnItemClickListener(new TimeView.OnDateSelectListener() {
            // A custom range sets both dates and clears dateType, then reloads through the dialog
            // loader.
            @Override
            public void onRangeSelected(String startDate, String endDate) {
                DataFragment.this.startDate = startDate;
                DataFragment.this.endDate = endDate;
                dateType = "";
                showLoading();
                CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "自定义时间");
            }

            @Override
            public void onPresetSelected(String selectedType) {
                startDate = "";
                endDate = "";
                dateType = selectedType;
                showLoading();
                if ("7".equals(dateType))
                    CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "近7天");
                else
                    CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "近30天");
            }
        });
        time_view_top.setOnItemClickListener(new TimeView.OnDateSelectListener() {
            // Same handling as for time_view, so a pick in the sticky copy changes the same shared
            // date state.
            @Override
            public void onRangeSelected(String startDate, String endDate) {
                DataFragment.this.startDate = startDate;
                DataFragment.this.endDate = endDate;
                dateType = "";
                showLoading();
                CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "自定义时间");
            }

            @Override
            public void onPresetSelected(String selectedType) {
                startDate = "";
                endDate = "";
                dateType = selectedType;
                showLoading();
                if ("7".equals(dateType))
                    CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "近7天");
                else
                    CyioUtils.getInstance().setEventObject("app_ljh_data_timefilter_click", "element", "近30天");
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the tab strip just far enough to bring the selected tab's right edge,
                // plus table_space, within LejuApplication.screenWidthPixels. Example: right edge 1200, b 1080,
                // space 32 gives delt 152, so the strip scrolls to 152. A tab that already fits
                // resets the strip to 0.
                int delt = (int) (tab_layout.getTabView(position).getRight() - LejuApplication.screenWidthPixels + getResources().getDimension(R.dimen.table_space));
                if (delt > 0) {
                    tab_layout_parent.scrollTo(delt, 0);
                } else {
                    tab_layout_parent.scrollTo(0, 0);
                }
                // promotionList must be non-null here. Pages exist only after setupPromotion has
                // stored a non-empty list.
                CyioUtils.getInstance().setEventObject("app_ljh_data_tgbtn_click",
                        "element", promotionList.get(position).name);
                tab_layout.selectTab(position);

                // Shows the promotion rows of whichever platform sub-page the selected fragment is
                // on. If the fragment's page index is not below the size of the platform list, the
                // table is left as it was.
                List<DataBean.TuiguangBean> data = promotionList.get(position).ploatform_images;
                int currentPage = promotionFragments.get(position).getCurrentPage();
                if (data != null && data.size() > currentPage) {
                    showPromotionList(data.get(currentPage).list);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tab click only moves the pager. The pager's onPageSelected then handles scrolling, tab
        // state and the table refresh.
        tab_layout.setOnItemSelectedListener(item -> {
            vp.setCurrentItem(item);
        });

        // Distribution rows open the article detail through the same one-second throttle as
        // requests.
        dt_distribute.setOnItemClickListener(row -> {
            openDistributeArticle(row);
            CyioUtils.getInstance().setEventObject("app_ljh_data_list_click", "element", "分发");
        });

        dt_promotion.setOnItemClickListener(row -> {
            openArticle(row);
            CyioUtils.getInstance().setEventObject("app_ljh_data_list_click", "element", "推广");
        });

        dt_sold_out.setOnItemClickListener(row -> {
            openArticle(row);
            CyioUtils.getInstance().setEventObject("app_ljh_data_list_click", "element", "下架");
        });


        // Hot-article rows open the hot-article detail with third, d_id and id as "key", "key1"
        // and "key2". The Intent is shared with the bt_hot_article button.
        dt_hot_article.setOnItemClickListener(row -> {
            if (hotArticleIntent == null) {
                hotArticleIntent = new Intent(activity, HotArticleDetailActivity.class);
            }
            hotArticleIntent.putExtra("key", row.third);
            hotArticleIntent.putExtra("key1", row.d_id);
            hotArticleIntent.putExtra("key2", row.id);
            activity.startActivity(hotArticleIntent);
            CyioUtils.getInstance().setEventObject("app_ljh_data_list_click", "element", "爆款文章");
        });
    }

    // 加载状态
    private void showLoading() {
        // The dialog control is created on first use and kept for later loads and share steps.
        if (dialogControl == null) {
            dialogControl = ViewControlUtil.createDialogView(context, "正在加载");
        }
        requestData(dialogControl);
    }

    /**
     * loadingView may be rootControl, dialogControl or null. DataChangeReceiver passes null, so
     * its reloads show no loading state.
     */
    private void requestData(ViewControl loadingView) {
        // ignore repeated requests within one second
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = now;
        }
        // If a request is still running, both loading states are completed and the old request is
        // disposed. This keeps a slow earlier response from overwriting newer date results.
        if (loadingDisposable != null && !loadingDisposable.isDisposed()) {
            if (rootControl != null)
                rootControl.onComplete();
            if (dialogControl != null)
                dialogControl.onComplete();
            loadingDisposable.dispose();
        }
        // The callbacks after the API call are the success handler, two nulls, a consumer that
        // stores the Disposable, and the loading view.
        ApiClient.execute(dataApi.getDataSummary(dateType, startDate, endDate),
                dataBean -> {
                    // A null bean leaves every section as it was.
                    if (dataBean != null) {
                        showHeader(dataBean.pdf_company_logo, dataBean.pdf_title, dataBean.pdf_data);

                        // Once the user has closed the banner, it stays hidden whatever
                        // pingfen_msg says. Otherwise an empty message also hides both banners.
                        if (infoClosed) {
                            fl_info.setVisibility(View.GONE);
                            fl_info1.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(dataBean.pingfen_msg)) {
                                fl_info.setVisibility(View.GONE);
                                fl_info1.setVisibility(View.GONE);
                            } else {
                                fl_info.setVisibility(View.VISIBLE);
                                fl_info1.setVisibility(View.VISIBLE);
                                tv_tip.setText(dataBean.pingfen_msg);
                                tv_tip1.setText(dataBean.pingfen_msg);
                            }
                        }

                        showUserData(dataBean.user_data);
                        // The score from the response is passed as both arguments to each progress
                        // view.
                        pv.setCurrentCount(dataBean.pingfen, dataBean.pingfen);
                        pv1.setCurrentCount(dataBean.pingfen, dataBean.pingfen);

                        showOverviewStats(dataBean.gailan);

                        showChartOverview(dataBean.data_list);

                        // The "more" button is set from the response before the distribution table
                        // is filled.
                        if (dataBean.fenfa_list_more == moreThreshold) {
                            more_distribute.setVisibility(View.VISIBLE);
                        } else {
                            more_distribute.setVisibility(View.GONE);
                        }

                        showDistributeList(dataBean.fenfa_list);
                        showSoldOutList(dataBean.xiajia_list);
                        // The same promotion list feeds both the tabbed pager and the per-platform
                        // share blocks.
                        setupPromotion(dataBean.tuiguang_list);
                        showDistributeShare(dataBean.tuiguang_list);

                        // If hot_article_info is missing, the previous summary text stays on
                        // screen.
                        if (dataBean.hot_article_info != null) {
                            tv_hot_article.setText(String.format("您已分发%d篇文章，共产生%d篇爆款文章",
                                    dataBean.hot_article_info.article_num,
                                    dataBean.hot_article_info.hot_article_num));
                        }
                        showHotArticleList(dataBean.hot_article_list);
                    }
                },
                null,
                null,
                disposable -> loadingDisposable = disposable
                , loadingView
        );
    }

    /**
     * The score info dialog is created once and shown again on later taps.
     */
    private void showScoreDialog() {
        if (scoreDialog == null) {
            scoreDialog = new InfoDialog(activity, "intructionapi/score", "我知道了", -1);
        }
        scoreDialog.show();
    }

    /**
     * The logo loads through Glide with circle options, and R.mipmap.default_logo is given to
     * getCircleOptions. Title and time text are set directly.
     */
    private void showHeader(String logoUrl, String titleText, String timeText) {
        Glide.with(this)
                .load(logoUrl)
                .apply(GlideUtil.getCircleOptions(R.mipmap.default_logo))
                .into(logo);
        title.setText(titleText);
        title_time.setText(timeText);
    }

    private void showUserData(List<DataBean.UserDataBean> users) {
        // Both containers are cleared first, so repeated responses replace the items instead of
        // adding to them. A null or empty list leaves both containers empty.
        user_data.removeAllViews();
        user_data1.removeAllViews();
        if (users == null || users.size() == 0) return;
        // One LayoutParams with a 6 dp top margin is shared by every item after the first, in both
        // containers.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = (int) (6 * LejuApplication.density);
        for (int i = 0; i < users.size(); i++) {
            // At most three user messages are shown. The first has no top margin, and later ones
            // get 6 × LejuApplication.density.
            if (i == 3) return;
            if (i > 0) {
                user_data.addView(createUserDataItem(users.get(i)), lp1);
                user_data1.addView(createUserDataItem(users.get(i)), lp1);
            } else {
                user_data.addView(createUserDataItem(users.get(i)));
                user_data1.addView(createUserDataItem(users.get(i)));
            }
        }
    }

    /**
     * Each row is a square marker, spacing by spacing, with a 6 dp right margin, followed by the
     * 12sp message text.
     */
    private View createUserDataItem(DataBean.UserDataBean user) {
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER_VERTICAL);

        View view = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacing, spacing);
        lp.rightMargin = (int) (6 * LejuApplication.density);
        item.addView(view, lp);

        TextView text = new TextView(context);
        item.addView(text);

        text.setText(user.info_tip_msg);
        text.setTextColor(context.getColor(R.color.text_666));
        text.setTextSize(12);

        // Types 1 to 4 choose the marker image. Any other type leaves the marker without a
        // background.
        switch (user.type) {
            case 1:
                view.setBackgroundResource(R.mipmap.data_tip_1);
                break;
            case 2:
                view.setBackgroundResource(R.mipmap.data_tip_2);
                break;
            case 3:
                view.setBackgroundResource(R.mipmap.data_tip_3);
                break;
            case 4:
                view.setBackgroundResource(R.mipmap.data_tip_error);
                break;
        }
        return item;
    }

    /**
     * The whole overview block is hidden when datas is null, when both counts are empty, or when
     * both equal "0". With exposure "0" and read "", neither test holds, so the block is shown.
     */
    private void showChartOverview(DataBean.DataListBean datas) {
        if (datas == null
                || ((TextUtils.isEmpty(datas.exposure_step_num) && TextUtils.isEmpty(datas.read_step_num))
                || (TextUtils.equals(datas.exposure_step_num, "0") && TextUtils.equals(datas.read_step_num, "0")))) {
            gailan_title.setVisibility(View.GONE);
            gailan_title1.setVisibility(View.GONE);

            gailan_detail.setVisibility(View.GONE);
            gailan_detail1.setVisibility(View.GONE);

            gailan_detail_title.setVisibility(View.GONE);
            gailan_detail_title1.setVisibility(View.GONE);

            lineChart_layout.setVisibility(View.GONE);
            line_chat1.setVisibility(View.GONE);
            lineChart_layout1.setVisibility(View.GONE);
            line_chat.setVisibility(View.GONE);
        } else {
            gailan_title.setVisibility(View.VISIBLE);
            gailan_title1.setVisibility(View.VISIBLE);

            gailan_detail.setVisibility(View.VISIBLE);
            gailan_detail1.setVisibility(View.VISIBLE);

            gailan_detail_title.setVisibility(View.VISIBLE);
            gailan_detail_title1.setVisibility(View.VISIBLE);

            lineChart_layout.setVisibility(View.VISIBLE);
            line_chat1.setVisibility(View.VISIBLE);
            lineChart_layout1.setVisibility(View.VISIBLE);
            line_chat.setVisibility(View.VISIBLE);

            exposure_step_num.setText(datas.exposure_step_num);
            read_step_num.setText(datas.read_step_num);

            exposure_step_num1.setText(datas.exposure_step_num);
            read_step_num1.setText(datas.read_step_num);

            // A null or empty point list hides both charts but keeps the counts visible.
            List<DataBean.DataListBean.ListBean> list = datas.list;
            if (list != null && list.size() > 0) {
                // New configurers are built for each response, and both charts get identical data.
                final LineChartConfigurer configurer = new LineChartConfigurer(lineChart, context);
                final LineChartConfigurer configurer1 = new LineChartConfigurer(lineChart1, context);
                List<String> mothList = new ArrayList<>();
                List<LineBeanInfo> lineList = new ArrayList<>();
                List<String> manList = new ArrayList<>();
                List<String> wonmanList = new ArrayList<>();
                // Each point adds its create_time as an x label and its weighted read and exposure
                // numbers to two parallel lists.
                for (int i = 0; i < list.size(); i++) {
                    DataBean.DataListBean.ListBean demo
                            = list.get(i);
                    mothList.add(demo.create_time);
                    wonmanList.add(demo.weighted_exposure_num);
                    manList.add(demo.weighted_read_num);
                }

                // The first series holds the read numbers. The second holds the exposure numbers
                // and has isShowRight set.
                LineBeanInfo first = new LineBeanInfo();
                first.valueNum = manList;
                lineList.add(first);
                LineBeanInfo second = new LineBeanInfo();
                second.isShowRight = true;
                second.valueNum = wonmanList;
                lineList.add(second);

                if (mothList.size() > 0) {
                    configurer.updateChart(mothList, lineList);
                    configurer1.updateChart(mothList, lineList);
                    lineChart_layout.setVisibility(View.VISIBLE);
                    lineChart_layout1.setVisibility(View.VISIBLE);
                } else {
                    lineChart_layout.setVisibility(View.GONE);
                    lineChart_layout1.setVisibility(View.GONE);
                }
            } else {
                lineChart_layout.setVisibility(View.GONE);
                lineChart_layout1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty list hides both tables and their titles. Otherwise the rows are mapped once
     * and the same list is given to both tables.
     */
    private void showDistributeList(List<DistributeBean> dis) {
        if (dis == null || dis.size() == 0) {
            dt_distribute.setVisibility(View.GONE);
            distribute_detail_title.setVisibility(View.GONE);
            dt_distribute1.setVisibility(View.GONE);
            distribute_detail_title1.setVisibility(View.GONE);
        } else {
            // The exposure event is sent on every response that has distribution rows, not only
            // the first one.
            CyioUtils.getInstance().exposureEventData("数据", "分发明细列表");
            dt_distribute.setVisibility(View.VISIBLE);
            distribute_detail_title.setVisibility(View.VISIBLE);

            dt_distribute1.setVisibility(View.VISIBLE);
            distribute_detail_title1.setVisibility(View.VISIBLE);

            List<DataTableFour.DataRow> data = DataTableMapper.distributeToTableFours(dis);
            dt_distribute.setData(data);
            dt_distribute1.setData(data);
        }
    }

    /**
     * Sold-out rows use the three-column mapping and are shown in both sold-out tables, with the
     * same hide rule as distribution.
     */
    private void showSoldOutList(List<DistributeBean> dis) {
        if (dis == null || dis.size() == 0) {
            dt_sold_out.setVisibility(View.GONE);
            sold_out_detail_title.setVisibility(View.GONE);

            dt_sold_out1.setVisibility(View.GONE);
            sold_out_detail_title1.setVisibility(View.GONE);
        } else {
            CyioUtils.getInstance().exposureEventData("数据", "下架明细列表");
            dt_sold_out.setVisibility(View.VISIBLE);
            sold_out_detail_title.setVisibility(View.VISIBLE);

            dt_sold_out1.setVisibility(View.VISIBLE);
            sold_out_detail_title1.setVisibility(View.VISIBLE);
            List<DataTable.Row> arr = DataTableMapper.distributeToTables(dis);
            dt_sold_out.setData(arr);
            dt_sold_out1.setData(arr);
        }
    }

    /**
     * bt_hot_article is hidden together with the on-screen table. The detail button therefore only
     * shows when there are rows for onClick to read.
     */
    private void showHotArticleList(List<HotArticleBean> dis) {
        if (dis == null || dis.size() == 0) {
            dt_hot_article.setVisibility(View.GONE);
            bt_hot_article.setVisibility(View.GONE);

            dt_hot_article1.setVisibility(View.GONE);
            hot_article_detail_title1.setVisibility(View.GONE);
        } else {
            CyioUtils.getInstance().exposureEventData("数据", "爆款文章列表");
            CyioUtils.getInstance().exposureEventData("数据", "爆款解读");
            dt_hot_article.setVisibility(View.VISIBLE);
            bt_hot_article.setVisibility(View.VISIBLE);

            dt_hot_article1.setVisibility(View.VISIBLE);
            hot_article_detail_title1.setVisibility(View.VISIBLE);

            // Each row takes the title, the weighted exposure count and a single-item values list
            // holding create_time, which third also keeps for the detail's hot time.
            List<DataTable.Row> arr = new ArrayList<>();
            for (HotArticleBean v : dis) {
                DataTable.Row r = new DataTable.Row();
                r.id = v.id;
                r.d_id = v.d_id;
                r.first = v.title;
                r.second = v.weighted_exposure_num;
                r.third = v.create_time;
                r.values = new ArrayList<>();
                r.values.add(v.create_time);
                arr.add(r);
            }
            dt_hot_article.setData(arr);
            dt_hot_article1.setData(arr);
        }
    }


    /**
     * Builds one tab title and one DataPromotionFragment per promotion entry. Each fragment gets
     * that entry's ploatform_images under "key", and its listener refreshes dt_promotion.
     */
    private void setupPromotion(List<DataBean.TuiguangListBean> datas) {
        if (datas == null || datas.size() == 0) {
            title_promotion.setVisibility(View.GONE);
            tab_layout_parent.setVisibility(View.GONE);
            line_promotion.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);
            promotion_detail_title.setVisibility(View.GONE);
            dt_promotion.setVisibility(View.GONE);
        } else {
            promotionList = datas;
            title_promotion.setVisibility(View.VISIBLE);
            tab_layout_parent.setVisibility(View.VISIBLE);
            line_promotion.setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);
            promotion_detail_title.setVisibility(View.VISIBLE);
            dt_promotion.setVisibility(View.VISIBLE);
            List<TabItem> tabs = new ArrayList<>();
            // The fragment list is cleared before rebuilding, so it stays aligned with the new
            // promotionList. A fresh adapter is set on each response.
            promotionFragments.clear();
            for (int i = 0; i < datas.size(); i++) {
                DataBean.TuiguangListBean data = datas.get(i);
                TabItem item = new TabItem();
                item.title = data.name;
                tabs.add(item);
                DataPromotionFragment fragment = new DataPromotionFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key", data.ploatform_images);
                fragment.setArguments(bundle);
                promotionFragments.add(fragment);
                fragment.setListener(v -> showPromotionList(v));
            }
            // The host activity must be an AppCompatActivity, because the cast supplies the
            // fragment manager for the pager adapter.
            PageFragmentAdapter adapter = new PageFragmentAdapter(context, promotionFragments, ((AppCompatActivity) activity).getSupportFragmentManager());
            vp.setAdapter(adapter);
            tab_layout.setupWithViewData(tabs);
            // Starts on the first tab and shows the rows of its first platform, when that platform
            // list is non-empty.
            tab_layout.selectTab(0);
            vp.setCurrentItem(0);
            ArrayList<DataBean.TuiguangBean> list = datas.get(0).ploatform_images;
            if (list != null && list.size() > 0) {
                showPromotionList(list.get(0).list);
            }
        }
    }

    /**
     * An empty or null list hides the promotion table and its title. Otherwise the rows are mapped
     * and the exposure event is logged.
     */
    private void showPromotionList(List<PromotionBean> dis) {
        if (dis == null || dis.size() == 0) {
            promotion_detail_title.setVisibility(View.GONE);
            dt_promotion.setVisibility(View.GONE);
        } else {
            CyioUtils.getInstance().exposureEventData("数据", "推广明细列表");
            promotion_detail_title.setVisibility(View.VISIBLE);
            dt_promotion.setVisibility(View.VISIBLE);
            List<DataTable.Row> arr = DataTableMapper.promotionToTables(dis);
            dt_promotion.setData(arr);
        }
    }

    /**
     * Adds one block per platform image across all entries, in order. Null entries and entries
     * without images are skipped. Two entries with 2 and 1 images give 3 blocks.
     */
    private void showDistributeShare(List<DataBean.TuiguangListBean> datas) {
        if (datas == null || datas.size() == 0) {
            promotion_detail_title1.setVisibility(View.GONE);
            distribute_share.setVisibility(View.GONE);
        } else {
            promotion_detail_title1.setVisibility(View.VISIBLE);
            distribute_share.setVisibility(View.VISIBLE);
            // Old blocks are removed first, so a later response does not append to the previous
            // set.
            distribute_share.removeAllViews();

            for (int i = 0; i < datas.size(); i++) {
                DataBean.TuiguangListBean data = datas.get(i);
                if (data == null) continue;

                if (data.ploatform_images == null || data.ploatform_images.size() <= 0) continue;
                for (int j = 0; j < data.ploatform_images.size(); j++) {
                    addPromotionPlatform(data.ploatform_images.get(j));
                }
            }
        }
    }

    /**
     * Inflates one platform block with its icon, name badge and a four-column table. The block is
     * added even when the table is hidden for having no rows.
     */
    private void addPromotionPlatform(DataBean.TuiguangBean img) {
        View v = View.inflate(context, R.layout.item_data_promotion, null);
        ImageView icon = v.findViewById(R.id.promotion_platform);
        TextView name = v.findViewById(R.id.promotion_name);
        DataTableFour table = v.findViewById(R.id.dt_promotion_four);
        Glide.with(this)
                .load(img.image_url)
                .apply(GlideUtil.getOptions(R.drawable.article_loading))
                .into(icon);
        name.setText(img.platform_name);
        // A platform_type of "1" uses one badge background. Any other value, including null, uses
        // the other.
        if (TextUtils.equals(img.platform_type, "1")) {
            name.setBackgroundResource(R.mipmap.rounded_year_bg);
        } else {
            name.setBackgroundResource(R.mipmap.rounded_month_bg);
        }
        table.setWidth(158, 76, 88, 60);
        table.setGravityThree(Gravity.CENTER);
        table.setTitle("标题", "推广位置", "推广日期", "时长");
        if (img.list == null || img.list.size() == 0) {
            table.setVisibility(View.GONE);
        } else {
            table.setVisibility(View.VISIBLE);
            List<DataTableFour.DataRow> data = DataTableMapper.promotionToTableFours(img.list);
            table.setData(data);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (20 * LejuApplication.density);
        // Only the first block has no top margin. Every later one is spaced by 20 ×
        // LejuApplication.density.
        if (distribute_share.getChildCount() > 0) {
            distribute_share.addView(v, lp);
        } else {
            distribute_share.addView(v);
        }
    }

    /**
     * The same overview data fills four rows: overview and overview_1 get the first three
     * measures, overview1 and overview1_1 the next three. gailan must be non-null, since its
     * fields are read directly.
     */
    private void showOverviewStats(DataBean.GailanBean gailan) {
        bindOverviewRow(
                overview,
                "供稿量(篇)",
                "分发稿件量(篇)",
                "分发渠道数(个)",
                gailan.article_num,
                gailan.distribution_num,
                gailan.platfrom_num,
                gailan.huan_article_num,
                gailan.huan_distribution_num,
                gailan.huan_platfrom_num,
                gailan.huan_article_status,
                gailan.huan_distribution_status,
                gailan.huan_platfrom_status);
        bindOverviewRow(
                overview1,
                "推广次数(次)",
                "推广时长(小时)",
                "下架稿件量(篇)",
                gailan.tuigung_num,
                gailan.tuiguang_time_num,
                gailan.xiajia_article_num,
                gailan.huan_tuigung_num,
                gailan.huan_tuiguang_time_num,
                gailan.huan_xiajia_article_num,
                gailan.huan_tuigung_status,
                gailan.huan_tuiguang_time_status,
                gailan.huan_xiajia_article_status);

        bindOverviewRow(
                overview_1,
                "供稿量(篇)",
                "分发稿件量(篇)",
                "分发渠道数(个)",
                gailan.article_num,
                gailan.distribution_num,
                gailan.platfrom_num,
                gailan.huan_article_num,
                gailan.huan_distribution_num,
                gailan.huan_platfrom_num,
                gailan.huan_article_status,
                gailan.huan_distribution_status,
                gailan.huan_platfrom_status);
        bindOverviewRow(
                overview1_1,
                "推广次数(次)",
                "推广时长(小时)",
                "下架稿件量(篇)",
                gailan.tuigung_num,
                gailan.tuiguang_time_num,
                gailan.xiajia_article_num,
                gailan.huan_tuigung_num,
                gailan.huan_tuiguang_time_num,
                gailan.huan_xiajia_article_num,
                gailan.huan_tuigung_status,
                gailan.huan_tuiguang_time_status,
                gailan.huan_xiajia_article_status);
    }

    // 分享
    public void shareScreenshot() {
        // The dialog is started before the capture. handleMessage completes it once the share grid
        // is shown.
        if (dialogControl == null) {
            dialogControl = ViewControlUtil.createDialogView(context, "正在加载");
        }
        dialogControl.onStart();
        // The previous bitmap and saved file are discarded, so shareImage saves a fresh file for
        // this capture.
        dismiss();
        new Thread() {
            @Override
            public void run() {
                // The capture runs on a worker thread. The bitmap is handed over through the field
                // and read only after ACTION_SHARE_MORE reaches the main looper.
                screenshot = ProduceImageUtil.shotLinearLayout(body_ll);
                if (handler != null) {
                    handler.sendEmptyMessage(ACTION_SHARE_MORE);
                }
            }
        }.start();
    }

    /**
     * Reused across clicks, with extras overwritten before each start.
     */
    Intent distributeIntent;
    Intent hotArticleIntent;

    /**
     * Any received broadcast reloads without a loading view, subject to the one-second throttle in
     * requestData.
     */
    private class DataChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestData(null);
        }
    }

    private DataChangeReceiver dataReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleans up share files and bitmaps, then resets and drops both date pickers. The receiver
        // registered in initViews is unregistered here, so each initViews needs a matching
        // onDestroy.
        dismiss();
        if (time_view != null) {
            time_view.reset();
        }
        if (time_view_top != null) {
            time_view_top.reset();
        }
        time_view = null;
        time_view_top = null;
        activity.unregisterReceiver(dataReceiver);
    }

    private boolean infoClosed;

    /**
     * Opens the article detail with the row's id and d_id. It shares lastClickTime with
     * requestData, so a row tap within one second of a reload is ignored.
     */
    private void openArticle(DataTable.Row row) {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = now;
        }
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("article_id", row.id);
        intent.putExtra("article_did", row.d_id);
        startActivity(intent);
    }

    /**
     * Same as openArticle, but for DataTableFour rows from the distribution table.
     */
    private void openDistributeArticle(DataTableFour.DataRow row) {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = now;
        }
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("article_id", row.id);
        intent.putExtra("article_did", row.d_id);
        startActivity(intent);
    }

    /**
     * Deletes the saved file and recycles the bitmap, then clears both fields. Any exception here
     * is caught and ignored, so cleanup never stops the caller.
     */
    private void dismiss() {
        try {
            if (imageFile != null) {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
            imageFile = null;
            if (screenshot != null && !screenshot.isRecycled()) {
                screenshot.recycle();
            }
            screenshot = null;
        } catch (Exception e) {
        }
    }

    /**
     * Gives the time part of the saved file name. shareImage appends "_" and the date selection,
     * so a preset "7" gives "<time>_7.png" and a custom range a and b gives "<time>_a_b.png".
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);

    @Override
    public boolean handleMessage(Message msg) {
        // ACTION_SHARE_MORE shows the share grid with the captured bitmap. A new listener is
        // installed on each capture.
        if (msg.what == ACTION_SHARE_MORE) {
            if (shareUtils == null) {
                shareUtils = new ShareUtils(activity);
            }
            shareUtils.showShareGridData(screenshot);
            shareUtils.setListener(new ShareUtils.OnActionListener() {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                }

                @Override
                public void onMoreViewClick(String id) {
                    // Id "6" opens the email dialog, which is built once. Its listener saves and
                    // posts ACTION_SHARE_EMAIL with the typed text and closes the grid. Id "7" and
                    // id "5" go through shareImage to the WeChat and preview actions, and other
                    // ids do nothing.
                    if ("6".equals(id)) {
                        if (emailDialog == null) {
                            EmailInputDialog.Builder emailBuilder = new EmailInputDialog.Builder(activity);
                            emailDialog = emailBuilder.create();
                            emailBuilder.setListener(text -> {
                                shareImage(text, ACTION_SHARE_EMAIL);
                                shareUtils.setDismiss();
                            });
                        }
                        emailDialog.show();
                        CyioUtils.getInstance().setEventObject("app_ljh_data_sharebtn_click", "element", "发送邮箱");
                    } else if ("7".equals(id)) {
                        shareImage("", ACTION_SHARE_WECHAT_MO);
                        CyioUtils.getInstance().setEventObject("app_ljh_data_sharebtn_click", "element", "发送微信");
                    } else if ("5".equals(id)) {
                        shareImage("", ACTION_VIEW_PDF);
                        CyioUtils.getInstance().setEventObject("app_ljh_data_sharebtn_click", "element", "预览");
                    }
                }
            });
            // The bitmap state is logged, then the dialog started in shareScreenshot is completed.
            logBitmapState();
            if (dialogControl != null)
                dialogControl.onComplete();
        } else if (msg.what == ACTION_SHARE_WECHAT_MO) {
            // Shares the bitmap to WeChat friends as a picture, with the saved file path as
            // maxImgUrl. This runs only when a saved file exists.
            if (imageFile != null) {
                Share share = new Share();
                share.title = "";
                share.mBitmap = screenshot;
                share.wType = Share.WXType.PIC;
                share.isShareImage = true;
                share.maxImgUrl = imageFile.getAbsolutePath();
                shareUtils.shareToWechat(share, Author.ShareWechatType.TO_FRIENDS);
                if (dialogControl != null)
                    dialogControl.onComplete();
            }
        } else if (msg.what == ACTION_VIEW_PDF) {
            if (imageFile != null) {
                // The preview screen receives the absolute path of the saved PNG under "key".
                Intent intent = new Intent(context, OverviewActivity.class);
                intent.putExtra("key", imageFile.getAbsolutePath());
                startActivity(intent);
                if (dialogControl != null)
                    dialogControl.onComplete();
            }
        } else if (msg.what == ACTION_SHARE_EMAIL) {
            if (imageFile != null) {
                // msg.obj carries the address typed in the email dialog. The file is uploaded
                // first, and on success submitShare sends the mail with the upload result. On
                // failure the dialog is completed and the code and error are shown in a toast.
                String text = (String) msg.obj;
                ApiClient.uploadFile(context,
                        imageFile,
                        list -> {
                            submitShare(text, list);
                        },
                        (code, error) -> {
                            if (dialogControl != null)
                                dialogControl.onComplete();
                            Toast.makeText(context, "code:" + code + "  error:" + error, Toast.LENGTH_SHORT).show();
                        },
                        null);
            }
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    /**
     * The four codes are distinct Message.what values that route handleMessage. They are posted by
     * shareScreenshot and shareImage.
     */
    private static final int ACTION_VIEW_PDF = 102;
    private static final int ACTION_SHARE_MORE = 100;
    private static final int ACTION_SHARE_EMAIL = 101;
    private static final int ACTION_SHARE_WECHAT_MO = 104;

    /**
     * Logs whether the worker thread produced a bitmap before the share grid is used.
     */
    private void logBitmapState() {
        if (screenshot != null) {
            Logger.e("bitmap got!");
        } else {
            Logger.e("bitmap is NULL!");
        }
    }


    /**
     * Starts the dialog and then either posts the action at once, when a saved file already
     * exists, or saves the screenshot on a worker thread first. The email text travels as msg.obj
     * in both cases.
     */
    private void shareImage(String email, int action) {
        if (dialogControl == null) {
            dialogControl = ViewControlUtil.createDialogView(context, "正在加载");
        }
        dialogControl.onStart();
        if (imageFile != null) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = email;
                msg.what = action;
                handler.sendMessage(msg);
            }
            return;
        }
        // save the screenshot first, then hand the action to the handler
        new Thread() {
            @Override
            public void run() {

                // The name suffix is dateType when set. Otherwise it is start and end joined by
                // "_" when either is non-empty, and otherwise it stays empty, which gives
                // "<time>_.png".
                String fileName = "";
                if (!TextUtils.isEmpty(dateType)) {
                    fileName = dateType;
                } else if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                    fileName = startDate + "_" + endDate;
                }

                // imageFile is assigned on the worker thread before the message is sent, so
                // handleMessage sees it when the action arrives.
                imageFile = ProduceImageUtil.saveBitmap(screenshot, fileNameFormat.format(new Date()) + "_" + fileName + ".png");

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = email;
                    msg.what = action;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Sends the mail with the current date selection and the upload result. The finish callback
     * completes the dialog whether sending succeeded or failed.
     */
    private void submitShare(String email, String attr) {
        ApiClient.execute(dataApi.sendMail(email, dateType, startDate, endDate, attr),
                mailBean -> {
                    Toast.makeText(context, " 发送成功", Toast.LENGTH_SHORT).show();
                }, new HttpError() {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(context, "code:" + code + "  error:" + msg, Toast.LENGTH_SHORT).show();
                    }
                }, new HttpFinish() {
                    @Override
                    public void onFinish() {
                        if (dialogControl != null)
                            dialogControl.onComplete();
                    }
                }, null, null);
    }

    /**
     * Looks up twelve child views by fixed ids inside page, so every overview row layout must
     * contain all of them. Titles and values are set, then each rate is styled by its status.
     */
    private void bindOverviewRow(View page,
                                 String leftTitle,
                                 String centerTitle,
                                 String rightTitle,
                                 String leftValue,
                                 String centerValue,
                                 String rightValue,
                                 String leftRate,
                                 String centerRate,
                                 String rightRate,
                                 int leftStatus,
                                 int centerStatus,
                                 int rightStatus) {
        TextView leftTitleView = page.findViewById(R.id.left_title);
        TextView centerTitleView = page.findViewById(R.id.center_title);
        TextView rightTitleView = page.findViewById(R.id.right_title);

        TextView leftValueView = page.findViewById(R.id.left_value);
        TextView centerValueView = page.findViewById(R.id.center_value);
        TextView rightValueView = page.findViewById(R.id.right_value);

        TextView leftRateView = page.findViewById(R.id.left_rate);
        TextView centerRateView = page.findViewById(R.id.center_rate);
        TextView rightRateView = page.findViewById(R.id.right_rate);

        View leftStatusView = page.findViewById(R.id.left_status);
        View centerStatusView = page.findViewById(R.id.center_status);
        View rightStatusView = page.findViewById(R.id.right_status);

        setTextIfPresent(leftTitleView, leftTitle);
        setTextIfPresent(centerTitleView, centerTitle);
        setTextIfPresent(rightTitleView, rightTitle);

        setTextIfPresent(leftValueView, leftValue);
        setTextIfPresent(centerValueView, centerValue);
        setTextIfPresent(rightValueView, rightValue);

        setChangeText(leftRateView, leftStatusView, leftRate, leftStatus);
        setChangeText(centerRateView, centerStatusView, centerRate, centerStatus);
        setChangeText(rightRateView, rightStatusView, rightRate, rightStatus);
    }

    /**
     * A null text leaves the view's previous value in place. An empty string is still written.
     */
    private void setTextIfPresent(TextView view, String text) {
        if (text == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * An empty rate is shown as "0". A negative status gives the red colour and down arrow, a
     * positive one the green colour and up arrow, and zero the grey colour with no arrow. Status
     * -2 with rate "" therefore shows a red "0" with a down arrow.
     */
    private void setChangeText(TextView text, View statusView, String value, int status) {
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        if (status < 0) {
            text.setTextColor(context.getColor(R.color.data_ring_red_2));
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.mipmap.data_arrow_down);
        } else if (status > 0) {
            text.setTextColor(context.getColor(R.color.data_green));
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.mipmap.data_arrow_up);
        } else {
            text.setTextColor(context.getColor(R.color.text_666));
            statusView.setVisibility(View.GONE);
        }
        text.setText(value);
    }
}
