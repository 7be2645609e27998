/*
 * Lists followed companies, with a search box above the list for finding more to follow. The
 * intent extra key picks the mode. With 0 it loads all companies page by page; with any other
 * value it loads the user's own follows through a cursor made of the last item's id and create
 * time, and hides the search box. Scrolling to the end advances the paging state and then loads
 * the next ten, while search keeps its own list and page counter and loads twenty at a time.
 * Toggling a follow in either list sets followChanged, which sends a request_follow broadcast when
 * the screen is destroyed, and a toggle during search reloads the main list when the search is
 * reset.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.CompanyBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.RefreshLoadMoreHelper;
import com.widget.FollowView;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseTitleActivity {
    @BindView(R.id.body)
    FrameLayout body;

    @BindView(R.id.list_view)
    ListView list_view;

    @BindView(R.id.search_view)
    SearchView1 searchView;

    private LayoutListAdapter<CompanyBean> followAdapter;
    private RefreshLoadMoreHelper loadMoreHelper;
    private MineApi mineApi;
    private ViewControl loadingControl;
    private ViewControl searchLoadingControl;

    private String searchKeyword;
    private int followPage = 1;
    private int searchPage = 1;
    private int pageType = 0; // 0: 关注公司, 其他: 我的关注
    /**
     * Cursor for the cursor mode; empty strings ask for the first page.
     */
    private String lastId;
    private String lastCreateTime;

    private RequestManager requestManager;
    /**
     * Set by any follow toggle and read in onDestroy.
     */
    private boolean followChanged;
    private InfoDialog followTipDialog;
    private List<CompanyBean> followList = new ArrayList<>();
    private List<CompanyBean> searchResults = new ArrayList<>();
    /**
     * Becomes false once a page returns fewer than ten items, which stops further scroll loads.
     */
    private boolean hasMore = true;
    /**
     * Set when a follow is toggled in the search results, so onReset knows the main list is out of
     * date.
     */
    private boolean needRefresh = false;
    /** Set while a page asked for by scrolling is on its way, so another scroll waits for it. */
    private boolean loadingMore = false;

    /**
     * Moves paging on to the next request, based on what is already loaded. An empty list restarts
     * at page 1 or an empty cursor. Otherwise page mode adds one (ten items from page 1 give page
     * 2), and cursor mode takes the id and createtime of the last loaded item. It must run before
     * each loadFollowList.
     */
    private void updateFollowPaging() {
        if (pageType == 0) {
            if (followList == null || followList.size() == 0) {
                followPage = 1;
            } else {
                followPage++;
            }
        } else {
            if (followList == null || followList.size() == 0) {
                lastId = "";
                lastCreateTime = "";
            } else {
                CompanyBean t = followList.get(this.followList.size() - 1);
                lastId = t.id;
                lastCreateTime = t.createtime;
            }
        }
    }

    /**
     * Same rule for search: no results means page 1; otherwise the next page.
     */
    private void updateSearchPaging() {
        if (searchResults == null || searchResults.size() == 0) {
            searchPage = 1;
        } else {
            searchPage++;
        }
    }

    @Override
    protected void init() {
        requestManager = Glide.with(this);
        // The adapter wraps followList itself, so rows appear by adding to that list and calling
        // notifyDataSetChanged.
        followAdapter = new LayoutListAdapter<CompanyBean>(this, followList, R.layout.layout_list_follow_item) {
            @Override
            public void bindView(CompanyBean item, int pos) {
                TextView title = (TextView) findView(R.id.title);
                title.setText(item.title);

                FollowView followView = (FollowView) findView(R.id.followView);
                followView.setData(item);
                followView.setOnStateChangeListener((str -> {
                    followChanged = true;
                }));

                ImageView image = (ImageView) findView(com.ralratra.chat.R.id.image);
                requestManager.load(item.cover).apply(GlideUtil.getCircleOptions(R.drawable.logo_avatar_circle)).into(image);
            }
        };
        list_view.setAdapter(followAdapter);

        // The search adapter and the search view share searchResults. Titles highlight the keyword
        // whenever one is set.
        searchView.setAdapter(new LayoutListAdapter<CompanyBean>(this, searchResults, R.layout.layout_list_follow_item) {
            @Override
            public void bindView(CompanyBean item, int pos) {
                TextView title = (TextView) findView(R.id.title);
                if (TextUtils.isEmpty(searchKeyword)) {
                    title.setText(item.title);
                } else {
                    SearchView.setHighLightString(title, item.title, searchKeyword);
                }

                FollowView followView = (FollowView) findView(R.id.followView);
                followView.setData(item);
                followView.setOnStateChangeListener((str -> {
                    needRefresh = true;
                    followChanged = true;
                }));

                ImageView image = (ImageView) findView(com.ralratra.chat.R.id.image);
                requestManager.load(item.cover).apply(GlideUtil.getCircleOptions(R.drawable.logo_avatar_circle)).into(image);
            }
        }, searchResults);

        // The footer shows the loading and no-more-data states for the main list.
        loadMoreHelper = new RefreshLoadMoreHelper(list_view);
        loadMoreHelper.addFooterView();

        setupListeners();
    }

    @Override
    protected void onDestroy() {
        if (followChanged) {
            sendBroadcast(new Intent("request_follow"));
        }
        super.onDestroy();
    }

    private void setupListeners() {
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last or second-to-last row is visible: first 5, visible 6, total
                // 12 gives 11 >= 11. The totalItemCount > 0 test keeps an empty list from
                // counting.
                isLastItem = firstVisibleItem + visibleItemCount >= (totalItemCount - 1) && totalItemCount > 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging must advance before the load, because loadFollowList reads followPage or
                // the cursor. Only once the scroll comes to rest, so one gesture loads one page,
                // and not while the last page asked for is still on its way.
                if (isLastItem && hasMore && !loadingMore && scrollState == SCROLL_STATE_IDLE) {
                    loadingMore = true;
                    updateFollowPaging();
                    loadMoreHelper.setFooterViewStartLoading();
                    loadFollowList();
                }
            }
        });

        searchView.setHintText("搜索公司...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String key) {
                // A new search drops the old results and restarts at page 1 before loading.
                searchResults.clear();
                searchKeyword = key;
                searchPage = 1;
                searchView.scrollToTop();
                loadSearchResults();
            }

            @Override
            public void onLoadMore(String key) {
                // searchPage advances from the current result count before the next page loads.
                updateSearchPaging();
                loadSearchResults();
            }

            @Override
            public void onReset() {
                // Reloads the follow list from its start (empty cursor, page 1) only if a follow
                // was toggled during the search.
                if (needRefresh) {
                    needRefresh = false;
                    lastId = "";
                    lastCreateTime = "";
                    followPage = 1;
                    followList.clear();
                    followAdapter.notifyDataSetChanged();
                    loadFollowList();
                    loadMoreHelper.setFooterViewStartLoading();
                }
            }
        });
    }

    /**
     * Both branches ask for ten items per request and treat a full page as a sign that more exist.
     * loadingControl is passed only on the first load: each success sets it to null, so later
     * pages load without the full-body loading view. An error only clears loadingMore, so the next
     * scroll can try again.
     */
    private void loadFollowList() {
        if (pageType == 0) {
            ApiClient.execute(mineApi.getFollowAll(10, followPage, ""), (list) -> {
                loadingControl = null;
                loadingMore = false;
                followList.addAll(list);
                // Fewer than ten items, for example 7, sets hasMore to false and switches the
                // footer to no more data.
                hasMore = list.size() >= 10;
                if (!hasMore) {
                    loadMoreHelper.setFooterViewHasNoMoreData();
                }
                followAdapter.notifyDataSetChanged();
            }, (code, message) -> loadingMore = false, loadingControl);
        } else {
            ApiClient.execute(mineApi.getFollowList(10, 0, lastCreateTime, lastId), (list) -> {
                loadingControl = null;
                loadingMore = false;
                // A null list with nothing loaded yet shows the empty view and stops. A null list
                // after earlier pages leaves hasMore unchanged and just refreshes.
                if (list == null) {
                    if (followList.size() == 0) {
                        showEmptyView();
                        return;
                    }
                } else {
                    followList.addAll(list);
                    hasMore = list.size() >= 10;
                }
                if (followList.size() == 0) {
                    showEmptyView();
                }
                if (!hasMore) {
                    loadMoreHelper.setFooterViewHasNoMoreData();
                }
                followAdapter.notifyDataSetChanged();
            }, (code, message) -> loadingMore = false, loadingControl);
        }
    }

    /**
     * Lays the empty layout over the whole content area, pushed down by titleBarHeight so it sits
     * below the title bar.
     */
    private void showEmptyView() {
        View emptyView = View.inflate(this, R.layout.layout_empty_follow, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = titleBarHeight;
        contentContainer.addView(emptyView, params);
    }

    /**
     * The search dialog is built once and shown only for page 1, so later pages load without it.
     * Results are appended to the list the search view shares. A full page of twenty turns on more
     * loading, while a shorter page or no results turns it off.
     */
    private void loadSearchResults() {
        if (searchLoadingControl == null) {
            searchLoadingControl = ViewControlUtil.createDialogView(this, "正在搜索");
        }
        ViewControl loading = searchPage == 1 ? searchLoadingControl : null;
        ApiClient.execute(mineApi.getFollowAll(20, searchPage, searchKeyword), (list) -> {
            searchResults.addAll(list);
            if (searchResults.size() == 0) {
                searchView.setHasMoreData(false);
                return;
            }
            if (list.size() >= 20) {
                searchView.setHasMoreData(true);
            } else {
                searchView.setHasMoreData(false);
            }
        }, loading);
    }

    /**
     * In the non-zero mode this also hides the search view and sets the list's top margin to zero.
     */
    @Override
    protected String getTitleText() {
        if (pageType == 0) {
            return "关注公司";
        } else {
            searchView.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) list_view.getLayoutParams()).topMargin = 0;
            return "我的关注";
        }
    }

    @Override
    protected View getCustomTitleView() {
        if (pageType == 0) {
            ImageView info = new ImageView(this);
            info.setImageResource(R.drawable.icon_action_info);
            // Centers an 18 dp icon in a square as high as the title bar: with titleBarHeight 144
            // and density 3, the padding is (144 - 54) / 2 = 45.
            int padding = (int) ((titleBarHeight - LejuApplication.density * 18.0F) / 2.0f);
            info.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = buildTitleParams();
            params.width = titleBarHeight;
            info.setLayoutParams(params);

            info.setOnClickListener((v) -> {
                if (followTipDialog == null) {
                    followTipDialog = new InfoDialog(this, "关注过的公司资讯将会在首页显示", "我知道了");
                }
                followTipDialog.show();
            });

            return info;
        }
        // The cursor mode has no title action.
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        // pageType is set here from the intent extra key, defaulting to 0. getTitleText and
        // getCustomTitleView branch on it, so they see the right mode only after this has run.
        pageType = getIntent().getIntExtra("key", 0);
        return R.layout.activity_follow;
    }

    @Override
    protected void afterInit() {
        mineApi = ApiClient.createApi(MineApi.class);
        // The full-body loading view is given loadFollowList as its error-click action.
        loadingControl = ViewControlUtil.create2View(body, (OnViewErrorClick) this::loadFollowList);

        // With followList still empty, this sets page 1 or an empty cursor for the first load.
        updateFollowPaging();

        loadFollowList();
    }
}
