/*
 * Builds, in code, a search bar with an edit field, a clear icon and a cancel text, above a result
 * area that stacks a paging ListView over an empty-state panel. Touching the field narrows the
 * search box with an animation to reveal the cancel text. The keyboard's search key passes the
 * trimmed keyword to the OnSearchActionListener, and a scroll that comes to rest at the list end
 * asks it for another page. The caller owns the data: it fills the list given to setAdapter and
 * then calls setHasMoreData, which reveals the results and refreshes the footer and the adapter.
 * Cancel and clear empty that list, hide the results and fire onReset.
 */
package com.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.utils.KeyBoard;
import com.prilania.mobile.leju.chain.utils.RefreshLoadMoreHelper;

import java.util.List;

/**
 * 带取消按钮的搜索条
 */
public class SearchView1 extends LinearLayout {

    private FrameLayout resultContainer;
    private LinearLayout searchBox;
    private EditText searchInput;
    private View clearButton;
    private TextView cancelButton;
    private ListView listView;
    /**
     * Receives search, load-more, item-click and reset events. Every call site checks it for null,
     * so with no listener the search key and a scroll to the end do nothing.
     */
    private SearchView.OnSearchActionListener actionListener;
    private BaseAdapter adapter;
    /**
     * Raw list shared with the caller. The clear button and cancelSearch empty it and
     * updateResultView reads its size, while the adapter is only notified, so the two are expected
     * to hold the same list.
     */
    private List dataList;
    /**
     * Kept so the animators can rewrite the width and reapply the same params object on every
     * frame.
     */
    private LinearLayout.LayoutParams searchBoxParams;
    private ValueAnimator expandAnimator, collapseAnimator;
    private LinearLayout emptyView;
    /**
     * Screen width minus both side margins, the full inner width of the bar row; the narrowed
     * width is this minus cancelWidth.
     */
    private int expandedWidth;// 最大宽度
    private int cancelWidth;  // 取消按钮宽度
    private int margin;
    private RefreshLoadMoreHelper loadMoreHelper;
    /**
     * The last text submitted with the search key, trimmed. onLoadMore also receives it, so
     * editing the field without submitting does not change later pages.
     */
    private String keyword;
    /**
     * Starts true and only setHasMoreData changes it; while it is false the scroll listener
     * requests no more pages.
     */
    private boolean hasMoreData = true;
    /**
     * Guards expandSearch and collapseSearch so that repeated touches or cancels don't restart an
     * animation.
     */
    private boolean expanded = false;  //搜索激活状态

    public SearchView1(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Null before the first search. It may be an empty string if the search key was pressed on
     * blank text while a listener was set.
     */
    public String getSearch() {
        return keyword;
    }

    /**
     * Binds the adapter to the result list. The list argument is what this widget clears and
     * counts, so it should be the one the adapter renders.
     */
    public void setAdapter(BaseAdapter adapter, List dataList) {
        this.adapter = adapter;
        this.dataList = dataList;
        listView.setAdapter(adapter);
    }

    public void setHintText(String hintText) {
        searchInput.setHint(hintText);
    }

    public void setOnActionListener(SearchView.OnSearchActionListener listener) {
        this.actionListener = listener;
    }

    private void initView(Context context) {
        // big_margin drives most of the sizing: the bar row is twice this tall, it sets the side
        // margins, and a quarter of it spaces the input text and the result area.
        margin = (int) getResources().getDimension(R.dimen.big_margin);
        setOrientation(LinearLayout.VERTICAL);
        // An empty listener still makes this view clickable, so taps on its blank area are
        // consumed instead of reaching views underneath.
        setOnClickListener(v -> {
        });
        setBackgroundColor(context.getColor(R.color.white));
        //图标宽度
        int iconWidth = (int) (LejuApplication.density * 14);
        // 主搜索栏容器
        LinearLayout box = new LinearLayout(context);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin * 2);
        boxParams.leftMargin = boxParams.rightMargin = margin;
        addView(box, boxParams);
        //搜索栏容器
        searchBox = new LinearLayout(context);
        searchBox.setPadding((int) (9 * LejuApplication.density), 0, (int) (9 * LejuApplication.density), 0);
        searchBox.setBackgroundResource(R.drawable.yuan_round_white_shape);
        searchBox.setGravity(Gravity.CENTER);
        //内容编辑框
        searchInput = new EditText(context);
        searchInput.setText("");
        searchInput.setTextColor(context.getColor(R.color.text_black));
        searchInput.setHintTextColor(context.getColor(R.color.hint_color));
        searchInput.setTextSize(13);
        searchInput.setSingleLine();
        // A single line with IME_ACTION_SEARCH gives the keyboard a search key, which the
        // editor-action listener treats as the submit.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setBackground(null);
        searchInput.setPadding(margin / 4, 0, 0, 0);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        //搜索图标
        View iconView = new View(context);
        iconView.setBackgroundResource(R.mipmap.icon_search_g);
        //清除图标
        clearButton = new View(context);
        clearButton.setBackgroundResource(R.mipmap.icon_close_search);
        clearButton.setVisibility(GONE);
        searchBox.addView(iconView, new LinearLayout.LayoutParams(iconWidth, iconWidth));
        searchBox.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchBox.addView(clearButton, new LinearLayout.LayoutParams(iconWidth, iconWidth));
        //取消按钮
        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(context.getColor(R.color.textRed));
        cancelButton.setTextSize(14);
        cancelButton.setGravity(Gravity.CENTER_VERTICAL);
        // The search box starts at this full width. When the view spans the screen, the box plus
        // the side margins fills the row and leaves no space for the cancel text until
        // expandSearch narrows the box.
        expandedWidth = LejuApplication.screenWidthPixels - margin - margin;
        searchBoxParams = new LinearLayout.LayoutParams(expandedWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        searchBox.setLayoutParams(searchBoxParams);
        box.addView(searchBox);
        // 取消按钮宽度
        cancelWidth = (int) (LejuApplication.density * 50);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                cancelWidth,
                LayoutParams.MATCH_PARENT
        );
        // The 19 dp left padding sits inside the 50 dp slot and separates the text from the search
        // box.
        cancelButton.setPadding((int) (19 * LejuApplication.density), 0, 0, 0);
        box.addView(cancelButton, lp);
        //搜索结果
        resultContainer = new FrameLayout(context);
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This one params object is reused for the container, the list and the empty panel, so the
        // quarter-margin top offset also applies to both children inside the container.
        resultParams.topMargin = margin / 4;
        addView(resultContainer, resultParams);
        // The cast requires the root of this layout resource to be a ListView.
        listView = (ListView) View.inflate(context, R.layout.list_view_layout, null);
        resultContainer.addView(listView, resultParams);
        //空视图
        emptyView = new LinearLayout(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        resultContainer.addView(emptyView, resultParams);

        ImageView img = new ImageView(context);
        img.setImageResource(R.mipmap.icon_wuresult);
        emptyView.addView(img);
        TextView textView = new TextView(context);
        textView.setText("搜索结果不存在，换个词试试");
        textView.setTextColor(context.getColor(R.color.textGray));
        textView.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) getResources().getDimension(R.dimen.big_margin);
        // A bottom margin five times the top margin lifts the icon and message above the centre of
        // the panel.
        textParams.bottomMargin = textParams.topMargin * 5;
        emptyView.addView(textView, textParams);
        // 加载更多
        loadMoreHelper = new RefreshLoadMoreHelper(listView);
        loadMoreHelper.addFooterView();
        // Results stay hidden until setHasMoreData reveals them, so the widget opens as just the
        // bar.
        resultContainer.setVisibility(GONE);
        bindListeners();
    }

    private void bindListeners() {
        // The field starts with no cursor and no focus; the touch listener below turns both on.
        searchInput.setCursorVisible(false);
        searchInput.clearFocus();
        // 点击搜索框，激活输入
        searchInput.setOnTouchListener((v, event) -> {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            searchInput.setCursorVisible(true);

            expandSearch();
            return false;
        });

        // 点击取消，恢复
        cancelButton.setOnClickListener(v -> {
            cancelSearch();
        });

        //清空
        clearButton.setOnClickListener(v -> {
            searchInput.setText("");
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateResultView(false);
        });

        //监听文本变化
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // This also runs when code sets the text to empty, so clearing or cancelling hides the
            // clear icon too.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)//根据用户输入的字符个数来显示关闭按钮
                {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //发起请求
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Acts only for the search action and only with a listener set. The keyword is stored
            // before the empty check, so blank input overwrites it with an empty string but sends
            // nothing. Returning false passes the action on to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (actionListener != null) {
                    keyword = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        actionListener.onSearch(keyword);
                        searchInput.setCursorVisible(false);
                        KeyBoard.hideKeyboard(searchInput);
                    }
                }
            }
            return false;
        });

        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Recomputed on each scroll callback and read when the scroll state changes.
            private boolean isScrollToBottom = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible range reaches within one item of the end. For example, 20
                // items with 12 first and 7 visible gives 19 >= 19. An empty list never counts.
                isScrollToBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only once the scroll comes to rest at the bottom, so one gesture asks for one
                // page. hasMoreData gates it too.
                if (scrollState == SCROLL_STATE_IDLE && isScrollToBottom && hasMoreData) {
                    if (actionListener != null) {
                        // The footer enters its loading state before onLoadMore, and
                        // setHasMoreData later sets its final state.
                        loadMoreHelper.setFooterViewStartLoading();
                        actionListener.onLoadMore(keyword);
                    }
                }
            }
        });

        //item事件监听
        listView.setOnItemClickListener((av, view, position, id) -> {
            if (actionListener != null) {
                actionListener.onItemClick(position);
            }
        });
    }

    /*取消搜索*/
    public void cancelSearch() {
        // The steps run in order: hide the keyboard and empty the text (the watcher then hides the
        // clear icon), empty the shared list and refresh the adapter, hide the results with
        // onReset, then animate the box back to full width. Exceptions are printed and swallowed.
        try {
            if (searchInput != null) {
                searchInput.setCursorVisible(false);
                KeyBoard.hideKeyboard(searchInput);
                searchInput.setText("");
            }
            if (dataList != null) {
                dataList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateResultView(false);
            collapseSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*缩短搜索框，露出取消按钮*/
    private void expandSearch() {
        // Returns at once when the box is already narrowed. The flag is set before the animation
        // runs, so a touch during the animation does not restart it.
        if (expanded) return;
        expanded = true;
        if (expandAnimator == null) {
            // Created on first use and reused. Over 200 ms it animates the box from full width
            // down by cancelWidth, writing each frame into searchBoxParams.
            expandAnimator = ValueAnimator.ofInt(expandedWidth, expandedWidth - cancelWidth);
            expandAnimator.setDuration(200);
            expandAnimator.addUpdateListener(animation -> {
                int w = (int) animation.getAnimatedValue();
                searchBoxParams.width = w;
                searchBox.setLayoutParams(searchBoxParams);
            });
        }
        expandAnimator.start();
    }

    /*恢复搜索框宽度*/
    private void collapseSearch() {
        // The mirror of expandSearch: it does nothing unless the box is narrowed, then widens it
        // by cancelWidth back to full width over 200 ms.
        if (!expanded) return;

        expanded = false;
        if (collapseAnimator == null) {
            collapseAnimator = ValueAnimator.ofInt(expandedWidth - cancelWidth, expandedWidth);
            collapseAnimator.setDuration(200);
            collapseAnimator.addUpdateListener(animation -> {
                int w = (int) animation.getAnimatedValue();
                searchBoxParams.width = w;
                searchBox.setLayoutParams(searchBoxParams);
            });
        }
        collapseAnimator.start();
    }

    /*更新View*/
    private void updateResultView(boolean showResult) {
        // true picks the list or the empty panel by the size of dataList, so dataList must be set
        // by then, and makes the whole view fill its parent. false lets the view shrink to the
        // bar, hides the results and is the path that fires onReset.
        if (showResult) {
            if (dataList.size() == 0) {
                listView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                listView.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }
            resultContainer.setVisibility(VISIBLE);
            // The height is changed on the existing layout params, so the view must already have
            // params from its parent.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (actionListener != null) {
                actionListener.onReset();
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            resultContainer.setVisibility(GONE);
        }
    }

    /*设置加载更多*/
    public void setHasMoreData(boolean hasMore) {
        // This is the only call that reveals results. It records the flag for the scroll listener,
        // sets the footer, shows the list or the empty panel, and refreshes the adapter last.
        hasMoreData = hasMore;
        if (hasMore) {
            loadMoreHelper.setFooterViewStartLoading();
        } else {
            loadMoreHelper.setFooterViewHasNoMoreData();
        }
        updateResultView(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /*数据回到顶部*/
    public void scrollToTop() {
        // scrollTo resets the view's own scroll offset, and setSelection(0) moves the list to its
        // first item.
        listView.scrollTo(0, 0);
        listView.setSelection(0);
    }
}
