/*
 * Shows the user's article drafts in a list that grows page by page on pull-up, and lets each
 * draft be deleted after confirmation or reopened in the editor. init builds the list and starts
 * the first load in refresh mode, then attaches the listeners. loadDrafts runs one request at a
 * time, guarded by loading; refresh results go to showDrafts and load-more results to
 * appendDrafts. firstLoad decides whether a result replaces or extends the list and whether a
 * failure shows a full-screen error or a toast; deleting a draft sets it again and reloads from
 * the first page. The paging cursor is the id and createtime of the last shown draft.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.adapter.ArticleDraftListAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.ArticleDraftBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.dialog.CommonDialog;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.utils.ListViewLoadingHelper;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

import java.util.List;

/**
 * 文章草稿箱页面
 */
public class ArticleDraftListActivity extends BaseTitleActivity {
    @BindView(R.id.loading_layout)
    protected LoadLayout loadLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;//下拉刷新
    private Context context;
    private ArticleDraftListAdapter draftAdapter;
    private ListViewLoadingHelper loadingHelper;

    /**
     * Passed to loadDrafts and sent to the server as the request mode; 0 pages forward, 1 loads
     * from the start.
     */
    public int MODE_LOAD_MORE = 0;//加载更多
    public int MODE_REFRESH = 1;//刷新
    /**
     * True while a draft request is running; both callbacks clear it, and loadDrafts returns early
     * while it is set.
     */
    private boolean loading;
    /**
     * Cursor last computed by the load-more listener; the error retry reuses it.
     */
    String cursorId = "";
    String cursorTime = "";
    /**
     * Stays true until a non-empty result arrives; delete sets it again so the reload replaces the
     * list.
     */
    boolean firstLoad = true;//第一次加载

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_draft_list;
    }

    @Override
    protected String getTitleText() {
        return "草稿箱";
    }

    /**
     * The empty view is attached to loadLayout before the loading helper wraps it, and the first
     * request starts here, before setupListeners runs in init.
     */
    protected void setupList() {
        View emptyView = LayoutInflater.from(this.context).inflate(R.layout.view_feed_empty, null);
        loadLayout.setEmptyViewLayoutFill(emptyView);
        loadingHelper = new ListViewLoadingHelper(loadLayout, listView);
        draftAdapter = new ArticleDraftListAdapter(this.context, null);
        listView.setAdapter(draftAdapter);
        loadDrafts(MODE_REFRESH, "", "");
    }

    protected void setupListeners() {
        // Pull-down refresh is off, so pulling up to load more is the only list gesture.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {//上拉加载
            // Both cursor parts come from the last shown draft, so the next page follows it; with
            // no drafts shown both are "".
            cursorId = getCursorId(MODE_LOAD_MORE);
            cursorTime = getCursorTime(MODE_LOAD_MORE);
            loadDrafts(MODE_LOAD_MORE, cursorId, cursorTime);
        });
        // Retry shows loading, stops the load-more animation, waits 1000 ms, then requests in
        // refresh mode with the stored cursor.
        loadingHelper.setErrorClickListener(v -> {
            loadingHelper.setLoading();
            mRefreshLayout.finishLoadMore();
            CropIntents.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadDrafts(MODE_REFRESH, cursorId, cursorTime);
                        }
                    }
                    , 1000L);
        });
        draftAdapter.setListener(new ArticleDraftListAdapter.DraftActionListener() {
            @Override
            public void onDelete(ArticleDraftBean item) {
                CommonDialog.Builder builder = new CommonDialog.Builder(ArticleDraftListActivity.this);
                builder.setMessage(getString(R.string.str_delete_draft_alert));
                // The draft is deleted only from the positive button; cancel just closes the
                // dialog.
                builder.setPositiveButton(getString(R.string.str_delete), (dialog, which) -> {
                    deleteDraft(item);
                });
                builder.setNegativeButton(getString(R.string.str_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }

            @Override
            public void onEdit(ArticleDraftBean item) {
                //以草稿形式再进入写文章
                Intent intent = new Intent(ArticleDraftListActivity.this.context, WriteArticleActivity.class);
                intent.putExtra("articleid", item.id);
                intent.putExtra("source", "2");
                ArticleDraftListActivity.this.startActivity(intent);
                // The list closes once the editor opens, so it does not stay on the back stack.
                ArticleDraftListActivity.this.finish();
            }
        });
    }


    @Override
    protected void init() {
        this.context = this.getApplicationContext();

        setupList();
        setupListeners();
    }

    /**
     * An empty result on the first load clears the adapter, shows the empty state and turns off
     * load more; on a later refresh it keeps the shown drafts. A non-empty result replaces the
     * items on the first load and clears firstLoad, otherwise it is appended.
     */
    public void showDrafts(List<ArticleDraftBean> items) {
        //列表展示文章草稿
        if (items == null || items.isEmpty()) {
            if (firstLoad) {//第一次进来的时候，没数据
                draftAdapter.setItems(null);
                loadingHelper.setEmptyData();
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                loadingHelper.removeEmptyView();//去掉空布局，直接用原来的数据
                draftAdapter.notifyDataSetChanged();
            }

        } else {
            loadingHelper.removeEmptyView();
            if (firstLoad) {
                draftAdapter.setItems(items);
                firstLoad = false;
            } else {
                draftAdapter.appendItems(items);
            }
        }

    }

    //获取草稿
    public void loadDrafts(final int mode, String cursorId, String cursorTime) {
        // A call made while a request is running is dropped, not queued; only the refresh
        // animation is stopped.
        if (loading) {
            mRefreshLayout.finishRefresh();
            return;
        }

        loading = true;
        loadingHelper.setLoading();

        ArticleApi api = ApiClient.createApi(ArticleApi.class);
        // Page size is 20; empty cursor strings ask for the first page.
        ApiClient.execute(api.getDraftList(20, mode, cursorTime, cursorId),
                (List<ArticleDraftBean> articles) -> {
                    // The flag is cleared before the finishing check so it is never left set.
                    loading = false;
                    if (this.isFinishing())
                        return;
                    if (mode == MODE_REFRESH) {
                        mRefreshLayout.finishRefresh();
                        if (articles != null) {
                            showDrafts(articles);
                        } else {
                            showDrafts(null);
                        }
                    } else {
                        if (articles != null) {
                            appendDrafts(articles);
                        } else {
                            appendDrafts(null);
                        }
                    }
                },
                new HttpError() {
                    @Override
                    public void onError(int code, String message) {
                        loading = false;
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        // Both animations are stopped before the finishing check, whichever mode
                        // failed.
                        if (ArticleDraftListActivity.this.isFinishing())
                            return;
                        if (mode == MODE_REFRESH) {
                            // A refresh failure shows the full-screen error only on the first
                            // load; later refresh failures leave the list silently. Load-more
                            // failures keep the list and show a toast.
                            if (firstLoad)
                                loadingHelper.setLoadFailed(context.getResources().getString(R.string.network_error));
                        } else {
                            loadingHelper.removeEmptyView();
                            ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
                        }
                    }
                });

    }

    //获取Id
    String getCursorId(int mode) {
        if (draftAdapter.getItems() == null)
            return "";
        if (draftAdapter.getItems().size() <= 0)
            return "";
        if (mode == MODE_LOAD_MORE) {
            return ((ArticleDraftBean) draftAdapter.getItems().get(draftAdapter.getItems().size() - 1)).id;
        } else if (mode == MODE_REFRESH) {//刷新
            if (firstLoad) {//第一次加载
                return "";
            } else {
                return ((ArticleDraftBean) draftAdapter.getItems().get(0)).id;
            }
        } else {
            return "";
        }
    }

    //获取Time
    String getCursorTime(int mode) {
        if (draftAdapter.getItems() == null)
            return "";
        if (draftAdapter.getItems().size() <= 0)
            return "";
        if (mode == MODE_LOAD_MORE) {
            return ((ArticleDraftBean) draftAdapter.getItems().get(draftAdapter.getItems().size() - 1)).createtime;
        } else if (mode == MODE_REFRESH) {//刷新
            if (firstLoad) {//第一次加载
                return "";
            } else {
                return ((ArticleDraftBean) draftAdapter.getItems().get(0)).createtime;
            }
        } else {
            return "";
        }
    }

    /**
     * A null or empty page means the end was reached, so no-more-data is set and load more is
     * turned off; otherwise the page is appended.
     */
    public void appendDrafts(List<ArticleDraftBean> articles) {
        //加载更多
        mRefreshLayout.finishLoadMore();
        loadingHelper.removeEmptyView();
        if (articles == null || articles.isEmpty()) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            draftAdapter.appendItems(articles);
        }
    }

    //删除草稿
    public void deleteDraft(ArticleDraftBean draftBean) {
        // The loading overlay covers the list until the delete answers.
        loadLayout.showLoading();
        ApiClient.execute(ApiClient.createApi(ArticleApi.class).deleteDraft(draftBean.id), (EmptyBean entity) -> {
            loadLayout.hideAll();
            // Load more is enabled again because the list restarts from its first page, and
            // firstLoad makes that page replace the old items.
            mRefreshLayout.setNoMoreData(false);
            mRefreshLayout.setEnableLoadMore(true);
            firstLoad = true;//删除之后，重新加载数据，这次数据作为刷新数据进行加载
            loadDrafts(MODE_REFRESH, "", "");
        }, new HttpError() {
            @Override
            public void onError(int code, String message) {
                if (ArticleDraftListActivity.this.isFinishing())
                    return;
                loadLayout.hideAll();
                ToastUtils.getInstance().showToast(ArticleDraftListActivity.this.context, message);
            }
        });
    }
}
