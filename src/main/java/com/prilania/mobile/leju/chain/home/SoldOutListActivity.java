/*
 * Lists articles that can be picked for removal, pages them with pull-to-refresh and load-more,
 * and offers a keyword search with its own cursor and result list. Checked articles collect in
 * selectedArticles and appear in a horizontal strip in a header. The header's apply button passes
 * them, with the server's removal types, to SoldOutApplyActivity. Both paging paths send the last
 * loaded item's d_id and creation time as a cursor. A successful apply, the "intent_sold_out"
 * broadcast, an area pick or the own toggle each reset the cursor and reload the first page.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.fenvenix.http.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.home.adapter.ArticleAdapter;
import com.prilania.mobile.leju.chain.home.adapter.ItemArticleAdapter;
import com.prilania.mobile.leju.chain.home.api.ArticleApi;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.TimeUtil;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class SoldOutListActivity extends BaseTitleActivity {

    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.body)
    FrameLayout body;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.own)
    TextView own;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.searchView)
    SearchView1 searchView;
    @BindView(R.id.view_empty)
    View view_empty;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.not_remind)
    View not_remind;
    @BindView(R.id.remind)
    View remind;
    @BindView(R.id.remind_msg)
    TextView remind_msg;

    private ArticleAdapter selectedAdapter;
    private ItemArticleAdapter articleAdapter, searchAdapter;

    /**
     * articles backs the main list and searchResults the search view; both are only cleared and
     * refilled in place, never reassigned.
     */
    private List<ItemArticleBean> articles = new ArrayList<>(), searchResults = new ArrayList<>();
    private ArrayList<ItemArticleBean> selectedArticles = new ArrayList<>();
    /**
     * Removal types from the first-page response, passed on to SoldOutApplyActivity as the reason
     * choices.
     */
    private ArrayList<String> downTypes = new ArrayList<>();
    private ArrayList<Province> provinces = new ArrayList<>();

    /**
     * Paging cursors: an empty string asks for the first batch; otherwise they hold the last
     * loaded item's d_id and creation time.
     */
    private String lastId, searchId;
    private String lastCreateTime, searchCreateTime;
    /**
     * Used by openArticle() to ignore taps less than a second apart.
     */
    private long lastClickTime;
    private String keyword = "", areaId = "", areaSubId = "";

    private ArticleApi service;

    private List<TimeBean> timeOptions;
    private ViewControl loadingView, searchLoadingView;

    private RecyclerView selectedList;
    private TextView countView;

    private SoldOutReceiver receiver;

    private class SoldOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs after SoldOutApplyActivity submits: it closes any open search and reloads the
            // first page from an empty cursor.
            if (searchView != null) {
                searchView.cancelSearch();
            }
            lastId = "";
            lastCreateTime = "";
            loadArticles(1);
        }
    }

    //清除已选中文章
    private void clearArticles() {
        // Uses the header views made in createHeaderView(), so it must not run before init() has
        // added the header.
        selectedArticles.clear();
        selectedAdapter.notifyDataSetChanged();
        selectedList.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
    }

    private View createHeaderView() {
        View headerView = View.inflate(SoldOutListActivity.this, R.layout.header_already_select, null);
        countView = headerView.findViewById(R.id.number);
        selectedList = headerView.findViewById(2131296929);
        countView.setVisibility(View.GONE);
        selectedList.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(SoldOutListActivity.this, RecyclerView.HORIZONTAL, false);
        selectedList.setLayoutManager(manager);

        selectedAdapter = new ArticleAdapter(SoldOutListActivity.this, selectedArticles);
        selectedList.setAdapter(selectedAdapter);
        // Removing an item from the strip also clears the article's state flag and rebinds the
        // main list, so its check mark clears too.
        selectedAdapter.setListener(position -> {
            selectedArticles.remove(position).state = false;
            articleAdapter.notifyDataSetChanged();
            refreshSelectionView();
        });

        headerView.findViewById(R.id.apply).setOnClickListener(v -> {
            // An empty selection only shows a toast, and nothing is launched.
            if (selectedArticles.size() == 0) {
                Toast.makeText(this, "请选择下架文章", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(SoldOutListActivity.this,
                    SoldOutApplyActivity.class);
            intent.putExtra("key", selectedArticles);
            intent.putExtra("key1", downTypes);
            // onActivityResult reacts to RESULT_OK alone, which SoldOutApplyActivity sets after a
            // successful submit.
            startActivityForResult(intent, 100);
        });
        return headerView;
    }

    private void bindListeners() {
        articleAdapter.setOnItemActionListener(new ItemArticleAdapter.OnItemActionListener() {
            @Override
            public void onCheckChanged(boolean state, ItemArticleBean item, int position) {
                // Keeps selectedArticles in step with the check boxes, then updates the strip and
                // the count.
                if (state) {
                    selectedArticles.add(item);
                } else {
                    selectedArticles.remove(item);
                }
                refreshSelectionView();
            }
        });

        list_view.setOnItemClickListener((parent, view, position, id) ->
                openArticle(articles.get(position)));

        // Saves the choice so that init() hides the reminder on later launches, and pulls the
        // search view back to an 8 dp top margin.
        not_remind.setOnClickListener(v -> {
            SharedPrefUtil.put("key_remind_hide", true);
            remind.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchView.getLayoutParams();
            params.topMargin = (int) (LejuApplication.density * 8);
        });

        // Refresh clears the cursor and requests page 1, which replaces the list in
        // loadArticles().
        mRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            updateCursor(1);
            loadArticles(1);
        });
        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            // Load-more moves the cursor to the last loaded article and requests page 0, which
            // appends to the list.
            if (mRefreshLayout.isLoading()) {
                updateCursor(0);
                loadArticles(0);
            }
        });

        // The popup offers the time options and provinces. A pick clears the selection, stores the
        // chosen area ids for later list requests, shows the area name and reloads the first page.
        time.setOnClickListener(v -> {
            TimeUtil.popup(SoldOutListActivity.this, timeOptions,
                    provinces, (province, city, area) -> {
                        clearArticles();
                        areaId = province.getAreaId();
                        areaSubId = province.getAreaId1();
                        time.setText(province.getAreaName());
                        lastId = "";
                        lastCreateTime = "";
                        loadArticles(1);
                    });
        });

        own.setOnClickListener(v -> {
            clearArticles();
            updateCursor(1);
            // Toggling the selected state switches the own flag, which every list and search
            // request sends as 1 or 0.
            own.setSelected(!own.isSelected());
            loadArticles(1);
        });

        searchView.setHintText("搜索稿件...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {

            @Override
            public void onSearch(String keyword1) {
                // A new keyword empties the old results and cursor before loading, so results for
                // different keywords never mix.
                searchResults.clear();

                keyword = keyword1;
                searchId = "";
                searchCreateTime = "";
                searchAdapter.setKeyword(keyword);
                searchView.scrollToTop();
                loadSearchResults();
            }

            @Override
            public void onLoadMore(String keyword) {
                updateSearchCursor();
                loadSearchResults();
            }

            @Override
            public void onItemClick(int position) {
                openArticle(searchResults.get(position));
            }
        });
    }

    private void loadSearchResults() {
        if (searchLoadingView == null) {
            searchLoadingView = ViewControlUtil.createDialogView(
                    SoldOutListActivity.this, "正在搜索");
        }
        // The dialog appears only for the first batch of a search, while the cursor is empty;
        // later batches load without it.
        ViewControl loading = TextUtils.isEmpty(searchId) ? searchLoadingView : null;
        // Search asks for 10 results at page 0 with empty area ids, so the chosen area does not
        // filter search results.
        ApiClient.execute(service.getDownArticles(10, 0, searchId,
                searchCreateTime, keyword, "", "", own.isSelected() ? 1 : 0), bean -> {
            if (bean == null || bean.list == null) {
                searchView.setHasMoreData(false);
            } else {
                searchResults.addAll(bean.list);
                // Loading more stays possible only after a full batch: a batch of 10 enables it, a
                // batch of 7 disables it.
                if (searchResults.size() == 0) {
                    searchView.setHasMoreData(false);
                } else if (bean.list.size() >= 10) {
                    searchView.setHasMoreData(true);
                } else {
                    searchView.setHasMoreData(false);
                }
            }
        }, () -> {

        }, loading);
    }

    private void updateSearchCursor() {
        // With no results yet, the cursor resets to the start.
        if (searchResults == null || searchResults.size() == 0) {
            searchId = "";
            searchCreateTime = "";
            return;
        }
        ItemArticleBean bean = searchResults.get(searchResults.size() - 1);
        searchId = bean.d_id;
        // An item carries its creation time under createtime or create_time; createtime wins when
        // non-empty.
        if (TextUtils.isEmpty(bean.createtime)) {
            searchCreateTime = bean.create_time;
        } else {
            searchCreateTime = bean.createtime;
        }
    }

    //刷新已选文章视图
    private void refreshSelectionView() {
        selectedAdapter.notifyDataSetChanged();

        int size = selectedArticles.size();
        // Hides the count and the strip when nothing is selected; otherwise it shows them, with
        // the count text built from the current size.
        if (size == 0) {
            countView.setVisibility(View.GONE);
            selectedList.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            selectedList.setVisibility(View.VISIBLE);
            countView.setText("已选择" + size + "篇文章");
        }
    }

    @Override
    protected void afterInit() {
        // Starts the first load. The loading view built over body shows progress and retries page
        // 1 from its error state.
        service = ApiClient.createApi(ArticleApi.class);
        loadingView = ViewControlUtil.create2View(body, (OnViewErrorClick) () -> loadArticles(1));
        lastId = "";
        lastCreateTime = "";
        loadArticles(1);
    }

    @Override
    protected void init() {
        receiver = new SoldOutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_sold_out");
        registerReceiver(receiver, filter);

        view_empty.setVisibility(View.GONE);
        // While the reminder shows, the search view must sit below it. Its height is known only
        // after layout, so a one-shot listener adds it to the 8 dp margin set below, e.g. 16 + 100
        // = 116 px at density 2 with a 100 px reminder.
        if (SharedPrefUtil.get("key_remind_hide", false)) {
            remind.setVisibility(View.GONE);
        } else {
            remind.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchView.getLayoutParams();
                    params.topMargin += remind.getHeight();
                    remind.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Set before the layout pass, so the listener above adds to this value.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchView.getLayoutParams();
        params.topMargin = (int) (LejuApplication.density * 8);

        // The adapters must exist before bindListeners(), which attaches listeners to them.
        list_view.setAdapter(articleAdapter = new ItemArticleAdapter(
                SoldOutListActivity.this, articles, R.layout.item_pick_article));
        articleAdapter.enableSelectMode();
        searchView.setAdapter(searchAdapter = new ItemArticleAdapter(SoldOutListActivity.this,
                searchResults, R.layout.item_pick_article), searchResults);

        bindListeners();

        // createHeaderView() also creates selectedAdapter, countView and selectedList, which
        // clearArticles() and refreshSelectionView() rely on.
        content.addView(createHeaderView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful apply resets the cursor, drops the submitted selection and reloads page
        // 1.
        if (resultCode == RESULT_OK) {
            lastId = "";
            lastCreateTime = "";
            clearArticles();
            loadArticles(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver() call in init().
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void openArticle(ItemArticleBean bean) {
        long curClickTime = System.currentTimeMillis();
        // Taps less than 1000 ms after the last accepted tap are dropped, and only accepted taps
        // move lastClickTime.
        if ((curClickTime - lastClickTime) < 1000) return;
        lastClickTime = curClickTime;
        Intent intent = new Intent(SoldOutListActivity.this, ArticleDetailActivity.class);
        intent.putExtra("article_id", bean.id);
        intent.putExtra("article_did", bean.d_id);
        startActivity(intent);
    }

    private void updateCursor(int page) {
        // Page 1 or an empty list resets the cursor. Otherwise the cursor points at the last
        // loaded article, e.g. after 20 articles it takes the 20th one's d_id.
        if (articles == null || articles.size() == 0 || page == 1) {
            lastId = "";
            lastCreateTime = "";
            return;
        }

        ItemArticleBean bean = articles.get(articles.size() - 1);
        lastId = bean.d_id;
        if (TextUtils.isEmpty(bean.createtime)) {
            lastCreateTime = bean.create_time;
        } else {
            lastCreateTime = bean.createtime;
        }
    }

    private void loadArticles(int page) {
        ApiClient.execute(service.getDownArticles(10, page, lastId, lastCreateTime,
                "", areaId, areaSubId, own.isSelected() ? 1 : 0), bean -> {
            // After the first success the loading view is dropped, so later calls pass null and
            // rely on the refresh layout's own indicators.
            loadingView = null;

            // Page 1 replaces everything: the selection, list and removal types are cleared, and
            // the reminder text, removal types and time options are taken from this response.
            if (page == 1) {
                clearArticles();
                articles.clear();
                downTypes.clear();
                remind_msg.setText(bean.desc);
                downTypes.addAll(bean.down_type);
                timeOptions = bean.time_option;
            }

            // A missing list ends paging but still rebinds, so a cleared first page shows as
            // empty.
            if (bean.list == null) {
                articleAdapter.notifyDataSetChanged();
                mRefreshLayout.setNoMoreData(true);
                return;
            }

            articles.addAll(bean.list);
            articleAdapter.notifyDataSetChanged();

            // A batch of fewer than 10 marks the end, while exactly 10 keeps load-more enabled.
            if (bean.list.size() < 10) {
                mRefreshLayout.setNoMoreData(true);
            } else {
                mRefreshLayout.setNoMoreData(false);
            }
        }, () -> {
            // Shows the empty view when no article is loaded, otherwise shows the list, then ends
            // both the refresh and load-more animations.
            if (articles.size() == 0) {
                mRefreshLayout.setVisibility(View.GONE);
                view_empty.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                view_empty.setVisibility(View.GONE);
            }
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.finishRefresh();
        }, loadingView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.a_search_article;
    }

    @Override
    protected String getTitleText() {
        return "申请下架";
    }
}
