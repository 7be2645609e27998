/*
 * Shows the user's submitted articles as up to three titled sections (the 未分发, 下架 and 已分发 lists
 * from one contribution request), each with a matching tab, and overlays a paged keyword search.
 * loadData rebuilds the sections and tabs from scratch on each successful response; a tab tap
 * scrolls to its section, and scrolling selects the tab of the section in view. The field
 * lastRefreshTime is shared by loadData, refreshIfStale and openArticle, so a reload or an article
 * open within one second of either is ignored. Search results go into the articles list, which the
 * search overlay's adapter also shows.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.fenvenix.http.R;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.http.Status;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.widget.SearchView;
import com.widget.SearchViewOnlyShow;
import com.widget.stretchy.StretchyLinearLayout;
import com.widget.tab.TabIndicatorTitleLayout;
import com.widget.tab.TabItem;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 投稿箱
 */
public class ContributionFragment extends BaseFragment {

    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.body)
    View body;
    @BindView(R.id.view_empty)
    View view_empty;
    @BindView(R.id.status_bar_header)
    View status_bar_header;
    @BindView(R.id.search)
    SearchViewOnlyShow search;
    @BindView(R.id.article_save)
    View article_save;
    @BindView(R.id.content)
    LinearLayout content;

    @BindView(R.id.tab_layout)
    TabIndicatorTitleLayout mTabLayout;
    @BindView(R.id.sl_container)
    NestedScrollView mSlContainer;

    /**
     * Incremented each time a section is built; nothing here reads it.
     */
    private int sectionCount = 0;//分类
    /**
     * Built sections in display order; index i matches tab i, so tabs and sections stay aligned
     * only because both are appended together.
     */
    private List<Section> sections = new ArrayList<>();
    private List<TabItem> tabItems = new ArrayList<>();
    private RequestManager imageLoader;
    private ArticleApi articleApi;
    /**
     * Search results, shared with the search overlay's adapter; cleared on a new search and
     * appended to on each page.
     */
    private List<ItemArticleBean> articles = new ArrayList<>();
    private SearchView searchView;
    private String keyword = "";
    /**
     * Paging cursor for search, taken from the last loaded result; empty means "first page".
     */
    private String cursorId;
    private String cursorTime;
    private int statusBarHeight;

    /**
     * Shown around the first load only; set to null after the first non-null response, so later
     * reloads pass no loading control.
     */
    private ViewControl loadingControl;
    private Disposable requestDisposable;
    private long lastRefreshTime;
    private ViewControl searchControl;
    private FrameLayout.LayoutParams searchLayoutParams;
    private LinearLayout.LayoutParams tagLayoutParams;
    /**
     * Set by a tab tap so the scroll callback that the tap causes does not re-select a tab.
     */
    private boolean tabScrolling = false;
    private ArticleChangeReceiver articleChangeReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution;
    }

    @Override
    protected void initViews() {
        // The receiver is registered on the host activity and must be unregistered in onDestroy;
        // any "article.data.change" broadcast triggers refreshIfStale.
        articleChangeReceiver = new ArticleChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("article.data.change");
        activity.registerReceiver(articleChangeReceiver, filter);
        statusBarHeight = StatusBarUtils.getStatusBarHeightByReflect(activity);
        status_bar_header.getLayoutParams().height = statusBarHeight;
        // The search bar sits below the status bar, and the empty view and body start below the
        // search bar. For example, a 72 px status bar and a 132 px search bar give both a top
        // margin of 204 px.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) ((View) search.getParent()).getLayoutParams();
        lp1.topMargin = statusBarHeight;
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) view_empty.getLayoutParams();
        lp2.topMargin = lp1.topMargin + lp1.height;
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) body.getLayoutParams();
        lp3.topMargin = lp1.topMargin + lp1.height;

        searchView = new SearchView(context);
        // The adapter and setAdapter receive the same articles list, so results appended in
        // searchArticles are the rows the overlay shows.
        searchView.setAdapter(new LayoutListAdapter<ItemArticleBean>(context, articles, R.layout.item_article_search) {
            @Override
            public void bindView(ItemArticleBean item, int position) {
                TextView title = (TextView) findView(R.id.title);
                TextView time = (TextView) findView(R.id.time);
                // The keyword field holds the last submitted search, so titles highlight the term
                // that produced them.
                SearchView.setHighLightString(title, item.title, keyword);
                // An empty or missing create_time is shown as is; otherwise it must be a numeric
                // string.
                time.setText(TextUtils.isEmpty(item.create_time) ? item.create_time : CommonUtils.formatSeconds(Long.parseLong(item.create_time)));
            }
        }, articles);

        setupListeners();

    }

    @Override
    protected void initData() {
        articleApi = ApiClient.createApi(ArticleApi.class);
        imageLoader = Glide.with(this);

        // Both retry callbacks reload the page.
        loadingControl = ViewControlUtil.create2View(body, () -> loadData(), () -> loadData());
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(articleChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the fragment is visible, so hidden pages do not fetch.
        if (isVisible()) {
            refreshIfStale();
        }
    }

    private class ArticleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent Intent) {
            // Any matching broadcast closes the search overlay and reloads, subject to the
            // one-second throttle.
            refreshIfStale();
        }
    }

    private void refreshIfStale() {
        // Closing the search overlay happens even when the reload is throttled; failures from
        // removeView are ignored.
        try {
            root.removeView(searchView);
        } catch (Exception e) {
        }
        long nowTime = System.currentTimeMillis();
        // Reads but does not update lastRefreshTime; loadData repeats this check and records the
        // time itself.
        if (nowTime - lastRefreshTime < 1000) {
            return;
        }
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible closes any open search and reloads; becoming hidden does nothing.
        if (isVisibleToUser) {
            refreshIfStale();
            return;
        }
    }

    private void setupListeners() {
        search.setHintText("搜索稿件...");
        searchView.setHintText("搜索稿件...");
        search.setOnClickListener(v -> {
            // The overlay's layout params are created once and reused; the overlay is placed under
            // the status bar and fills the rest of the root.
            if (searchLayoutParams == null) {
                searchLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                searchLayoutParams.topMargin = statusBarHeight;
            }
            root.addView(searchView, searchLayoutParams);
            searchView.setHistory("history_article");
            searchView.focusInput();
            CyioUtils.getInstance().setEventObject("app_ljh_draft_search_click");
        });
        searchView.setOnActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearch(String keyWord) {
                // A new search resets the list and both cursor parts, so searchArticles treats it
                // as a first page.
                articles.clear();
                keyword = keyWord;
                cursorId = "";
                cursorTime = "";
                searchView.scrollToTop();
                searchArticles();
            }

            @Override
            public void onLoadMore(String keyWord) {
                // Load-more moves the cursor to the last loaded item and keeps the previous
                // keyword.
                updateCursor();
                searchArticles();
            }

            @Override
            public void onCancel() {
                CyioUtils.getInstance().setEventObject("app_ljh_draft_draftbtn_click");
            }

            @Override
            public void onItemClick(int position) {
                // The position indexes the shared articles list, the one the overlay's adapter
                // displays.
                openArticle(articles.get(position));
            }
        });
        /**
         * 草稿件
         */
        article_save.setOnClickListener(view -> {
            startActivity(new Intent(context, ArticleDraftListActivity.class));
        });
        mTabLayout.setOnItemSelectedListener(index -> {
            // Tab index i scrolls to the i-th built section; indices count only sections that were
            // built. If 下架 is empty, tab 1 is 已分发.
            tabScrolling = true;
            switch (index) {
                case 0:
                    mSlContainer.scrollTo(0, (int) sections.get(0).titleView.getY());
                    break;
                case 1:
                    mSlContainer.scrollTo(0, (int) sections.get(1).titleView.getY());
                    break;
                case 2:
                    mSlContainer.scrollTo(0, (int) sections.get(2).titleView.getY());
                    break;
            }
        });
        mSlContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 点击tab引起的滚动不再反向更新选中的tab
            if (tabScrolling) {
                tabScrolling = false;
                return;
            }
            if (sections.size() == 0) {
                return;
            }

            // Selects the first section whose content bottom lies below scrollY. With bottoms at
            // 800 and 1500, scrollY 1000 selects tab 1; past every section it falls back to tab 0.
            if (scrollY < sections.get(0).contentLayout.getBottom()) {
                mTabLayout.selectTab(0);
            } else if (sections.size() > 1 && scrollY < sections.get(1).contentLayout.getBottom()) {
                mTabLayout.selectTab(1);
            } else if (sections.size() > 2 && scrollY < sections.get(2).contentLayout.getBottom()) {
                mTabLayout.selectTab(2);
            } else {
                mTabLayout.selectTab(0);
            }
        });

    }

    private void loadData() {
        // 1秒内不重复请求
        long time = System.currentTimeMillis();
        // Shared throttle: a request within 1000 ms of the last load or article open is dropped.
        if (time - lastRefreshTime < 1000) {
            return;
        }
        lastRefreshTime = time;
        // Drops a request still in flight so an older response cannot rebuild the sections after a
        // newer one.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Scrolls to the top before the rebuild, so stale offsets do not carry over to the new
        // section positions.
        mSlContainer.scrollTo(0, 0);
        ApiClient.execute(articleApi.getContribution(""), bean -> {
            if (bean != null) {
                loadingControl = null;
                // Rebuilds views, tabs and sections together, keeping their indices aligned. A
                // null response leaves the previous content in place.
                content.removeAllViews();
                tabItems.clear();
                sections.clear();
                // The order of these calls fixes the tab order; empty or null lists add neither a
                // tab nor a section.
                addUnpublishedSection(bean.check_list);
                addOfflineSection(bean.down_list);
                addPublishedSection(bean.finish_list);
                mTabLayout.setupWithViewData(tabItems);

                // No tab means all three lists were empty, so the empty view replaces the body.
                if (tabItems.size() > 0) {
                    body.setVisibility(View.VISIBLE);
                    view_empty.setVisibility(View.GONE);
                } else {
                    body.setVisibility(View.GONE);
                    view_empty.setVisibility(View.VISIBLE);
                }
            }
        }, null, null, disposable -> requestDisposable = disposable, loadingControl);
    }

    private void searchArticles() {
        if (searchControl == null) {
            searchControl = ViewControlUtil.createDialogView(activity, "正在搜索");
        }
        // The progress dialog is passed only for a first page (empty cursor), so load-more pages
        // run without it.
        ViewControl vc = TextUtils.isEmpty(cursorId) ? searchControl : null;
        // The 10 requested here is the same size the hasMore test below compares against.
        ApiClient.execute(articleApi.getArticleList(10, 0, cursorId, cursorTime, keyword), (List<ItemArticleBean> articles) -> {
            // An empty page ends paging and skips saving the keyword to history.
            if (articles == null || articles.size() == 0) {
                searchView.setHasMore(false);
            } else {
                this.articles.addAll(articles);
                if (this.articles.size() == 0) {
                    searchView.setHasMore(false);
                } else {
                    searchView.saveHistory("history_article", keyword);
                    // A full page of 10 assumes more may follow; a short page such as 7 ends
                    // paging.
                    if (articles.size() >= 10) {
                        searchView.setHasMore(true);
                    } else {
                        searchView.setHasMore(false);
                    }
                }
            }
        }, () -> {

        }, vc);
    }

    private void updateCursor() {
        // With no results yet, both cursor parts are reset so the next request starts from the
        // first page.
        if (articles == null || articles.size() == 0) {
            cursorId = "";
            cursorTime = "";
        } else {
            cursorId = articles.get(articles.size() - 1).id;
            cursorTime = articles.get(articles.size() - 1).create_time;
        }
    }

    /**
     * 已分发
     */
    private void addPublishedSection(List<ItemArticleBean> list) {
        // Empty or null input builds nothing, so this section gets no tab.
        if (list != null && list.size() > 0) {
            TabItem tabItem = new TabItem();
            sectionCount++;
            tabItem.title = "已分发";
            tabItems.add(tabItem);
            Section section1 = addSection(tabItem.title);
            sections.add(section1);
            for (ItemArticleBean item : list) {
                LinearLayout convertView = (LinearLayout) View.inflate(context, R.layout.item_article_published_1, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.image);
                TextView tvDraft = (TextView) convertView.findViewById(R.id.draft);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
                TextView tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                // create_time is passed through when empty and must otherwise parse as a long, or
                // parseLong throws.
                bindMediaAndTime(tv_nums, tv_time, item.media, TextUtils.isEmpty(item.create_time) ? item.create_time : CommonUtils.formatSeconds(Long.parseLong(item.create_time)));
                tvTitle.setText(item.title);
                LinearLayout platform_container = (LinearLayout) convertView.findViewById(R.id.platform_container);
                // The draft marker shows only when extensioning is exactly "1".
                if ("1".equals(item.extensioning)) {
                    tvDraft.setVisibility(View.VISIBLE);
                } else {
                    tvDraft.setVisibility(View.GONE);
                }
                // Without a thumbnail the image's parent is hidden and the bottom padding matches
                // the top. With one, the bottom padding is 0.
                int paddingTop = convertView.getPaddingTop();
                if (TextUtils.isEmpty(item.thumb)) {
                    ((View) iv.getParent()).setVisibility(View.GONE);
                    convertView.setPadding(0, paddingTop, 0, paddingTop);
                } else {
                    ((View) iv.getParent()).setVisibility(View.VISIBLE);
                    imageLoader.load(item.thumb).apply(GlideUtil.getOptions(R.drawable.placeholder_img_16_9_4)).into(iv);
                    convertView.setPadding(0, paddingTop, 0, 0);
                }
                List<String> platform_name = item.platform_name;
                if (platform_name != null && platform_name.size() > 0) {
                    platform_container.setVisibility(View.VISIBLE);
                    platform_container.removeAllViews();
                    for (String iconUrl : platform_name) {
                        platform_container.addView(createPlatformTag(iconUrl));
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the row's height the same whether or not
                    // tags exist.
                    platform_container.setVisibility(View.INVISIBLE);
                }

                // Rows are added as they are built, unlike the other two sections, which hand all
                // rows over at once.
                section1.contentLayout.addView(convertView);

                convertView.setOnClickListener(v -> {
                    openArticle(item);
                    CyioUtils.getInstance().clickEventData("稿件", "1", "已分发");
                });
            }
            // Added once after the last row of this section.
            section1.contentLayout.addTailSpacer();
        }
    }

    /**
     * 下架
     */
    private void addOfflineSection(List<ItemArticleBean> list) {
        if (list != null && list.size() > 0) {
            TabItem tabItem = new TabItem();
            sectionCount++;
            tabItem.title = "下架";
            tabItems.add(tabItem);
            Section section1 = addSection(tabItem.title);
            sections.add(section1);
            List<View> itemViews = new ArrayList<>();
            for (ItemArticleBean item : list) {
                // Rows use the same layout as the 未分发 section, but the status is always bold and
                // keeps its default color.
                View convertView = View.inflate(context, R.layout.item_article_contribution, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.image);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
                tvTitle.setText(item.title);
                TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.findViewById(2131296877);
                if (TextUtils.isEmpty(item.thumb)) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    imageLoader.load(item.thumb).apply(GlideUtil.getOptions(R.drawable.placeholder_img_16_9_4)).into(iv);
                }
                tvContent.setText(item.show_desc);
                tvStatus.setText(item.show_status);
                tvStatus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                itemViews.add(convertView);
                convertView.setOnClickListener(v -> {
                    openArticle(item);
                    CyioUtils.getInstance().clickEventData("稿件", "1", "下架");
                });
            }
            // Rows are collected first and passed to the stretchy layout together, with 2 and the
            // expand and collapse labels.
            section1.contentLayout.setContent(itemViews, 2, "展开更多", "收起");
            // The tracking event carries this section's title, so both expandable sections share
            // one event name.
            section1.contentLayout.setOnMoreClickListener(() -> {
                CyioUtils.getInstance().setEventObject("app_ljh_draft_morebtn_click", "element", tabItem.title);
            });
        }
    }

    /**
     * 未分发
     */
    private void addUnpublishedSection(List<ItemArticleBean> list) {
        if (list != null && list.size() > 0) {
            TabItem tabItem = new TabItem();
            sectionCount++;
            tabItem.title = "未分发";
            tabItems.add(tabItem);
            Section section1 = addSection(tabItem.title);
            sections.add(section1);
            List<View> itemViews = new ArrayList<>();
            for (ItemArticleBean item : list) {
                View convertView = View.inflate(context, R.layout.item_article_contribution, null);
                ImageView iv = (ImageView) convertView.findViewById(R.id.image);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
                tvTitle.setText(item.title);
                TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.findViewById(2131296877);
                if (TextUtils.isEmpty(item.thumb)) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    imageLoader.load(item.thumb).apply(GlideUtil.getOptions(R.drawable.placeholder_img_16_9_4)).into(iv);
                }
                tvContent.setText(item.show_desc);
                tvStatus.setText(item.show_status);
                // Status color is chosen by comparing item.status with the enum values; any other
                // status is shown bold in the dark text color.
                if (TextUtils.equals(Status.WAIT_CHECK.getValue(), item.status)) {
                    tvStatus.setTextColor(context.getColor(R.color.green_1FD064));
                } else if (TextUtils.equals(Status.REJECT.getValue(), item.status)) {
                    tvStatus.setTextColor(context.getColor(R.color.red_FF6565));
                } else {
                    tvStatus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvStatus.setTextColor(context.getColor(R.color.black_292C33));
                }
                itemViews.add(convertView);
                convertView.setOnClickListener(v -> {
                    openArticle(item);
                    CyioUtils.getInstance().clickEventData("稿件", "1", "未分发");
                });
            }
            section1.contentLayout.setContent(itemViews, 2, "展开更多", "收起");
            section1.contentLayout.setOnMoreClickListener(() -> {
                CyioUtils.getInstance().setEventObject("app_ljh_draft_morebtn_click", "element", tabItem.title);
            });
        }
    }

    /**
     * Lays out the media label and the time for a published row; both labels are hidden when their
     * text is empty.
     */
    public void bindMediaAndTime(TextView tv_nums, TextView tv_time, String media, String createTime) {
        if (TextUtils.isEmpty(media)) {
            tv_nums.setVisibility(View.GONE);
        } else {
            tv_nums.setVisibility(View.VISIBLE);
            try {
                // Defaults to wrap-content. When the parent is narrower than the screen minus 50
                // dp and the media text is wider than eight characters at size 12, the label takes
                // width 0 and weight 1 so it shares the remaining space. For a row that has not
                // been laid out yet, getWidth() returns 0, so the width test passes and only the
                // text length decides.
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tv_nums.getLayoutParams();
                lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp1.weight = 0;
                int parentWidth = ((View) tv_nums.getParent()).getWidth();
                int parentPadding = (int) (50 * LejuApplication.density);
                int textMaxWidth = StringUtils.measureTextWidth("一二三四五六七八", 12);//假设最多8个字
                if (parentWidth < LejuApplication.screenWidthPixels - parentPadding && StringUtils.measureTextWidth(media, 12) > textMaxWidth) {
                    lp1.width = 0;
                    lp1.weight = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_nums.setText(media);
        }
        if (TextUtils.isEmpty(createTime)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
        }
        // Text is set even when the label is hidden.
        tv_time.setText(createTime);
    }

    /**
     * 打开文章稿件
     */
    private void openArticle(ItemArticleBean item) {
        // Shares the load throttle, so an open is ignored within 1000 ms of a load or another
        // open, and an open delays the next reload.
        long time = System.currentTimeMillis();
        if (time - lastRefreshTime < 1000) {
            return;
        }
        lastRefreshTime = time;
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("article_id", item.id);
        intent.putExtra("article_did", item.d_id);
        startActivity(intent);
    }

    /**
     * 平台标签
     */
    private View createPlatformTag(String platform) {
        // A single LayoutParams object, created once, is set on every tag: 32 by 18 dp with a 4 dp
        // right margin.
        if (tagLayoutParams == null) {
            tagLayoutParams = new LinearLayout.LayoutParams((int) (32 * LejuApplication.density), (int) (18 * LejuApplication.density));
            tagLayoutParams.rightMargin = (int) (4 * LejuApplication.density);
        }
        ImageView tagView = new ImageView(context);
        tagView.setLayoutParams(tagLayoutParams);
        // The argument is used as the image URL to load.
        imageLoader.load(platform).apply(GlideUtil.getOptions(R.drawable.placeholder_img_16_9_4)).into(tagView);
        return tagView;
    }


    /**
     * Appends a title and an empty content layout to the content container and returns both;
     * callers add rows to contentLayout.
     */
    private Section addSection(String text) {
        Section section = new Section();
        section.titleView = new TextView(context);
        section.contentLayout = new StretchyLinearLayout(context);
        section.titleView.setText(text);
        section.titleView.setTextSize(18);
        section.titleView.setTextColor(context.getColor(R.color.black_292C33));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.topMargin = (int) (LejuApplication.density * 4);
        lp1.bottomMargin = lp1.topMargin;
        section.titleView.setLayoutParams(lp1);
        section.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(section.titleView);
        content.addView(section.contentLayout);
        return section;
    }


    // 类似结构体
    private class Section {
        public TextView titleView;
        public StretchyLinearLayout contentLayout;
    }
}
