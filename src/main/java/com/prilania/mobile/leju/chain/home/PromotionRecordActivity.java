/*
 * Shows the user's promotion records, with a keyword search overlay built the same way. The first
 * page is laid out as current (begining) rows, then a "已结束" separator row, then finished rows.
 * Both the main list and search call getPromotionRecords with a page size of 10. The first page
 * builds this whole structure and tells the adapter where the top section ends, while later pages
 * append finished rows only. Refresh, area selection and the "intent_sold_out" broadcast clear the
 * cursor and rebuild page 1, and load-more takes its cursor from the last row shown. The receiver
 * is registered in init and unregistered in onDestroy.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.home.adapter.ArticleRecordAdapter;
import com.prilania.mobile.leju.chain.home.api.PromotionApi;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleRecordBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.TimeUtil;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class PromotionRecordActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    FrameLayout body;
    @BindView(R.id.view_empty)
    View view_empty;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.searchView)
    SearchView1 searchView;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.own)
    TextView own;
    @BindView(R.id.remind)
    View remind;

    /**
     * One adapter per list: listAdapter wraps records, searchAdapter wraps searchRecords.
     */
    private ArticleRecordAdapter listAdapter;
    private ArticleRecordAdapter searchAdapter;

    /**
     * listControl is dropped after the first successful page, so later loads pass no control;
     * searchControl is a dialog created on the first search.
     */
    private ViewControl listControl, searchControl;
    private List<ItemArticleRecordBean> records = new ArrayList<>();// 列表的数据
    private List<ItemArticleRecordBean> searchRecords = new ArrayList<>();// 搜索的数据

    private PromotionApi api;
    private SoldOutReceiver soldOutReceiver;

    /**
     * The main cursor takes news_id from the last record, while the search cursor takes d_id.
     */
    private String lastNewsId;// 标识上次读取的最后一条新闻id
    private String lastCreateTime;// 标识上次读取的最后一条新闻日期
    private String lastSearchId;
    private String lastSearchCreateTime;

    private String keyword = "";
    private String areaId = "";
    private String subAreaId = "";

    private List<TimeBean> timeOptions;

    private ArrayList<Province> provinces = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_pick_list;
    }

    @Override
    protected String getTitleText() {
        return "推广记录";
    }

    @Override
    protected void init() {
        // 注册广播接收器
        soldOutReceiver = new SoldOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_sold_out");
        registerReceiver(soldOutReceiver, intentFilter);
        // own and remind are hidden on this screen, here and again in afterInit.
        own.setVisibility(View.GONE);
        remind.setVisibility(View.GONE);
        view_empty.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchView.getLayoutParams();
        // Top margin of 8 density-scaled pixels, truncated to int: density 1.5 gives 12 px,
        // density 2.0 gives 16 px.
        layoutParams.topMargin = (int) (LejuApplication.density * 8.0F);
        listAdapter = new ArticleRecordAdapter(this, records);
        list_view.setAdapter(listAdapter);
        searchView.setAdapter(searchAdapter = new ArticleRecordAdapter(this, searchRecords), searchRecords);
        bindListeners();
    }

    @Override
    protected void afterInit() {
        own.setVisibility(View.GONE);
        remind.setVisibility(View.GONE);
        api = ApiClient.createApi(PromotionApi.class);
        // Tapping the error view retries page 1 with the current cursor.
        listControl = ViewControlUtil.create2View(body, (OnViewErrorClick) () -> loadPage(1));

        lastNewsId = "";
        lastCreateTime = "";
        loadPage(1);
    }

    private void bindListeners() {
        mRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refresh -> {
            updateLoadCursor(1);
            loadPage(1);
        });
        mRefreshLayout.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) refresh -> {
            // Requests more only while the layout reports it is loading.
            if (!mRefreshLayout.isLoading()) {
                return;
            }
            // Moves the cursor to the last record and requests page 0, which appends finished
            // rows.
            updateLoadCursor(0);
            loadPage(0);
        });

        // Area choices come from the latest response's timeOptions; picking one stores both area
        // ids, shows its name and reloads from the newest record.
        time.setOnClickListener(view -> TimeUtil.popup(this, timeOptions, provinces, (major, minor, text) -> {
            areaId = major.getAreaId();
            subAreaId = major.getAreaId1();
            time.setText(major.getAreaName());
            lastNewsId = "";
            lastCreateTime = "";
            loadPage(1);
        }));
        searchView.setHintText("搜索稿件...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String search) {
                // A new keyword clears the results and the cursor and passes the keyword to the
                // search adapter, so the next request is treated as a first search.
                searchRecords.clear();
                keyword = search;
                lastSearchId = "";
                lastSearchCreateTime = "";
                searchAdapter.setKeyword(search);
                searchView.scrollToTop();
                loadSearchResults();
            }

            @Override
            public void onLoadMore(String key) {
                updateSearchCursor();
                loadSearchResults();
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
        // An empty search cursor marks a first search, which rebuilds the results; otherwise the
        // finished rows are appended.
        ApiClient.execute(api.getPromotionRecords(10, 0, lastSearchId, lastSearchCreateTime, keyword, "", ""), records -> {
            if (TextUtils.isEmpty(lastSearchId)) {
                searchRecords.clear();
                // 置顶的部分
                int topPosition = 0;
                if (records.begining != null) {
                    searchRecords.addAll(records.begining);
                    topPosition = records.begining.size();
                }
                // The top position equals the number of current rows, so the separator sits at
                // that index; 3 current and 10 finished rows give 14 entries, with the separator
                // at index 3 and load-more on.
                searchAdapter.setTopPosition(topPosition);
                // 已结束的
                if (records.finish != null && records.finish.size() > 0) {
                    // The separator is a bean with only a title and is added only when finished
                    // rows exist.
                    ItemArticleRecordBean split = new ItemArticleRecordBean();
                    split.title = "已结束";
                    searchRecords.add(split);
                    searchRecords.addAll(records.finish);
                }
                // Only the finished rows are paged, 10 at a time.
                if (records.finish == null || records.finish.size() < 10) {
                    searchView.setHasMoreData(false);
                } else {
                    searchView.setHasMoreData(true);
                }
            } else {
                // Later pages carry finished rows only; a null list ends load-more.
                if (records.finish == null) {
                    searchView.setHasMoreData(false);
                } else {
                    searchRecords.addAll(records.finish);
                    if (records.finish.size() < 10) {
                        searchView.setHasMoreData(false);
                    } else {
                        searchView.setHasMoreData(true);
                    }
                }
            }
        }, () -> {
        }, control);
    }

    private void updateSearchCursor() {
        // With no results the cursor resets to start from the newest record.
        if (searchRecords == null || searchRecords.size() == 0) {
            lastSearchId = "";
            lastSearchCreateTime = "";
        } else {
            ItemArticleRecordBean bean = searchRecords.get(searchRecords.size() - 1);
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
    protected void onDestroy() {
        super.onDestroy();
        if (soldOutReceiver != null) {
            unregisterReceiver(soldOutReceiver);
        }
    }

    /**
     * @param direction 1-刷新,从最新的数据开始加载;其他-加载更多,以最后一条数据作为游标
     */
    private void updateLoadCursor(int direction) {
        // A refresh or an empty list clears the cursor; otherwise the last record's news_id and
        // creation time become the cursor.
        if (records == null || records.size() == 0 || direction == 1) {
            // 加载最新的数据,因此清空游标
            lastNewsId = "";
            lastCreateTime = "";
        } else {// 往下滑动~ 加载更多
            ItemArticleRecordBean item = records.get(records.size() - 1);
            lastNewsId = item.news_id;// 最后一个元素的id
            if (TextUtils.isEmpty(item.createtime)) {
                lastCreateTime = item. create_time;// 最后一个元素的create_time
            } else {
                lastCreateTime = item. createtime;
            }
        }
    }

    private void loadPage(int page) {
        // Page 1 clears records, rebuilds the current rows, separator and finished rows, and sets
        // the adapter's top position; any other page appends finished rows only. Fewer than 10
        // finished rows end load-more.
        ApiClient.execute(api.getPromotionRecords(10, page, lastNewsId, lastCreateTime, "", areaId, subAreaId), data -> {
            listControl = null;
            if (page == 1) {
                records.clear();
                // 置顶的部分
                int topPosition = 0;
                if (data.begining != null) {
                    records.addAll(data.begining);
                    topPosition = data.begining.size();
                }
                listAdapter.setTopPosition(topPosition);
                // 已结束的
                if (data.finish != null && data. finish.size() > 0) {
                    ItemArticleRecordBean split = new ItemArticleRecordBean();
                    split.title = "已结束";
                    records.add(split);
                    records.addAll(data. finish);
                }
                // As in search, only the finished rows are paged.
                if (data.finish == null || data.finish.size() < 10) {
                    mRefreshLayout.setNoMoreData(true);
                } else {
                    mRefreshLayout.setNoMoreData(false);
                }
            } else {
                // A null finished list returns at once, leaving timeOptions and the adapter
                // unchanged.
                if (data. finish == null) {
                    mRefreshLayout.setNoMoreData(true);
                    return;
                } else {
                    records.addAll(data. finish);
                    if (data. finish.size() < 10) {
                        mRefreshLayout.setNoMoreData(true);
                    } else {
                        mRefreshLayout.setNoMoreData(false);
                    }
                }
            }

            // timeOptions is taken from every response that reaches this point, appended pages
            // included.
            timeOptions = data. time_option;
            listAdapter.notifyDataSetChanged();
        }, () -> {
            // The second callback shows either the list or the empty view based on the current
            // record count, then ends both indicators.
            if (records.size() == 0) {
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
     * Closes any open search and reloads the records from the newest one when the sold-out
     * broadcast arrives.
     */
    private class SoldOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchView != null) {
                searchView.cancelSearch();
            }
            lastNewsId = "";
            lastCreateTime = "";
            loadPage(1);
        }

    }

}
