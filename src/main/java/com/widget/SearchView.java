/*
 * Builds a search screen entirely in code: an input row with a cancel button, a recent-search
 * panel backed by stored history, and a result list that swaps with an empty-state view. The host
 * supplies the list adapter and its backing data through setAdapter. It receives searches,
 * load-more requests and item taps through an OnSearchActionListener, and reports paging state
 * back with setHasMore. switchMode moves between the history layout and the result layout; it and
 * the cancel action clear the caller's data list directly, so the adapter must read the same list
 * passed to setAdapter. History is kept as a JSON list under a key the caller chooses.
 */
package com.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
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
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索试图
 */
public class SearchView extends LinearLayout {
    /**
     * Storage key for the history; set by setHistory or saveHistory. While it is null or empty,
     * the delete icon does nothing.
     */
    private String historyKey;
    private EditText inputEdit;
    private Context context;
    private TextView cancelButton;
    private View clearButton;
    /**
     * Newest entry first, capped at ten entries by saveHistory; setHistory replaces this instance
     * with the list read from storage.
     */
    private List<AutoColumnsGridView.Bean> historyList = new ArrayList<>();
    private Gson gson;
    private int itemMargin;
    private BaseAdapter adapter;
    /**
     * The same list the adapter reads. This view clears it and reads its size, so setAdapter must
     * run before any mode switch, cancel or setHasMore call.
     */
    private List adapterData;

    /**
     * 是否还有更多
     */
    private boolean hasMore = true;

    private AutoColumnsGridView historyGrid;

    /**
     * Called by the host after each page arrives. It updates the footer, switches to the result
     * layout (which shows the list or the empty view depending on the data size) and refreshes the
     * adapter.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            loadMoreHelper.setFooterViewStartLoading();
        } else {
            loadMoreHelper.setFooterViewHasNoMoreData();
        }
        switchMode(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onSearch and onLoadMore must be implemented; the other callbacks are optional no-ops.
     * onLoadMore receives the text of the last search.
     */
    public abstract static class OnSearchActionListener {

        public void onReset() {

        }

        public void onItemClick(int position) {

        }

        public abstract void onSearch(String searchText);

        public void onCancel() {

        }

        public abstract void onLoadMore(String searchText);

    }

    private OnSearchActionListener listener;
    private ListView resultList;
    private FrameLayout historyContainer;
    private FrameLayout resultContainer;
    private LinearLayout emptyView;
    private RefreshLoadMoreHelper loadMoreHelper;

    public SearchView(@NonNull Context context) {
        super(context);
        setupLayout(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(context);
    }


    /**
     * Colors only the first occurrence: for text "apple pie" and search "pie", start is 6 and end
     * is 9. Empty text leaves the TextView untouched. A search term that is empty, absent or not
     * found sets the plain text.
     */
    public static void setHighLightString(TextView textView, String text, String searchText) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(searchText) || !text.contains(searchText)) {
            textView.setText(text);
            return;
        }
        int start = text.indexOf(searchText);
        int end = start + searchText.length();
        SpannableString string = new SpannableString(text);
        int color = textView.getContext().getColor(R.color.search_keyword_color);
        string.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

    /**
     * Returns the last submitted term from the keyboard search action or a history tap, not the
     * live contents of the input; it is null before any search.
     */
    public String getSearch() {
        return searchText;
    }

    public void setAdapter(BaseAdapter adapter, List data) {
        this.adapter = adapter;
        this.adapterData = data;
        resultList.setAdapter(adapter);
    }

    /**
     * Builds the whole hierarchy: the input row, the history header with its delete icon, the
     * history grid, and a result frame holding the list and the empty view stacked on each other.
     * Only the input row is visible when this returns.
     */
    private void setupLayout(Context context) {
        this.context = context;

        // An empty click listener makes this view clickable, so taps are consumed here instead of
        // reaching views beneath it.
        setOnClickListener(v -> {

        });

        setBackgroundColor(context.getColor(R.color.white));
        setOrientation(VERTICAL);
        itemMargin = (int) getResources().getDimension(R.dimen.gridview_margin);
        // Sizes are in density-scaled pixels: at density 3, the padding is 27 px and the icons are
        // 42 px.
        int padding = (int) (LejuApplication.density * 9);
        int iconSize = (int) (LejuApplication.density * 14);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bottom_tab_height));
        p.leftMargin = p.rightMargin = itemMargin;

        addView(contentLayout, p);

        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setPadding(padding, 0, padding, 0);
        inputLayout.setBackgroundResource(R.drawable.selector_corner_frame);
        inputLayout.setGravity(Gravity.CENTER);

        inputEdit = new EditText(context);
        inputEdit.setText("");
        inputEdit.setTextColor(context.getColor(R.color.main_text_color));
        inputEdit.setHintTextColor(context.getColor(R.color.hint_color));
        inputEdit.setTextSize(13);
        inputEdit.setSingleLine();
        // 设置输入法的搜索按钮
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 设置输入内容类型为文本
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setBackground(null);
        int editLeft = itemMargin / 4;
        inputEdit.setPadding(editLeft, 0, 0, 0);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);

        View searchIcon = new View(context);
        searchIcon.setBackgroundResource(R.drawable.icon_search_small);
        clearButton = new View(context);
        clearButton.setBackgroundResource(R.drawable.icon_clear);
        clearButton.setVisibility(GONE);

        inputLayout.addView(searchIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        // Width 0 with weight 1 lets the text field take the space between the two icons; -2 is
        // WRAP_CONTENT.
        inputLayout.addView(inputEdit, new LinearLayout.LayoutParams(0, -2, 1));
        inputLayout.addView(clearButton, new LinearLayout.LayoutParams(iconSize, iconSize));

        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(context.getColor(R.color.second_text_color));
        cancelButton.setTextSize(14);
        cancelButton.setGravity(Gravity.CENTER);
        // The input box and the cancel button are both twice the grid margin tall.
        contentLayout.addView(inputLayout, new LinearLayout.LayoutParams(0, itemMargin * 2, 1));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemMargin * 2);
        lp.leftMargin = (int) (19 * LejuApplication.density);
        contentLayout.addView(cancelButton, lp);


        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, itemMargin * 2);
        pp.topMargin = pp.leftMargin = itemMargin;
        historyContainer = new FrameLayout(context);
        View titleMsg = ViewUtil.getTitleMsg(context, "最近搜索");
        historyContainer.addView(titleMsg, pp);
        pp = new FrameLayout.LayoutParams(iconSize, iconSize);
        // 删除搜索历史按钮
        pp.gravity = Gravity.RIGHT;
        pp.rightMargin = pp.topMargin = itemMargin;
        View deleteHistoryIcon = new View(context);
        deleteHistoryIcon.setBackgroundResource(R.drawable.selector_history_delete);
        // Clears the stored string and the in-memory list and hides the grid; the header stays
        // visible until the next mode switch.
        deleteHistoryIcon.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(historyKey)) {
                SharedPrefUtil.put(historyKey, "");
                historyList.clear();
                historyGrid.setVisibility(GONE);
            }
        });
        historyContainer.addView(deleteHistoryIcon, pp);
        addView(historyContainer);

        historyGrid = new AutoColumnsGridView(context);
        historyGrid.setItemBackgroundResource(R.drawable.selector_auto_columns_grid_item);
        historyGrid.setItemTextColor(context.getColor(R.color.second_text_color));
        LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        gp.rightMargin = itemMargin;
        gp.leftMargin = itemMargin / 2;
        gp.topMargin = itemMargin / 4;
        addView(historyGrid, gp);
        resultContainer = new FrameLayout(context);
        // The result frame fills the remaining height below the history views.
        addView(resultContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = itemMargin;
        resultList = (ListView) inflate(context, R.layout.common_listview, null);
        resultContainer.addView(resultList, layoutParams);

        emptyView = new LinearLayout(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setOrientation(VERTICAL);
        // Added after the list so it draws on top of it; switchMode shows only one of the two.
        resultContainer.addView(emptyView, layoutParams);
        ImageView iconNoContent = new ImageView(context);
        iconNoContent.setImageResource(R.drawable.icon_no_content);
        emptyView.addView(iconNoContent);

        TextView textBottom = new TextView(context);
        textBottom.setText("搜索结果不存在，换个词试试");
        textBottom.setTextColor(context.getColor(R.color.third_text_color));
        textBottom.setTextSize(14);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.gridview_margin);
        // A bottom margin five times the top margin pushes the icon and message above the frame's
        // center.
        linearLayoutParams.bottomMargin = linearLayoutParams.topMargin * 5;
        emptyView.addView(textBottom, linearLayoutParams);
        loadMoreHelper = new RefreshLoadMoreHelper(resultList);
        loadMoreHelper.addFooterView();
        resultContainer.setVisibility(GONE);
        historyGrid.setVisibility(GONE);
        historyContainer.setVisibility(GONE);
        bindListeners();
    }

    private String searchText;

    private void bindListeners() {
        // onCancel fires at once, while clearing the text and data and removing this view from its
        // parent run 100 ms later on the main handler. The parent is cast to FrameLayout, so the
        // view must be hosted in one.
        cancelButton.setOnClickListener(v -> {
            KeyBoard.hideKeyboard(inputEdit);
            LejuApplication.mainHandler.postDelayed(() -> {
                inputEdit.setText("");
                adapterData.clear();
                adapter.notifyDataSetChanged();
                if (getParent() != null) {
                    ((FrameLayout) (getParent())).removeView(SearchView.this);
                }
            }, 100);
            if (listener != null) {
                listener.onCancel();
            }
        });

        // Calls the listener directly, so one must be set before any history is shown. The stored
        // term is searched as it is, with the cursor placed at its end.
        historyGrid.setOnItemClickListener((view, data) -> {
            searchText = data.text;
            inputEdit.setText(data.text);
            inputEdit.setSelection(data.text.length());
            listener.onSearch(data.text);
            loadMoreHelper.setFooterViewStartLoading();
        });


        // Going back to history mode also clears the result data and refreshes the adapter.
        clearButton.setOnClickListener(v -> {
            inputEdit.setText("");
            switchMode(false);
        });
        // 输入框监听
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks length only, so text made of spaces still shows the clear icon.
                if (s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Text is trimmed before use, so "  tea " searches "tea" and blank input sends nothing.
        // The action is consumed either way, and searchText is not updated when no listener is
        // set.
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (listener != null) {
                    searchText = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchText)) {
                        listener.onSearch(searchText);
                    }
                }
                return true;
            }
            return false;
        });

        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Refreshed by onScroll so the idle check below sees the latest position.
            private boolean isAtBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs when scrolling settles to idle, not on each scrolled item. It requests more
                // only while the list sits near the bottom and hasMore is true.
                if (scrollState == SCROLL_STATE_IDLE && isAtBottom && hasMore) {
                    if (listener != null) {
                        loadMoreHelper.setFooterViewStartLoading();
                        listener.onLoadMore(searchText);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the list is within one item of the end: first 10, visible 8 and total
                // 19 gives 18 >= 18.
                isAtBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Showing the keyboard and taking focus are deferred 100 ms on the main handler, so they
     * happen after the caller returns.
     */
    public void focusInput() {
        LejuApplication.mainHandler.postDelayed(() -> {
            KeyBoard.showKeyBoard(context, inputEdit);
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
        }, 100);
    }

    /**
     * true shows the result frame with either the list or the empty view, chosen by data size, and
     * hides the history. false shows the history panels even if no history is loaded, resets the
     * list scroll and empties the result data.
     */
    private void switchMode(boolean isSearching) {
        if (isSearching) {
            if (adapterData.size() == 0) {
                resultList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                resultList.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }
            historyGrid.setVisibility(GONE);
            historyContainer.setVisibility(GONE);
            resultContainer.setVisibility(VISIBLE);
        } else {
            historyGrid.setVisibility(VISIBLE);
            historyContainer.setVisibility(VISIBLE);

            resultContainer.setVisibility(GONE);
            resultList.scrollTo(0, 0);
            adapterData.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        // scrollTo shifts the list's own content offset, while setSelection(0) makes the first row
        // the top item.
        resultList.scrollTo(0, 0);
        resultList.setSelection(0);
    }

    public void setOnActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * 保存搜索历史
     *
     * @param key
     * @param searchText
     */
    public void saveHistory(String key, String searchText) {
        this.historyKey = key;
        int size = 10;
        int existIndex = -1;
        for (int i = 0, c = historyList.size(); i < c; i++) {
            if (TextUtils.equals(historyList.get(i).text, searchText)) {
                existIndex = i;
                break;
            }
        }
        AutoColumnsGridView.Bean bean = new AutoColumnsGridView.Bean(searchText, searchText);
        // 已经存在这个记录了
        if (existIndex > -1) {
            historyList.remove(existIndex);
        }
        historyList.add(0, bean);
        // 容量到达了
        if (historyList.size() > size) {
            historyList.remove(historyList.size() - 1);
        }
        if (gson == null) {
            gson = new Gson();
        }
        SharedPrefUtil.put(key, gson.toJson(historyList));
        historyGrid.setData(historyList, true);
    }

    /**
     * 设置搜索的历史存储到 本地的key
     *
     * @param key
     */
    public void setHistory(String key) {
        this.historyKey = key;

        // An empty stored value, such as after the delete icon was used, returns before any layout
        // change.
        String history = SharedPrefUtil.get(key, "");
        if (TextUtils.isEmpty(history)) {
            return;
        }
        switchMode(false);
        if (gson == null) {
            gson = new Gson();
        }

        // Replaces the list instance. A stored JSON null yields null, which is handled below by
        // hiding the history panels.
        historyList = gson.fromJson(history, new TypeToken<List<AutoColumnsGridView.Bean>>() {
        }.getType());
        if (historyList == null || historyList.size() == 0) {
            historyGrid.setVisibility(GONE);
            historyContainer.setVisibility(GONE);
            return;
        }
        switchMode(false);
        historyGrid.setData(historyList, true);
    }

    public void setHintText(String hintText) {
        inputEdit.setHint(hintText);
    }
}
