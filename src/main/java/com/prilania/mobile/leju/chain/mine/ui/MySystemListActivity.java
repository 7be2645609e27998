/*
 * Shows the system-message category (articleType fixed at 4) as a pull-to-refresh list. init
 * stores the application context and calls initViews, which builds the adapter and requests the
 * first page, then initListeners, which connects refresh, load-more and error retry to loadPage
 * and needs the loadingHelper that initViews created. Every request asks for 20 items with an id
 * and create_time cursor taken from the adapter. showItems handles refresh replies and appendItems
 * handles load-more replies, while the loading flag stops requests from overlapping.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.mine.adapter.MySystemMsgAdapter;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.ArticleListBean;
import com.prilania.mobile.leju.chain.utils.ListViewLoadingHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

import java.util.List;

public class MySystemListActivity extends BaseTitleActivity {

    private Context                       context;
    private ListViewLoadingHelper         loadingHelper;
    @BindView(R.id.listView)
    ListView                              listView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout                    mRefreshLayout;

    View                                  footerView;

    /**
     * Fixed category; unlike the article list, no intent extra changes it, and the title is always
     * the one from getTitleText.
     */
    public int                            articleType         = 4;
    /**
     * Codes sent as the request type: 0 for load-more and 1 for refresh, also used to route the
     * reply.
     */
    public int                            loadMoreType        = 0;
    public int                            refreshType         = 1;
    private MySystemMsgAdapter            adapter;
    /**
     * Set for the duration of one request and reset in both callbacks; if it stayed set, every
     * later loadPage would be refused.
     */
    private boolean                       loading;

    /**
     * Cursor values last computed by a listener, read again by the delayed retry.
     */
    String                                cursorId            = "";
    String                                cursorTime          = "";

    /**
     * Remains true until a refresh brings back items, which decides between replacing and
     * prepending, and keeps refresh cursors empty until then.
     */
    boolean                               firstPage           = true;

    @BindView(R.id.loadLayout)
    protected LoadLayout loadLayout;


    @Override
    protected String getTitleText() {
        return "系统消息";
    }

    protected void initViews() {

        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null);
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_list_header_class, null);

        loadLayout.setEmptyViewLayoutFill(emptyView);
        loadingHelper = new ListViewLoadingHelper(loadLayout, listView);
        adapter = new MySystemMsgAdapter(context, null);
        listView.setAdapter(adapter);
        // First request: refresh type and empty cursors, matching what the cursor getters give
        // while firstPage is true.
        loadPage(refreshType, "", "");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layt_with_listview;
    }

    protected void initListeners() {

        // Refresh reads its cursor from the first list item; load-more below reads it from the
        // last.
        mRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            cursorId = getCursorId(refreshType);
            cursorTime = getCursorTime(refreshType);
            loadPage(refreshType, cursorId, cursorTime);
        });

        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            cursorId = getCursorId(loadMoreType);
            cursorTime = getCursorTime(loadMoreType);
            loadPage(loadMoreType, cursorId, cursorTime);
        });

        loadingHelper.setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After 1000 ms the retry issues a refresh with whatever cursor values were stored
                // by the most recent listener call.
                loadingHelper.setLoading();
                mRefreshLayout.finishLoadMore();
                CropIntents.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(refreshType, cursorId, cursorTime);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void init() {
        context = getApplicationContext();

        initViews();
        initListeners();
    }

    /**
     * An empty first page shows the empty view, and an empty later refresh leaves the list
     * unchanged. After the first non-empty page, refresh results (newer items) go above the list.
     */
    public void showItems(List<ArticleListBean.ArticleItemBeanInfo> items) {
        if (items == null || items.isEmpty()) {
            if (firstPage) {
                adapter.setItems(null);
                loadingHelper.setEmptyData();
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                loadingHelper.removeEmptyView();
                adapter.notifyDataSetChanged();
            }
        } else {
            loadingHelper.removeEmptyView();
            if (firstPage) {
                adapter.setItems(items);
                mRefreshLayout.setEnableLoadMore(true);
                firstPage = false;
            } else {
                adapter.prependItems(items);
            }
        }
    }

    public void loadPage(final int requestType, String cursorId, String cursorTime) {
        // While a request is running, another call only stops the refresh and load-more indicators
        // and returns without sending anything.
        if (loading) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            return;
        }
        loading = true;
        loadingHelper.setLoading();

        MineApi api = ApiClient.createApi(MineApi.class);
        // Sends category 4, page size 20, the request type, and the cursor time and id, in that
        // order.
        ApiClient.execute(api.getPushMessage(articleType, 20, requestType, cursorTime, cursorId), bean -> {
            // Cleared before the isFinishing check, so the flag is reset even when the reply is
            // ignored.
            loading = false;
            if (isFinishing()) {
                return;
            }
            // The refresh path stops its indicator here; the load-more path leaves that to
            // appendItems. A null bean is passed on as null and handled like an empty list.
            if (requestType == refreshType) {

                mRefreshLayout.finishRefresh();

                if (bean != null) {
                    showItems(bean.list);
                } else {
                    showItems(null);
                }
            } else {
                if (bean != null) {
                    appendItems(bean.list);
                } else {
                    appendItems(null);
                }
            }
        }, new HttpError() {

            @Override
            public void onError(int errno, String errorMessage) {
                loading = false;
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (isFinishing()) {
                    return;
                }
                // The failure view replaces the list only for a refresh that fails while nothing
                // has been shown yet; otherwise the current list stays visible.
                if (requestType == refreshType && firstPage) {
                    loadingHelper.setLoadFailed(context.getResources().getString(R.string.net_exception));
                } else {
                    loadingHelper.removeEmptyView();
                }
            }
        });
    }

    /**
     * Returns "" if the adapter holds no items; otherwise the last item's id for load-more and the
     * first item's id for refresh, except "" while firstPage is true. Example: ids 12, 8, 3 with
     * firstPage false give 12 for refresh and 3 for load-more.
     */
    String getCursorId(int type) {
        String id = "";
        if (adapter.getItems() == null) {
            return id;
        }
        if (adapter.getItems().size() <= 0) {
            return id;
        }
        if (type == loadMoreType) {
            id = adapter.getItems().get(adapter.getItems().size() - 1).id;
        } else if (type == refreshType) {
            if (firstPage) {
                id = "";
            } else {
                id = adapter.getItems().get(0).id;
            }
        }
        return id;
    }

    /**
     * Mirrors getCursorId using create_time, so the id and time sent together describe the same
     * item.
     */
    String getCursorTime(int type) {
        String time = "";
        if (adapter.getItems() == null) {
            return time;
        }
        if (adapter.getItems().size() <= 0) {
            return time;
        }
        if (type == loadMoreType) {
            time = adapter.getItems().get(adapter.getItems().size() - 1).create_time;
        } else if (type == refreshType) {
            if (firstPage) {
                time = "";
            } else {
                time = adapter.getItems().get(0).create_time;
            }
        }
        return time;
    }


    public void appendItems(List<ArticleListBean.ArticleItemBeanInfo> data) {

        mRefreshLayout.finishLoadMore();

        loadingHelper.removeEmptyView();
        // An empty or null reply marks the end: no more data is set, load-more is turned off, and
        // the footer view is attached.
        if (data == null || data.isEmpty()) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.setEnableLoadMore(false);
            listView.addFooterView(footerView);
        } else {
            adapter.appendItems(data);
        }
    }

}
