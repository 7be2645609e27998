/*
 * Shows a paged list of articles that can be promoted, plus a keyword search overlay, and both are
 * fed by PromotionApi.getPromotionList. afterInit loads page 1. Pull-to-refresh, picking an area
 * and the "intent_sold_out" broadcast each clear the cursor and reload page 1, while load-more
 * sets the cursor from the last loaded article and appends the next page. Search keeps its own
 * result list and cursor, so it never disturbs the main list. The todayFinished flag from each
 * response decides whether each row's poster button works, and one lastClickTime throttles both
 * detail opening and poster taps.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.api.PromotionApi;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.TimeUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class PromotionListActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    FrameLayout body;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.searchView)
    SearchView1 searchView;
    @BindView(R.id.view_empty)
    View view_empty;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.rule_title)
    TextView rule_title;
    @BindView(R.id.to_understand)
    View to_understand;

    /**
     * Created in afterInit, so no request can be issued before afterInit has run.
     */
    private PromotionApi api;
    /**
     * Area choices for the time popup, replaced only by page-1 responses; null until the first
     * page arrives.
     */
    private List<TimeBean> timeOptions;
    private ArrayList<Province> provinces = new ArrayList<>();

    /**
     * 是否今天推广完毕
     */
    private boolean todayFinished = false;


    /**
     * listControl drives the loading/error view over body for the first request and is set to null
     * on the first success, so later page loads pass no control; searchControl is a dialog built
     * on the first search and reused.
     */
    private ViewControl listControl, searchControl;
    private List<ItemArticleBean> articles = new ArrayList<>();// 列表的数据
    private List<ItemArticleBean> searchResults = new ArrayList<>();// 搜索的数据
    private RequestManager requestManager;

    private LayoutListAdapter<ItemArticleBean> articleAdapter;
    private SoldOutReceiver soldOutReceiver;

    /**
     * Main-list cursor: both empty means start from the newest article, otherwise they hold the id
     * and creation time of the last article already shown.
     */
    private String lastId;// 标识上次读取的最后一条新闻id
    private String lastCreateTime;// 标识上次读取的最后一条新闻日期
    /**
     * Search cursor, kept apart from the main one; it takes d_id rather than id from the last
     * result.
     */
    private String lastSearchId;
    private String lastSearchCreateTime;
    /**
     * Empty strings mean no keyword or area filter in the request.
     */
    private String keyword = "";
    private String areaId = "";
    private String subAreaId = "";
    /**
     * Created on the first tap of to_understand and reused on later taps.
     */
    InfoDialog instructionDialog;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_promo_list;
    }

    @Override
    protected String getTitleText() {
        return "推广稿件";
    }

    @Override
    protected View getCustomTitleView() {
        // The right-hand title text opens the promotion record screen.
        View view = ViewUtil.getRightText(this, "推广记录", buildTitleParams());
        view.setOnClickListener(view1 -> startActivity(new Intent(this, PromotionRecordActivity.class)));
        return view;
    }

    @Override
    protected void init() {
        // 注册广播接收器
        soldOutReceiver = new SoldOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_sold_out");
        // Paired with unregisterReceiver in onDestroy; while registered, each sold-out broadcast
        // reloads the list.
        registerReceiver(soldOutReceiver, intentFilter);
        view_empty.setVisibility(View.GONE);
        requestManager = Glide.with(this);
        // The adapter wraps the same articles list that loadPage mutates, so loadPage only has to
        // call notifyDataSetChanged after changing it.
        articleAdapter = new LayoutListAdapter<ItemArticleBean>(this, articles, R.layout.item_news_article_list) {

            @Override
            public void bindView(ItemArticleBean bean, int pos) {
                TextView title = (TextView) findView(R.id.title);
                title.setText(bean.title);
                TextView poster = (TextView) findView(R.id.poster);
                ImageView thumb = (ImageView) findView(R.id.image);
                // The poster listener is set on every bind so it always carries this row's id and
                // title.
                bindArticleClick(poster, bean. id, bean.title);
                LinearLayout.LayoutParams title_params = (LinearLayout.LayoutParams) title.getLayoutParams();
                if (TextUtils.isEmpty(bean.thumb)) {
                    thumb.setVisibility(View.GONE);
                    // 无图,标题居中显示
                    title_params.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    thumb.setVisibility(View.VISIBLE);
                    title_params.gravity = Gravity.LEFT;
                    requestManager.load(bean.thumb).apply(GlideUtil.getOptions(R.mipmap.image_holder_big)).into(thumb);
                }
            }
        };
        list_view.setAdapter(articleAdapter);
        // Binds rows the same way as the main adapter, but highlights the current search text in
        // the title; searchResults is also handed to the search view itself.
        searchView.setAdapter(new LayoutListAdapter<ItemArticleBean>(this, searchResults, R.layout.item_news_article_list) {

            @Override
            public void bindView(ItemArticleBean bean, int pos) {
                TextView title = (TextView) findView(R.id.title);
                SearchView.setHighLightString(title, bean.title, searchView.getSearch());
                TextView poster = (TextView) findView(R.id.poster);
                ImageView thumb = (ImageView) findView(R.id.image);
                bindArticleClick(poster, bean.id, bean.title);
                LinearLayout.LayoutParams title_params = (LinearLayout.LayoutParams) title.getLayoutParams();
                if (TextUtils.isEmpty(bean.thumb)) {
                    thumb.setVisibility(View.GONE);
                    // 无图,标题居中显示
                    title_params.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    thumb.setVisibility(View.VISIBLE);
                    title_params.gravity = Gravity.LEFT;
                    requestManager.load(bean.thumb).apply(GlideUtil.getOptions(R.mipmap.image_holder_big)).into(thumb);
                }
            }
        }, searchResults);
        bindListeners();
    }

    @Override
    protected void afterInit() {
        api = ApiClient.createApi(PromotionApi.class);
        // Tapping the error view retries page 1 with whatever cursor is current at that moment.
        listControl = ViewControlUtil.create2View(body, (OnViewErrorClick) () -> loadPage(1));

        // An empty cursor makes the first request start from the newest article.
        lastId = "";
        lastCreateTime = "";
        loadPage(1);
    }

    private void bindListeners() {
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            // The click position indexes articles directly, the same list the adapter shows.
            ItemArticleBean bean = articles.get(position);
            openArticleDetail(bean);
        });
        mRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refresh -> {
            // Refresh clears the cursor before loading page 1, so the response replaces the list
            // instead of extending it.
            updateLoadCursor(1);
            loadPage(1);
        });
        mRefreshLayout.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) refresh -> {
            // A load-more request is sent only while the layout reports it is loading; otherwise
            // the callback returns without a request.
            if (!mRefreshLayout.isLoading()) {
                return;
            }
            // Load-more moves the cursor to the last shown article and requests page 0, which
            // appends without clearing.
            updateLoadCursor(0);
            loadPage(0);
        });
        to_understand.setOnClickListener(view -> {
            if(instructionDialog == null) {
                instructionDialog = new InfoDialog(this, "intructionapi/promote", "我知道了",
                        -1);
            }
            instructionDialog.show();
        });

        // The popup is filled from timeOptions of the latest page-1 response; picking an area
        // stores both area ids, shows the area name and reloads from the newest article.
        time.setOnClickListener(view -> TimeUtil.popup(this, timeOptions, provinces, (major, minor, text) -> {
            areaId = major.getAreaId();
            subAreaId = major.getAreaId1();
            time.setText(major.getAreaName());
            lastId = "";
            lastCreateTime = "";
            loadPage(1);
        }));
        searchView.setHintText("搜索稿件...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String search) {
                // A new keyword clears the results and the search cursor, so the next request
                // counts as a first search and shows the dialog.
                searchResults.clear();
                keyword = search;
                lastSearchId = "";
                lastSearchCreateTime = "";
                searchView.scrollToTop();
                loadSearchResults();
            }

            @Override
            public void onLoadMore(String key) {
                // Load-more moves the search cursor to the last result before requesting more.
                updateSearchCursor();
                loadSearchResults();
            }

            @Override
            public void onItemClick(int pos) {
                ItemArticleBean bean = searchResults.get(pos);
                openArticleDetail(bean);
            }
        });
    }

    private void loadSearchResults() {
        if (searchControl == null) {
            searchControl = ViewControlUtil.createDialogView(this, "正在搜索");
        }
        ViewControl control = null;
        // 首次搜索显示Dialog,加载更多则不显示
        if (TextUtils.isEmpty(lastSearchId)) {
            control = searchControl;
        }
        // Search always sends page 0 with a page size of 10 and no area filter, and appends the
        // results; more data is offered only when a response holds 10 or more items, e.g.
        // responses of 10 and then 4 items leave 14 results with load-more off.
        ApiClient.execute(api.getPromotionList(10, 0, lastSearchId, lastSearchCreateTime, keyword, "", ""), bean -> {
            if (bean.list != null) {
                searchResults.addAll(bean.list);
            }
            if (searchResults.size() == 0) {
                searchView.setHasMoreData(false);
            } else {
                if (bean.list != null && bean.list.size() >= 10) {
                    searchView.setHasMoreData(true);
                } else {
                    searchView.setHasMoreData(false);
                }
            }
        }, () -> {
        }, control);
    }

    private void updateSearchCursor() {
        // With no results the cursor resets to start from the newest article.
        if (searchResults == null || searchResults.size() == 0) {
            lastSearchId = "";
            lastSearchCreateTime = "";
        } else {
            ItemArticleBean bean = searchResults.get(searchResults.size() - 1);
            lastSearchId = bean. d_id;
            // Prefers createtime and falls back to create_time when it is empty.
            if (TextUtils.isEmpty(bean.createtime)) {
                lastSearchCreateTime = bean. create_time;
            } else {
                lastSearchCreateTime = bean. createtime;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one the poster button passes to PromotionActivity.start, so a
        // successful promotion closes this list.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    finish();
                    break;
            }
        }
    }

    private void openArticleDetail(ItemArticleBean bean) {
        // lastClickTime is shared with the poster button, so any tap within 1000 ms of the last
        // accepted one is ignored; taps at 5000 ms and 5600 ms open the detail only once.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 1000) {// 短期内重复点击按钮,不执行下面逻辑
            return;
        }
        lastClickTime = currentTimeMillis;
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        // The detail screen receives both the id and the d_id of the article.
        intent.putExtra("article_id", bean.id);
        intent.putExtra("article_did", bean. d_id);
        startActivity(intent);
    }

    private long lastClickTime;// 记录上次点击时间, 避免重复打开

    private void bindArticleClick(TextView poster, String id, String title) {
        poster.setOnClickListener(view -> {
            // Once today's promotions are finished, the button does nothing and shows the empty
            // background.
            if (todayFinished) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < 1000) {// 短期内重复点击按钮,不执行下面逻辑
                return;
            }
            lastClickTime = currentTimeMillis;
            // 进入推广稿详情
            PromotionActivity.start(PromotionListActivity.this, id, title, 100);
        });
        // The background follows todayFinished as of the latest response at bind time.
        if (todayFinished) {
            poster.setBackgroundResource(R.drawable.style_red_ball_empty);
        } else {
            poster.setBackgroundResource(R.drawable.style_red_ball);
        }
    }

    private void loadPage(int page) {
        // Page 1 replaces the list and refreshes timeOptions, while any other page appends. The
        // page size is 10, so a null or shorter list ends load-more: 10 items keep it on, 7 turn
        // it off.
        ApiClient.execute(api.getPromotionList(10, page, lastId, lastCreateTime, "", areaId, subAreaId), data -> {
            // From here on, page loads pass a null control.
            listControl = null;
            if (page == 1) {
                articles.clear();
                timeOptions = data.time_option;
            }
            // rule_title and todayFinished come from every response, not only from page 1.
            rule_title.setText(data.rule_title);
            todayFinished = data.today_is_finish;
            // A null list adds nothing, but the adapter is still notified since page 1 may have cleared articles.
            if (data.list == null) {
                articleAdapter.notifyDataSetChanged();
                mRefreshLayout.setNoMoreData(true);
            } else {
                articles.addAll(data.list);
                articleAdapter.notifyDataSetChanged();
                if (data.list.size() < 10) {
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                }
            }
        }, () -> {
            // The second callback shows either the list or the empty view based on the current
            // article count, then ends both the refresh and load-more indicators.
            if (articles.size() == 0) {
                mRefreshLayout.setVisibility(View.GONE);
                view_empty.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
            }
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.finishRefresh();
        }, listControl);
    }

    /**
     * @param direction 1-刷新,从最新的数据开始加载;其他-加载更多,以最后一条数据作为游标
     */
    private void updateLoadCursor(int direction) {
        // A refresh or an empty list clears the cursor; otherwise the last article's id and
        // creation time become the cursor.
        if (articles == null || articles.size() == 0 || direction == 1) {
            // 加载最新的数据,因此清空游标
            lastId = "";
            lastCreateTime = "";
        } else {// 往下滑动~ 加载更多
            ItemArticleBean item = articles.get(articles.size() - 1);
            lastId = item.id;// 最后一个元素的id
            // Uses createtime when present, else create_time.
            if (TextUtils.isEmpty(item.createtime)) {
                lastCreateTime = item. create_time;// 最后一个元素的create_time
            } else {
                lastCreateTime = item. createtime;
            }
        }
    }

    /**
     * Closes any open search and reloads the main list from the newest article when the sold-out
     * broadcast arrives.
     */
    private class SoldOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchView != null) {
                searchView.cancelSearch();
            }
            lastId = "";
            lastCreateTime = "";
            loadPage(1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before init has registered the receiver.
        if (soldOutReceiver != null) {
            unregisterReceiver(soldOutReceiver);
        }
    }

}
