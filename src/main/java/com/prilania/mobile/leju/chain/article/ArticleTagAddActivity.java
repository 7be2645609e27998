/*
 * Lets the user build a list of tags and hands that list back to the calling screen. init copies
 * the incoming "tagSelectedList" extra into selectedTags. It then builds three TagFlowLayout
 * adapters over the selected, recommended and history lists, fills the recommended list from the
 * server, and fills the history list from JSON stored in SharedPrefUtil under "history_tag".
 * Typing in the search box sends a keyword query, and the results appear in a list. Tapping a
 * recommended, history or search tag adds it to selectedTags once per tag_id and moves it to the
 * front of the saved history. The done button, cancel_btn and the title's right text each return
 * selectedTags as "tag_list" with RESULT_OK.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.adapter.SearchTagAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.utils.KeyBoard;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.widget.LoadLayout;
import com.widget.MyFullListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.fenvenix.http.state.HttpError;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that clear_btn, cancel_btn and search_history_clear share the
 * single onClick switch further down.
 */
public class ArticleTagAddActivity extends BaseTitleActivity implements View.OnClickListener {

    @BindView(R.id.search_tag_ed)
    EditText searchTagEd;
    @BindView(R.id.clear_btn)
    ImageView clear_btn;
    @BindView(R.id.cancel_btn)
    TextView cancel_btn;
    @BindView(R.id.all_tag_layout)
    LinearLayout all_tag_layout;
    //历史记录标签列表
    @BindView(R.id.history_tag_layout)
    LinearLayout history_tag_layout;
    @BindView(R.id.search_history_clear)
    ImageView search_history_clear;
    @BindView(R.id.history_tag)
    TagFlowLayout history_tag;
    //已选择标签列表
    @BindView(R.id.select_tag_layout)
    LinearLayout select_tag_layout;
    @BindView(R.id.tag_has_data_layout)
    LinearLayout tag_has_data_layout;
    @BindView(R.id.select_tag_no_data_layout)
    LinearLayout select_tag_no_data_layout;
    @BindView(R.id.select_tag)
    TagFlowLayout select_tag;
    @BindView(R.id.hot_tag_layout)
    LinearLayout hot_tag_layout;
    @BindView(R.id.hot_tag)
    TagFlowLayout hot_tag;
    @BindView(R.id.load_layout)
    LoadLayout load_layout;
    @BindView(R.id.search_tag_lv_layout)
    LinearLayout search_tag_lv_layout;
    @BindView(R.id.search_tag_listView)
    MyFullListView search_tag_listView;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;

    /**
     * Recommended tags shown by hotTagAdapter; loadHotTags clears and refills this list when the
     * server replies.
     */
    private List<TagBean> hotTags = new ArrayList<>();
    /**
     * The working selection. The selected-tag adapter draws it, isTagSelected searches it by
     * tag_id, searchTags uses it to mark results, and the exit handlers return it.
     */
    private List<TagBean> selectedTags = new ArrayList<>();
    /**
     * History, most recent first. addHistoryTag trims it to 10 entries and saves it as JSON after
     * every change.
     */
    private List<TagBean> historyTags = new ArrayList<>();
    /**
     * Holds only the incoming extra. init copies its elements into the separate selectedTags list,
     * so removing a selected tag here does not shrink this list.
     */
    private List<TagBean> initialSelectedTags = new ArrayList<TagBean>();

    /**
     * Replaced by each non-empty search response and handed to searchAdapter.
     */
    private List<TagBean> searchResults = new ArrayList<>();

    private SearchTagAdapter searchAdapter;
    private TagAdapter selectedTagAdapter;
    private TagAdapter hotTagAdapter;
    private TagAdapter historyTagAdapter;
    private Gson gson;
    /**
     * Application context, used for the search adapter and for error toasts.
     */
    private Context appContext;


    View rightTextView;
    /**
     * Subscription of the search request in flight. It is disposed before each new search and when
     * the box is emptied, so a slower, older response is not shown over newer results.
     */
    Disposable requestDisposable;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_tag_add;
    }

    @Override
    protected String getTitleText() {
        return "选择标签";
    }

    @Override
    protected void init() {
        appContext = this.getApplicationContext();
        Intent intent = this.getIntent();
        // Unchecked cast of the extra. If the extra is absent this is null, and selectedTags
        // starts empty.
        initialSelectedTags = (List<TagBean>) intent.getSerializableExtra("tagSelectedList");
        selectedTags.clear();
        if (initialSelectedTags != null && initialSelectedTags.size() > 0) {
            selectedTags.addAll(initialSelectedTags);
        }
        // Order matters here. initTagViews creates the adapters that refreshTagViews, loadHotTags
        // and loadHistoryTags notify, so it must run before them.
        initTagViews();
        bindListeners();
        loadHotTags();
        loadHistoryTags("history_tag");
    }

    public void bindListeners() {
        clear_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        search_history_clear.setOnClickListener(this);
        this.findViewById(R.id.complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.demissKeyBoard(ArticleTagAddActivity.this, searchTagEd);
                Intent intent = new Intent();
                // The list is passed as is; the cast holds because ArrayList implements
                // Serializable.
                intent.putExtra("tag_list", (Serializable) selectedTags);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        searchTagEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear and cancel buttons are shown only while the box holds at least one
                // character.
                if (s != null && s.length() > 0) {
                    clear_btn.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                } else {
                    clear_btn.setVisibility(View.GONE);
                    cancel_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text starts a new search. The keyword is trimmed, so a
                // box of only spaces gives an empty keyword; searchTags then returns early and the
                // earlier results stay on screen.
                if (!TextUtils.isEmpty(s)) {
                    String keyword = s.toString().trim();
                    searchTags(keyword);
                } else {
                    // When the box is emptied, the pending search is cancelled, the result list
                    // and the empty view are hidden, and the tag panels are redrawn.
                    if (requestDisposable != null && !requestDisposable.isDisposed()) {
                        requestDisposable.dispose();
                    }
                    search_tag_lv_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    refreshTagViews();
                }
            }
        });
        searchTagEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search or enter key re-runs the search with the untrimmed text. Returning
                // true consumes the key; with an empty box it returns false and lets the default
                // handling run.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
                        && !TextUtils.isEmpty(searchTagEd.getText())) {
                    searchTags(searchTagEd.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    //加载历史记录
    public void loadHistoryTags(final String historyTagkey) {
        // The default "" means that a missing key and a cleared history both return early, leaving
        // the visibility that refreshTagViews already set.
        String history_tag = SharedPrefUtil.get(historyTagkey, "");
        if (TextUtils.isEmpty(history_tag)) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // The TypeToken carries the generic List<TagBean> type to Gson, which the plain class
        // literal cannot.
        List<TagBean> list = gson.fromJson(history_tag, new TypeToken<List<TagBean>>() {
        }.getType());
        if (list != null) {
            // Appends rather than replaces. init calls this once, while historyTags is still
            // empty.
            historyTags.addAll(list);
        }
        if (historyTags != null && historyTags.size() > 0) {
            history_tag_layout.setVisibility(View.VISIBLE);
        } else {
            history_tag_layout.setVisibility(View.GONE);
        }
        // Needs historyTagAdapter, which is why init runs initTagViews first.
        historyTagAdapter.notifyDataChanged();
    }

    //初始化标签布局相关逻辑
    protected void initTagViews() {
        all_tag_layout.setVisibility(View.VISIBLE);
        // The adapter is created here but attached to the list view only when a search returns
        // results.
        searchAdapter = new SearchTagAdapter(appContext, searchResults);
        searchAdapter.setOnTagSelectListener(new SearchTagAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(TagBean tagBean, boolean isSelect) {
                // Only a selection changes state; a deselect event (isSelect false) just redraws
                // the list. addHistoryTag also calls refreshTagViews, so the selected panel
                // updates too.
                if (isSelect) {
                    //选中
                    if (!isTagSelected(tagBean.tag_id)) {
                        selectedTags.add(tagBean);
                        addHistoryTag("history_tag", tagBean);
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
        });
        // Asks the keyboard to capitalize every character and to turn off suggestions.
        searchTagEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        //已选标签列表
        selectedTagAdapter = new TagAdapter<TagBean>(selectedTags) {
            @Override
            public View getView(FlowLayout parent, final int position, TagBean tagBean) {
                //每个单个标签的view
                RelativeLayout tagViewRL = (RelativeLayout) LayoutInflater.from(ArticleTagAddActivity.this).inflate(R.layout.tag_item_layout_1, select_tag, false);
                TextView tag_name_tv = (TextView) tagViewRL.findViewById(R.id.tag_name_tv);
                ImageView tag_delete_btn = (ImageView) tagViewRL.findViewById(R.id.tag_delete_btn);
                tag_delete_btn.setVisibility(View.VISIBLE);
                if (tagBean != null) {
                    String tagName = tagBean.tag;
                    if (CheckUtils.isNotEmpty(tagName)) {
                        tag_name_tv.setText(tagName);
                    }
                }
                tag_delete_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the view is built. The size check stops a
                        // stale position from reading past the end if the list shrank before the
                        // redraw.
                        if (selectedTags.size() > 0 && selectedTags.size() > position) {
                            TagBean deleteTagBean = selectedTags.get(position);
                            //移除
                            selectedTags.remove(deleteTagBean);
                            //刷新适配器
                            selectedTagAdapter.notifyDataChanged();
                            //刷新相关控件
                            refreshTagViews();
                        }
                    }
                });
                return tagViewRL;
            }
        };
        select_tag.setAdapter(selectedTagAdapter);

        //推荐标签
        hotTagAdapter = new TagAdapter<TagBean>(hotTags) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                RelativeLayout tagViewRL = (RelativeLayout) LayoutInflater.from(ArticleTagAddActivity.this).inflate(R.layout.tag_item_layout_1, hot_tag, false);
                TextView tag_name_tv = (TextView) tagViewRL.findViewById(R.id.tag_name_tv);
                ImageView tag_delete_btn = (ImageView) tagViewRL.findViewById(R.id.tag_delete_btn);
                tag_delete_btn.setVisibility(View.GONE);
                if (tagBean != null) {
                    String tagName = tagBean.tag;
                    if (CheckUtils.isNotEmpty(tagName)) {
                        tag_name_tv.setText(tagName);
                    }
                }
                return tagViewRL;
            }
        };
        hot_tag.setAdapter(hotTagAdapter);
        //点击事件
        hot_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagBean tagBean = hotTags.get(position);
                if (tagBean != null) {
                    // A tag whose tag_id is already selected is ignored. Returning true marks the
                    // click as handled either way.
                    if (!isTagSelected(tagBean.tag_id)) {
                        selectedTags.add(tagBean);
                        addHistoryTag("history_tag", tagBean);
                        refreshTagViews();
                    }
                }
                return true;
            }
        });

        //历史标签
        historyTagAdapter = new TagAdapter<TagBean>(historyTags) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                RelativeLayout tagViewRL = (RelativeLayout) LayoutInflater.from(ArticleTagAddActivity.this).inflate(R.layout.tag_item_layout_1, history_tag, false);
                TextView tag_name_tv = (TextView) tagViewRL.findViewById(R.id.tag_name_tv);
                ImageView tag_delete_btn = (ImageView) tagViewRL.findViewById(R.id.tag_delete_btn);
                tag_delete_btn.setVisibility(View.GONE);
                if (tagBean != null) {
                    String tagName = tagBean.tag;
                    if (CheckUtils.isNotEmpty(tagName)) {
                        tag_name_tv.setText(tagName);
                    }
                }
                return tagViewRL;
            }
        };
        history_tag.setAdapter(historyTagAdapter);
        //点击事件
        history_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagBean tagBean = historyTags.get(position);
                if (tagBean != null) {
                    // Selecting a history tag also moves it to the front of the history through
                    // addHistoryTag.
                    if (!isTagSelected(tagBean.tag_id)) {
                        selectedTags.add(tagBean);
                        addHistoryTag("history_tag", tagBean);
                        refreshTagViews();
                    }
                }
                return true;
            }
        });

        // hotTags is normally still empty here, so the section stays hidden until loadHotTags gets
        // a reply.
        if (hotTags != null && hotTags.size() > 0) {
            hot_tag_layout.setVisibility(View.VISIBLE);
        } else {
            hot_tag_layout.setVisibility(View.GONE);
        }
        refreshTagViews();
        // Called after all views and adapters exist.
        onTagsReady();
    }

    //刷新相关控件
    public void refreshTagViews() {
        // select_tag_layout is visible in both branches; only the empty and filled panels inside
        // it are switched.
        if (selectedTags != null && selectedTags.size() > 0) {
            select_tag_no_data_layout.setVisibility(View.GONE);
            tag_has_data_layout.setVisibility(View.VISIBLE);
            select_tag_layout.setVisibility(View.VISIBLE);
        } else {
            select_tag_no_data_layout.setVisibility(View.VISIBLE);
            tag_has_data_layout.setVisibility(View.GONE);
            select_tag_layout.setVisibility(View.VISIBLE);
        }
        if (historyTags != null && historyTags.size() > 0) {
            history_tag_layout.setVisibility(View.VISIBLE);
        } else {
            history_tag_layout.setVisibility(View.GONE);
        }
        selectedTagAdapter.notifyDataChanged();
        historyTagAdapter.notifyDataChanged();
    }

    public void loadHotTags() {
        ArticleApi api = ApiClient.createApi(ArticleApi.class);
        // Asynchronous request. A null reply leaves the current list untouched, and the error
        // callback does nothing beyond its finishing check.
        ApiClient.execute(api.getRecommendTags(UserManager.getInstance().getUid()), re -> {
            if (re != null) {
                // Stops view updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (hotTags == null) {
                    hotTags = new ArrayList<>();
                }
                hotTags.clear();
                hotTags.addAll(re);
                if (hotTags.size() > 0) {
                    hot_tag_layout.setVisibility(View.VISIBLE);
                } else {
                    hot_tag_layout.setVisibility(View.GONE);
                }
                hotTagAdapter.notifyDataChanged();
            }
        }, new HttpError() {
            @Override
            public void onError(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
            }
        });
        // Runs right after the request is sent, before any reply arrives.
        refreshTagViews();
    }

    /**
     * Linear search by tag_id; it returns false for an empty selection. Example: with selected ids
     * "3" and "7", a call with "7" matches at index 1 and returns true.
     */
    public boolean isTagSelected(String tag_id) {
        boolean isSelected = false;
        if (selectedTags != null && selectedTags.size() > 0) {
            for (int i = 0; i < selectedTags.size(); i++) {
                if (tag_id.equals(selectedTags.get(i).tag_id)) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * Moves or inserts a tag at the front and saves the list. Example: history [A, B, C] and
     * selecting B removes index 1, giving [A, C]; inserting at 0 then gives [B, A, C].
     * TextUtils.equals treats two null ids as equal.
     */
    public void addHistoryTag(String historyTagkey, TagBean tagBean) {
        int index = -1;
        int size = historyTags.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(historyTags.get(i).tag_id, tagBean.tag_id)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            historyTags.remove(index);
        }
        historyTags.add(0, tagBean);
        // When an add makes the list 11 long, the oldest entry is dropped so that 10 remain.
        if (historyTags.size() > 10) {
            historyTags.remove(10);//删除最早的标签
        }
        if (gson == null) {
            gson = new Gson();
        }
        // The whole list is written on every call, so the stored JSON always matches historyTags.
        SharedPrefUtil.put(historyTagkey, gson.toJson(historyTags));
        refreshTagViews();
    }

    @Override
    public void onClick(View v) {
        // The clear button empties the box, which triggers the TextWatcher's empty branch. The
        // cancel button returns the current selection exactly as the done button does.
        switch (v.getId()) {
            case R.id.clear_btn:
                searchTagEd.setText("");
                break;
            case R.id.cancel_btn:
                KeyBoard.demissKeyBoard(ArticleTagAddActivity.this, searchTagEd);
                Intent intent = new Intent();
                intent.putExtra("tag_list", (Serializable) selectedTags);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.search_history_clear:
                // An empty string is read back by loadHistoryTags as no history.
                SharedPrefUtil.put("history_tag", "");
                historyTags.clear();
                historyTagAdapter.notifyDataChanged();
                refreshTagViews();
                break;
        }
    }

    private void searchTags(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Cancels the previous search so that only the latest keyword's response updates the list.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        ArticleApi api = ApiClient.createApi(ArticleApi.class);
        ApiClient.execute(api.getTagsBySearch(UserManager.getInstance().getUid(), keyword), result -> {
            if (isFinishing()) {
                return;
            }
            // Marks results that are already selected with state 1. Example: if selectedTags holds
            // tag_id "7" and a result has tag_id "7", that result gets state 1.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    TagBean resultBean = result.get(i);
                    for (int j = 0; j < selectedTags.size(); j++) {
                        if (resultBean.tag_id.equals(selectedTags.get(j).tag_id)) {
                            resultBean.state = 1;
                        }
                    }
                }
                search_tag_lv_layout.setVisibility(View.VISIBLE);
                empty_layout.setVisibility(View.GONE);
                searchAdapter.setKeyword(keyword);
                // The field now refers to the list from the response.
                searchResults = result;
                searchAdapter.setTags(searchResults);
                searchAdapter.notifyDataSetChanged();
                // The adapter is set again on each successful response.
                search_tag_listView.setAdapter(searchAdapter);
            } else {
                search_tag_lv_layout.setVisibility(View.GONE);
                empty_layout.setVisibility(View.VISIBLE);
            }
        }, new HttpError() {
            @Override
            public void onError(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.getInstance().showToast(appContext, msg);
            }
        }, null, disposable -> requestDisposable = disposable, null);
    }

    /**
     * Empty hook run at the end of initTagViews, once all the views and adapters exist.
     */
    public void onTagsReady() {

    }

    @Override
    protected View getCustomTitleView() {
        // Title-bar text "完成" that returns the selection, the same way as complete_btn.
        rightTextView = ViewUtil.getRightText(this, "完成",
                buildTitleParams());
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoard.demissKeyBoard(ArticleTagAddActivity.this, searchTagEd);
                Intent intent = new Intent();
                intent.putExtra("tag_list", (Serializable) selectedTags);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        return rightTextView;
    }

}
