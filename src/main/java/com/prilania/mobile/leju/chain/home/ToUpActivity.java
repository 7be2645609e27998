/*
 * Shows a paged list of stuck articles with an area filter and a search overlay, and lets the user
 * stick or unstick each row. loadPage fetches ten rows at a time from ArticleApi, using the id and
 * creation time of the last loaded row as a cursor held in lastId and lastCreateTime.
 * searchArticles works the same way for keyword results, with its own cursor pair and result list.
 * Stick or unstick calls, area picks and the sold-out broadcast each reset the list cursor and
 * reload page one. The api field is set in afterInit, and every request reads it.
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
import android.widget.Toast;

import butterknife.BindView;
import com.prilania.mobile.leju.chain.R;

import com.prilania.mobile.leju.chain.LejuApplication;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.widget.SearchView;
import com.widget.SearchView1;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

public class ToUpActivity extends BaseTitleActivity {
    @BindView(R.id.body)
    FrameLayout body;
    @BindView(R.id.list_view)
    ListView list_view;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.own)
    TextView own;
    @BindView(R.id.remind)
    View remind;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.searchView)
    SearchView1 searchView;

    @BindView(R.id.view_empty)
    View view_empty;


    /**
     * Created on the first tap of the title icon and reused after that.
     */
    private InfoDialog tipDialog;

    private SoldOutReceiver soldOutReceiver;

    private ArticleApi api;
    private ViewControl listControl;
    /**
     * Both stay empty until an area is picked in the popup; they are sent with every list request
     * and never with a search.
     */
    private String areaId = "";

    /**
     * Set when a stick change came from the search results, so that onReset reloads the main list
     * when the search closes.
     */
    private boolean needReload;

    /**
     * Replaced by each page-one response and handed to the area popup; null before the first
     * response arrives.
     */
    private List<TimeBean> timeOptions;
    private ItemArticleAdapter listAdapter;
    /**
     * Cleared and appended in place rather than reassigned, and the adapter is notified after each
     * change.
     */
    private List<ItemArticleBean> items = new ArrayList<>();
    private ItemArticleAdapter searchAdapter;
    private List<ItemArticleBean> searchResults = new ArrayList<>();
    private ViewControl searchControl;

    /**
     * Nothing here adds to this list; it is passed to the popup as it is.
     */
    private ArrayList<Province> provinces = new ArrayList<>();

    private String keyword = "";

    /**
     * An empty lastId asks the server for the first page; otherwise the pair points after the last
     * row in items.
     */
    private String lastId;
    private String lastCreateTime;
    /**
     * The search cursor takes the last row's d_id, while the list cursor takes its id.
     */
    private String searchLastId;
    private String searchLastCreateTime;
    private String subAreaId="";

    @Override
    protected int getContentLayoutId() {
        return 2131492932;
    }

    @Override
    protected String getTitleText() {
        return "置顶稿件";
    }


    @Override
    protected void init() {



        // Every broadcast with this action cancels any open search and reloads page one; onDestroy
        // unregisters the receiver.
        soldOutReceiver = new SoldOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_sold_out");
        registerReceiver(soldOutReceiver, intentFilter);

        own.setVisibility(View.GONE);
        remind.setVisibility(View.GONE);
        view_empty.setVisibility(View.GONE);



        ((FrameLayout.LayoutParams) searchView.getLayoutParams()).topMargin = (int) (8 * LejuApplication.density);


        // Both adapters use the same row layout and stick mode; their listeners differ only in the
        // resultType they pass on.
        listAdapter = new ItemArticleAdapter(this, items, 2131493007);
        list_view.setAdapter(listAdapter);
        listAdapter.enableStickMode();

        searchAdapter = new ItemArticleAdapter(this, searchResults, 2131493007);
        searchView.setAdapter(searchAdapter, searchResults);
        searchAdapter.enableStickMode();



        bindListeners();
    }

    @Override
    protected void afterInit() {
        api = ApiClient.createApi(ArticleApi.class);
        // The retry action of this control reloads page one, and the first successful loadPage
        // sets the field back to null.
        listControl = ViewControlUtil.create2View(body, () -> loadPage(1));

        lastId = "";
        lastCreateTime = "";
        // Clearing the cursor makes the first request start at the top of the list.
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (soldOutReceiver != null) {
            unregisterReceiver(soldOutReceiver);
        }
    }

    @Override
    protected View getCustomTitleView() {
        ImageView image = new ImageView(this);
        image.setImageResource(2131558524);

        // Centres an 18dp icon in a square as tall as the title bar, e.g. height 144px at density
        // 3 gives (144 - 54) / 2 = 45px padding per side.
        int padding = (int) ((titleBarHeight - 18 * LejuApplication.density) / 2f);
        image.setPadding(padding, padding, padding, padding);

        FrameLayout.LayoutParams params = buildTitleParams();
        params.width = titleBarHeight;
        image.setLayoutParams(params);

        image.setOnClickListener(v -> {
            if (tipDialog == null) {
                tipDialog = new InfoDialog(this, "设置后将同步至公司主页", "我知道了");
            }

            tipDialog.show();
        });

        return image;
    }

    private long lastClickTime;

    private void openArticle(ItemArticleBean item) {
        // ignore repeated taps within one second
        long currentTime = System.currentTimeMillis();
        // E.g. taps at 0 ms and 800 ms open only one page; a third tap at 1200 ms opens again.
        if (currentTime - lastClickTime < 1000L){
            return;
        }
        lastClickTime = currentTime;

        Intent intent = new Intent(ToUpActivity.this, ArticleDetailActivity.class);
        intent.putExtra("article_id", item.id);
        intent.putExtra("article_did", item.d_id);
        startActivity(intent);
    }

    private void cancelStick(String articleId, String articleDid, int resultType) {
        // On success the main list always restarts from page one; when resultType is 1, the search
        // results are also cleared and fetched again from their start.
        ApiClient.execute(api.removeStickArticle(articleId, articleDid), bean -> {
            // the action came from the search results, so reload them as well
            if (resultType == 1) {
                searchResults.clear();
                searchLastId = "";
                searchLastCreateTime = "";
                searchArticles();

                needReload = true;
            }

            lastId = "";
            lastCreateTime = "";
            loadPage(1);

            Toast.makeText(ToUpActivity.this, "取消置顶成功", Toast.LENGTH_SHORT).show();
        }, listControl);
    }

    private void stickArticle(String articleId, String articleDid, int resultType) {
        // Unlike cancelStick, this passes an error callback that toasts the server message.
        ApiClient.execute(api.addStickArticle(articleId, articleDid), bean -> {
            Toast.makeText(ToUpActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();

            // the action came from the search results, so reload them as well
            if (resultType == 1) {
                searchResults.clear();
                searchLastId = "";
                searchLastCreateTime = "";
                searchArticles();

                needReload = true;
            }

            lastId = "";
            lastCreateTime = "";
            loadPage(1);
        }, (code, message) -> {
            Toast.makeText(ToUpActivity.this, message, Toast.LENGTH_SHORT).show();
        }, listControl);
    }

    /**
     * Page one, or an empty list, clears the cursor; otherwise the last row supplies it,
     * preferring createtime over create_time, e.g. a last row with id "42", createtime "" and
     * create_time "t1" gives lastId "42" and lastCreateTime "t1".
     */
    private void updateListCursor(int position) {
        if (items == null || items.size() == 0 || position == 1) {
            lastId = "";
            lastCreateTime = "";
        } else {
            ItemArticleBean bean = items.get(items.size() - 1);

            lastId = bean.id;
            if (TextUtils.isEmpty(bean.createtime)) {
                lastCreateTime = bean.create_time;
            } else {
                lastCreateTime = bean.createtime;
            }
        }
    }

    /**
     * Asks for 10 rows; position 1 replaces the list and position 0 appends after the cursor,
     * which callers must set first.
     */
    private void loadPage(int position) {
        ApiClient.execute(api.getStickedArticles(10, position, lastId, lastCreateTime, "",
                areaId,subAreaId), bean -> {
            // From here on, later loads and stick calls pass a null control to ApiClient.
            listControl = null;

            // Clearing before adding means a page-one response replaces the rows instead of
            // appending to them.
            if (position == 1) {
                items.clear();
                timeOptions = bean.time_option;
            }

            // A null list stops paging; on page one the rows were just cleared, so the empty view
            // shows.
            if (bean.list == null) {
                listAdapter.notifyDataSetChanged();
                mRefreshLayout.setNoMoreData(true);
                return;
            }

            items.addAll(bean.list);
            listAdapter.notifyDataSetChanged();

            // A short page ends paging, e.g. 7 rows sets no-more-data, while exactly 10 keeps
            // load-more on.
            if (bean.list.size() < 10) {
                mRefreshLayout.setNoMoreData(true);
            } else {
                mRefreshLayout.setNoMoreData(false);
            }

        }, () -> {
            // The second callback switches between the list and the empty view by row count and
            // ends both the refresh and load-more spinners.
            if (items.size() == 0) {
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

    private void bindListeners() {
        list_view.setOnItemClickListener((parent, view, position, id) -> {
            openArticle(items.get(position));
        });

        listAdapter.setOnItemActionListener(new ItemArticleAdapter.OnItemActionListener() {

            @Override
            public void onStickClick(ItemArticleBean item, int position) {
                // A row whose is_stick equals STICK_HAS is unstuck, and any other value sticks it;
                // resultType 0 marks the main list as the source.
                if (TextUtils.equals(item.is_stick, ItemArticleBean.STICK_HAS)) {
                    cancelStick(item.id, item.d_id, 0);
                } else {
                    stickArticle(item.id, item.d_id, 0);
                }
            }
        });

        searchAdapter.setOnItemActionListener(new ItemArticleAdapter.OnItemActionListener() {

            @Override
            public void onStickClick(ItemArticleBean item, int position) {
                // resultType 1 makes the stick callbacks refresh the search results as well.
                if (TextUtils.equals(item.is_stick, ItemArticleBean.STICK_HAS)) {
                    cancelStick(item.id, item.d_id, 1);
                } else {
                    stickArticle(item.id, item.d_id, 1);
                }
            }
        });

        // Both handlers are lambdas. This
        // one restarts from page one.
        mRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) refreshLayout -> {
            updateListCursor(1);
            loadPage(1);
        });

        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            // Appends after the last loaded row, and only when isLoading() returns true.
            if (mRefreshLayout.isLoading()) {
                updateListCursor(0);
                loadPage(0);
            }
        });

        time.setOnClickListener(v -> {
            // The pick changes both area ids and the label, then reloads from page one with a
            // cleared cursor.
            TimeUtil.popup(ToUpActivity.this, timeOptions, provinces, (options1, option2,
                                                                       options3) -> {
                areaId = options1.getAreaId();
                subAreaId=options1.getAreaId1();
                time.setText(options1.getAreaName());
                lastId = "";
                lastCreateTime = "";
                loadPage(1);
            });
        });

        searchView.setHintText("搜索稿件...");
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {

            @Override
            public void onSearch(String keyword) {
                // A new keyword drops old results and clears the search cursor, so searchArticles
                // shows its progress dialog.
                searchResults.clear();
                ToUpActivity.this.keyword = keyword;
                searchLastId = "";
                searchLastCreateTime = "";

                searchAdapter.setKeyword(ToUpActivity.this.keyword);
                searchView.scrollToTop();

                searchArticles();
            }

            @Override
            public void onLoadMore(String keyword) {
                // Moves the cursor past the last search row before fetching the next batch.
                updateSearchCursor();
                searchArticles();
            }

            @Override
            public void onReset() {
                // Only a stick change made from search results forces this reload.
                if (needReload) {
                    updateListCursor(1);
                    loadPage(1);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Positions index searchResults, the list backing the search adapter.
                ItemArticleBean item = searchResults.get(position);
                openArticle(item);
            }
        });
    }

    /**
     * Same fallback as updateListCursor, but the id comes from d_id, e.g. a last row with d_id "9"
     * gives searchLastId "9".
     */
    private void updateSearchCursor() {
        if (searchResults == null || searchResults.size() == 0) {
            searchLastId = "";
            searchLastCreateTime = "";
        } else {
            ItemArticleBean bean = searchResults.get(searchResults.size() - 1);

            searchLastId = bean.d_id;
            if (TextUtils.isEmpty(bean.createtime)) {
                searchLastCreateTime = bean.create_time;
            } else {
                searchLastCreateTime = bean.createtime;
            }
        }
    }

    private void searchArticles() {
        if (searchControl == null) {
            // Built once and reused for later searches.
            searchControl = ViewControlUtil.createDialogView(this, "正在搜索");
        }

        // show the progress dialog only for the first page
        ViewControl temp = null;
        if (TextUtils.isEmpty(searchLastId)) {
            temp = searchControl;
        }

        // Search always sends position 0 and blank area ids, so the area filter does not apply;
        // paging depends only on the cursor and the keyword.
        ApiClient.execute(api.getStickedArticles(10, 0, searchLastId, searchLastCreateTime,
                keyword, "",""), bean -> {
            // A null list ends paging and leaves the earlier results in place.
            if (bean.list == null) {
                searchView.setHasMoreData(false);
                return;
            }

            searchResults.addAll(bean.list);

            // Reached only when both the earlier and the new results are empty.
            if (searchResults.size() == 0) {
                searchView.setHasMoreData(false);
                return;
            }

            // A full batch of 10 keeps load-more enabled; fewer ends it.
            if (bean.list.size() >= 10) {
                searchView.setHasMoreData(true);
            } else {
                searchView.setHasMoreData(false);
            }
        }, () -> {

        }, temp);
    }

    /**
     * Inner class, so it reads and resets the activity's cursor fields directly.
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
}
