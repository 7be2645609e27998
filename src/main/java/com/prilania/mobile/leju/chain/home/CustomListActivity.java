/*
 * Shows a pull-to-refresh list of shareable articles fetched from ArticleApi.getShareList ten at a
 * time, plus a separate search list inside SearchView1 that pages the same way with its own cursor
 * fields. Paging takes its cursor from the last loaded item (d_id plus createtime or create_time):
 * offset 1 with empty cursor clears and reloads, offset 0 appends. The area picker, the "own"
 * toggle, pull-to-refresh and a sold-out broadcast all reset the cursor and reload page one.
 * Article taps open ArticleDetailActivity, and the item action opens a share grid whose extra
 * option opens CustomActivity.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.TimeBean;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.adapter.ItemArticleAdapter;
import com.prilania.mobile.leju.chain.home.api.ArticleApi;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.TimeUtil;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.prilania.mobile.leju.chain.wxapi.Sharebean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class CustomListActivity extends BaseTitleActivity {

    /**
     * These fields are assigned by CustomListActivity_ViewBinding, so they are null until that
     * constructor has run.
     */
    @BindView(R.id.remind)
    View remind;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.own)
    TextView own;
    @BindView(R.id.body)
    FrameLayout body;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.searchView)
    SearchView1 searchView;
    @BindView(R.id.view_empty)
    View view_empty;
    /**
     * Created on the first tap of the title icon and reused afterwards.
     */
    private InfoDialog tipDialog;
    private ArticleApi articleApi;
    /**
     * Overlay over body passed with a main-list request; loadPage sets it to null on a successful
     * response, so later main-list loads pass null instead.
     */
    private ViewControl listViewControl;

    /**
     * Main-list cursor: d_id and creation time of the last loaded item, or empty strings to
     * request the first page.
     */
    private String cursorId;
    private String cursorTime;
    /**
     * Backing list of adapter, mutated in place so notifyDataSetChanged shows the changes.
     */
    private List<ItemArticleBean> items = new ArrayList<>();
    private List<ItemArticleBean> searchItems = new ArrayList<>();
    private ItemArticleAdapter adapter;
    private ItemArticleAdapter searchAdapter;
    private ShareUtils shareUtils;
    /**
     * Replaced on every first-page response and handed to the area popup; null until the first
     * page arrives.
     */
    private List<TimeBean> timeOptions;
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Time of the last accepted article tap; openArticle drops taps less than 1000 ms after it.
     */
    private long lastClickTime;
    /**
     * Set when an item's share action is tapped and read later when the share grid's extra option
     * starts CustomActivity.
     */
    private String shareArticleId;

    private String searchKeyword = "";
    /**
     * Search cursor, kept apart from the main cursor so searching does not disturb main-list
     * paging.
     */
    private String searchCursorId;
    private String searchCursorTime;

    private ViewControl searchViewControl;
    /**
     * Area filter sent only with main-list requests; empty until a choice is made in the popup.
     */
    private String areaId = "";
    private String areaId1 = "";

    @Override
    protected String getTitleText() {
        return "分享稿件";
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492932;
    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy; each "intent_sold_out" broadcast cancels
        // search and reloads the first page.
        soldOutReceiver = new SoldOutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_sold_out");
        registerReceiver(soldOutReceiver, filter);

        remind.setVisibility(View.GONE);
        view_empty.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchView.getLayoutParams();
        // Converts 8 dp to pixels, e.g. 8 × 3.0 density = 24 px.
        params.topMargin = (int) (8 * LejuApplication.density);

        // Both lists share adapter type and item layout but have separate backing lists, so search
        // results never mix into items.
        adapter = new ItemArticleAdapter(this, items, 2131493007);
        list_view.setAdapter(adapter);
        adapter.enableActionMode();

        searchAdapter = new ItemArticleAdapter(this, searchItems, 2131493007);
        searchView.setAdapter(searchAdapter, searchItems);
        searchAdapter.enableActionMode();

        bindListeners();
    }

    private SoldOutReceiver soldOutReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when init never created the receiver.
        if (soldOutReceiver != null) {
            unregisterReceiver(soldOutReceiver);
        }
    }

    private void bindListeners() {
        //item点击
        list_view.setOnItemClickListener((parent, view, position, id) -> openArticle(items.get(position)));
        // The share grid's extra option opens CustomActivity with the cover and shareArticleId, so
        // it depends on onActionClick having stored the id first.
        shareUtils = new ShareUtils(this);
        shareUtils.setListener(new ShareUtils.OnActionListener() {
            @Override
            public void onMoreViewClick(String share_cover) {
                Intent intent = new Intent(CustomListActivity.this, CustomActivity.class);
                intent.putExtra("key", share_cover);
                intent.putExtra("articleid", shareArticleId);
                startActivity(intent);
            }
        });
        ItemArticleAdapter.OnItemActionListener itemActionListener = new ItemArticleAdapter.OnItemActionListener() {
            @Override
            public void onActionClick(ItemArticleBean bean, int position) {
                // shareArticleId is updated even when the bean has no share info, in which case no
                // grid is shown.
                if (bean != null) {
                    shareArticleId = bean.id;
                    ItemArticleBean.ShareInfo shareInfo = bean.share;
                    if (shareInfo != null) {
                        Sharebean sharebean = new Sharebean();
                        sharebean.desc = shareInfo.desc;
                        sharebean.share_cover = shareInfo.share_cover;
                        sharebean.share_url = shareInfo.share_url;
                        sharebean.title = shareInfo.title;
                        shareUtils.showShareGrid(sharebean, "生成分享图", bean.d_id);
                    }
                }
            }
        };
        // One listener serves both adapters because it reads everything it needs from the tapped
        // bean.
        adapter.setOnItemActionListener(itemActionListener);
        searchAdapter.setOnItemActionListener(itemActionListener);
        //刷新
        mRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout -> {
            // Clearing the cursor first makes loadPage(1) request and replace the whole list.
            updateCursor(1);
            loadPage(1);
        });
        // Load-more continues from the last item's cursor with offset 0, so the response is
        // appended. It runs only when the isLoading() check passes.
        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            if (mRefreshLayout.isLoading()) {
                updateCursor(0);
                loadPage(0);
            }
        });

        time.setOnClickListener(v -> TimeUtil.popup(this, timeOptions, provinces, (province, city, county) -> {
            // A new area resets the cursor and reloads page one with areaId and areaId1 in the
            // request.
            areaId = province.getAreaId();
            areaId1 = province.getAreaId1();
            time.setText(province.getAreaName());
            cursorId = "";
            cursorTime = "";
            loadPage(1);
        }));
        own.setOnClickListener(v -> {
            // Clears the cursor, flips the selected state, then reloads; the state is read as
            // isIntention (1 selected, 0 not) by both load methods.
            updateCursor(1);
            own.setSelected(!own.isSelected());
            loadPage(1);
        });

        searchView.setHintText("搜索稿件...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String keyword) {
                // A new keyword discards old results and resets the search cursor so the first
                // search page is requested.
                searchItems.clear();
                searchKeyword = keyword;
                searchCursorId = "";
                searchCursorTime = "";
                searchAdapter.setKeyword(keyword);
                searchView.scrollToTop();
                loadSearchResults();
            }

            @Override
            public void onLoadMore(String keyword) {
                // Continues from the last search result rather than from the main list.
                updateSearchCursor();
                loadSearchResults();
            }

            @Override
            public void onItemClick(int position) {
                openArticle(searchItems.get(position));
            }
        });
    }

    private void loadSearchResults() {
        // Created once on first search and reused.
        if (searchViewControl == null) {
            searchViewControl = ViewControlUtil.createDialogView(this, "正在搜索");
        }
        // The dialog is shown only for the first search page (empty cursor); later pages pass
        // null.
        ViewControl viewControl = TextUtils.isEmpty(searchCursorId) ? searchViewControl : null;
        int isIntention = own.isSelected() ? 1 : 0;
        // Offset is always 0 here; a fresh search relies on the empty cursor, and the area filter
        // is sent empty.
        ApiClient.execute(
                articleApi.getShareList(10, 0, searchCursorId, searchCursorTime, searchKeyword, "", "", isIntention),
                info -> {
                    // A null list stops paging without touching searchItems.
                    if (info.list == null) {
                        searchView.setHasMoreData(false);
                        return;
                    }
                    searchItems.addAll(info.list);
                    // More pages are offered only for a full page: 10 results give true, 7 give
                    // false, and no results at all give false.
                    if (searchItems.size() == 0) {
                        searchView.setHasMoreData(false);
                    } else {
                        if (info.list.size() >= 10)
                            searchView.setHasMoreData(true);
                        else searchView.setHasMoreData(false);
                    }
                }, () -> {
                }, viewControl);
    }

    private void updateSearchCursor() {
        // Empty results give an empty cursor, which requests the first page.
        if (searchItems == null || searchItems.size() == 0) {
            searchCursorId = "";
            searchCursorTime = "";
            return;
        }
        //否则选择最后一个条目，读取cursor
        ItemArticleBean info = searchItems.get(searchItems.size() - 1);
        searchCursorId = info.d_id;
        // Prefers createtime and falls back to create_time when it is empty.
        if (TextUtils.isEmpty(info.createtime)) {
            searchCursorTime = info.create_time;
        } else searchCursorTime = info.createtime;
    }

    //加载页面数据
    @Override
    protected void afterInit() {
        // Every load path uses articleApi, so loads only work after this assignment.
        articleApi = ApiClient.createApi(ArticleApi.class);
        // Tapping the error view retries the first page.
        listViewControl = ViewControlUtil.create2View(body, (OnViewErrorClick) () -> {
            loadPage(1);
        });
        cursorId = "";
        cursorTime = "";
        loadPage(1);
    }

    @Override
    protected View getCustomTitleView() {
        ImageView img = new ImageView(this);
        img.setImageResource(2131558524);
        // Centres an 18 dp icon in a square titleBarHeight box, e.g. height 144 px at density 3:
        // (144 − 54) / 2 = 45 px padding on each side.
        int margin = (int) ((titleBarHeight - LejuApplication.density * 18) / 2f);
        img.setPadding(margin, margin, margin, margin);
        FrameLayout.LayoutParams layoutParams = buildTitleParams();
        layoutParams.width = titleBarHeight;
        img.setLayoutParams(layoutParams);
        img.setOnClickListener(v -> {
            if (tipDialog == null) {
                tipDialog = new InfoDialog(this, "示例号企业版为您公司提供的最新宣传稿件\n支持多种分享形式", "我知道了");
            }
            tipDialog.show();
        });
        return img;
    }

    private void openArticle(ItemArticleBean bean) {
        long now = System.currentTimeMillis();
        // ignore repeated taps within one second
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", bean.id);
        intent.putExtra("article_did", bean.d_id);
        startActivity(intent);
    }

    private void updateCursor(int offset) {
        // Offset 1 or an empty list clears the cursor; otherwise the last item's d_id and time
        // continue the list.
        if (items == null || items.size() == 0 || offset == 1) {
            cursorId = "";
            cursorTime = "";
            return;
        }
        //否则选择最后一个条目，读取cursor
        ItemArticleBean info = items.get(items.size() - 1);
        cursorId = info.d_id;
        // Same createtime-then-create_time fallback as the search cursor.
        if (TextUtils.isEmpty(info.createtime)) {
            cursorTime = info.create_time;
        } else cursorTime = info.createtime;
    }

    private void loadPage(int offset) {
        // Requests 10 items with the current cursor, area ids and isIntention, and no keyword.
        int isIntention = own.isSelected() ? 1 : 0;
        ApiClient.execute(
                articleApi.getShareList(10, offset, cursorId, cursorTime, "", areaId, areaId1, isIntention),
                info -> {
                    listViewControl = null;
                    // A first page replaces the list and refreshes the area popup options before
                    // new items are added.
                    if (offset == 1) {
                        items.clear();
                        timeOptions = info.time_option;

                    }
                    // A null list adds nothing and only refreshes the adapter.
                    if (info.list == null) {
                        adapter.notifyDataSetChanged();
                        mRefreshLayout.setNoMoreData(true);//是否全部加载完毕
                        return;
                    }
                    // Fewer than 10 items marks the end, e.g. 4 items sets no-more-data, exactly
                    // 10 keeps load-more enabled.
                    items.addAll(info.list);
                    adapter.notifyDataSetChanged();
                    //判断是否刷新完成
                    if (info.list.size() < 10) {
                        mRefreshLayout.setNoMoreData(true);//是否全部加载完毕
                    } else
                        mRefreshLayout.setNoMoreData(false);//是否全部加载完毕
                }, () -> {
                    // The second callback swaps between the list and the empty view based on the
                    // total item count, then ends both refresh and load-more animations.
                    if (items.size() == 0) {
                        mRefreshLayout.setVisibility(View.GONE);
                        view_empty.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        view_empty.setVisibility(View.GONE);
                    }
                    mRefreshLayout.finishLoadMore();
                    mRefreshLayout.finishRefresh();
                }, listViewControl);
    }

    private class SoldOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //取消搜索状态
            if (searchView != null) {
                // Leaves search mode so the reloaded main list is the one on screen.
                searchView.cancelSearch();
            }
            // Clearing the cursor makes the reload fetch and replace the first page.
            cursorId = "";
            cursorTime = "";
            loadPage(1);
        }
    }

}
