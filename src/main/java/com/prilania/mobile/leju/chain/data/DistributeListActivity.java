/*
 * Lists articles in one of three modes picked by the intent's "type" extra: 1 and 2 fill a
 * three-column table, and any other value fills a four-column table. Each mode pages through its
 * own service call 20 rows at a time, appends the mapped rows to its list and notifies the shared
 * adapter. Pull-to-refresh, load-more and the date picker all reset or advance page and the date
 * filters, then call loadData, which first disposes any unfinished request. Tapping a row opens
 * that article's detail screen.
 */
package com.prilania.mobile.leju.chain.data;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.IdRecord;
import com.prilania.mobile.leju.chain.data.adapter.DataTableAdapter;
import com.prilania.mobile.leju.chain.data.adapter.DataTableFourAdapter;
import com.prilania.mobile.leju.chain.data.api.DataService;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.DataTable;
import com.widget.DataTableFour;
import com.widget.TimeView;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DistributeListActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    LinearLayout body;
    @BindView(R.id.time)
    TimeView time;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.dt_distribute_title)
    DataTable dt_distribute_title;
    @BindView(R.id.dt_distribute_title_four)
    DataTableFour dt_distribute_title_four;
    @BindView(R.id.view_empty)
    View view_empty;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private BaseAdapter adapter;
    /**
     * Only assigned in getTitleText; init, loadData, updatePageNumber and the click handler all
     * read it, so getTitleText has to run before init for the right header and adapter to be
     * chosen.
     */
    private int type = 0;
    /**
     * Rows for modes 1 and 2, while mode 0 uses fourColumnItems; every reset clears both lists,
     * but only the list for the current mode is ever filled.
     */
    private List<DataTable.Row> items = new ArrayList<>();
    private List<DataTableFour.DataRow> fourColumnItems = new ArrayList<>();
    private DataService api;
    private ViewControl loadingView;
    /**
     * One-based page number sent with each request; it is reset to 1 on refresh and date changes
     * and moved by updatePageNumber and onLoadFailed.
     */
    private int page = 1;
    /**
     * A preset filter and an explicit range exclude each other: choosing one blanks the other
     * before reloading.
     */
    private String
            dateFilter = "",
            startDate = "",
            endDate = "";
    /**
     * Handle of the latest request, captured through ApiClient.execute so loadData can cancel it
     * before starting another.
     */
    private Disposable pendingRequest;
    private long lastClickTime;

    @Override
    protected String getTitleText() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            return "已推广";
        } else if (type == 2) {
            return "已下架";
        }
        return "已分发";
    }

    @Override
    protected void afterInit() {
        api = ApiClient.createApi(DataService.class);
        // The dialog view is only passed for the first load and for date changes; refresh and
        // load-more pass null instead.
        loadingView = ViewControlUtil.createDialogView(this, "正在加载");
        page = 1;
        loadData(loadingView);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492913;
    }

    @Override
    protected void init() {
        if (type == 1) {
            // Modes 1 and 2 share the three-column adapter and header and differ only in widths,
            // colour type and column titles.
            dt_distribute_title.setWidth(157, 108, 108);
            dt_distribute_title.setThreeColorType(0);
            dt_distribute_title.setTitle("标题", "推广位置", "推广日期");
            list_view.setAdapter(adapter = new DataTableAdapter(this, items, type));
            dt_distribute_title.setVisibility(View.VISIBLE);
            dt_distribute_title_four.setVisibility(View.GONE);
        } else if (type == 2) {
            dt_distribute_title.setWidth(189, 80, 104);
            dt_distribute_title.setThreeColorType(1);
            dt_distribute_title.setTitle("标题", "下架日期", "下架渠道");
            list_view.setAdapter(adapter = new DataTableAdapter(this, items, type));
            dt_distribute_title.setVisibility(View.VISIBLE);
            dt_distribute_title_four.setVisibility(View.GONE);
        } else {
            dt_distribute_title_four.setWidth(158, 76, 88, 50);
            dt_distribute_title_four.setGravityThree(Gravity.LEFT);
            dt_distribute_title_four.setTitle("标题", "分发日期", "分发渠道", "状态");
            list_view.setAdapter(adapter = new DataTableFourAdapter(this, fourColumnItems));
            dt_distribute_title.setVisibility(View.GONE);
            dt_distribute_title_four.setVisibility(View.VISIBLE);
        }
        // The empty view stays hidden until a load finishes and updateEmptyState decides what to
        // show.
        view_empty.setVisibility(View.GONE);

        setListeners();
    }

    private void loadOffShelfList(ViewControl loadingView) {
        // The callbacks given to ApiClient.execute handle the rows, a failure, the empty check
        // over items and the capture of the request's Disposable, in that order.
        ApiClient.execute(api.getTakedownDetail(20, page, dateFilter, startDate, endDate),
                response -> {
                    // A null response ends paging without adding rows.
                    if (response == null) {
                        mRefreshLayout.setNoMoreData(true);
                        return;
                    }
                    items.addAll(DataTableMapper.distributeToTables(response));
                    adapter.notifyDataSetChanged();
                    // A short page means there is nothing further: 13 rows on page 3 disables
                    // load-more, while a full 20 rows leaves it on.
                    if (response.size() < 20) {
                        mRefreshLayout.setNoMoreData(true);
                    } else {
                        mRefreshLayout.setNoMoreData(false);
                    }
                }, (code, message) -> {
                    onLoadFailed();
                }, () -> updateEmptyState(items.size() == 0),
                disposable -> pendingRequest = disposable, loadingView);
    }

    private void loadPromotedList(ViewControl loadingView) {
        ApiClient.execute(api.getPromotionDetail(20, page, dateFilter, startDate, endDate), response -> {
            if (response == null) {
                mRefreshLayout.setNoMoreData(true);
                return;
            }
            items.addAll(DataTableMapper.promotionToTables(response));
            adapter.notifyDataSetChanged();
            if (response.size() < 20) {
                mRefreshLayout.setNoMoreData(true);
            } else {
                mRefreshLayout.setNoMoreData(false);
            }
        }, (code, message) -> {
            onLoadFailed();
        }, () -> updateEmptyState(items.size() == 0),
                disposable -> pendingRequest = disposable, loadingView);
    }

    private void openArticleDetail(IdRecord record) {
        // Ignore clicks within one second of the previous one
        long nowTime = System.currentTimeMillis();
        // A click at 0 ms opens the article, a click at 600 ms is dropped, and a click at 1200 ms
        // opens it again.
        if (nowTime - lastClickTime < 1000) return;
        lastClickTime = nowTime;
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", record.id);
        intent.putExtra("article_did", record.d_id);
        startActivity(intent);
    }

    private void loadDistributedList(ViewControl loadingView) {
        ApiClient.execute(api.getDistributeDetail(20, page, dateFilter, startDate, endDate),
                response -> {
                    if (response == null) {
                        mRefreshLayout.setNoMoreData(true);
                        return;
                    }
                    // Unlike the other two modes, rows go into fourColumnItems, and the empty
                    // check looks at that list.
                    fourColumnItems.addAll(DataTableMapper.distributeToTableFours(response));
                    adapter.notifyDataSetChanged();
                    if (response.size() < 20) {
                        mRefreshLayout.setNoMoreData(true);
                    } else {
                        mRefreshLayout.setNoMoreData(false);
                    }
                }, (code, message) -> {
                    onLoadFailed();
                }, () -> updateEmptyState(fourColumnItems.size() == 0),
                disposable -> pendingRequest = disposable, loadingView);
    }

    private void loadData(ViewControl loadingView) {
        // Cancel a request that is still running
        if (pendingRequest != null && !pendingRequest.isDisposed())
            pendingRequest.dispose();
        // The type decides which endpoint is called and which list receives the page.
        if (type == 1) {
            loadPromotedList(loadingView);
        } else if (type == 2) {
            loadOffShelfList(loadingView);
        } else {
            loadDistributedList(loadingView);
        }
    }

    private void setListeners() {
        // position indexes whichever list the current adapter shows, so the list picked here must
        // follow the same type test as init.
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            if (type == 0) {
                openArticleDetail(fourColumnItems.get(position));
            } else {
                openArticleDetail(items.get(position));
            }
        });

        mRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) layout -> {
            // Refresh starts again from page 1 with both lists emptied and load-more re-enabled
            // before reloading.
            page = 1;
            items.clear();
            fourColumnItems.clear();
            adapter.notifyDataSetChanged();
            mRefreshLayout.setNoMoreData(false);
            loadData(null);
        });

        mRefreshLayout.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) layout -> {
            // The page only advances while the layout reports a load in progress.
            if (mRefreshLayout.isLoading()) {
                updatePageNumber();
                loadData(null);
            }
        });

        time.setActivity(this);
        time.setOnItemClickListener(new TimeView.OnDateSelectListener() {
            @Override
            public void onPresetSelected(String date) {
                items.clear();
                fourColumnItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                // A preset date replaces any custom range, which is blanked so the request carries
                // only one kind of filter.
                dateFilter = date;
                startDate = "";
                endDate = "";
                mRefreshLayout.setNoMoreData(false);
                loadData(loadingView);
            }

            @Override
            public void onRangeSelected(String start, String end) {
                items.clear();
                fourColumnItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                dateFilter = "";
                // A custom range replaces the preset, which is blanked for the same reason.
                startDate = start;
                endDate = end;
                mRefreshLayout.setNoMoreData(false);
                loadData(loadingView);
            }
        });
    }

    /**
     * Error path for all three loaders: when page 3 fails, page returns to 2 and the next
     * load-more asks for 3 again, while page 1 stays at 1.
     */
    private void onLoadFailed() {
        // A failed load-more gives back the page it advanced to, so the next attempt asks for it again.
        if (page > 1) page--;
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Completion path that stops both spinners, then shows the empty view in place of the refresh
     * layout when the current mode's list has no rows.
     */
    private void updateEmptyState(boolean isEmpty) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        if (isEmpty) {
            view_empty.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            view_empty.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before each load-more: an empty list means nothing has been loaded yet, so page
     * restarts at 1 instead of skipping ahead; otherwise it moves on by one, for example from 2 to
     * 3.
     */
    private void updatePageNumber() {
        if (type == 0) {
            if (fourColumnItems == null || fourColumnItems.size() == 0) {
                page = 1;
            } else {
                page++;
            }
        } else {
            if (items == null || items.size() == 0) {
                page = 1;
            } else {
                page++;
            }
        }
    }
}
