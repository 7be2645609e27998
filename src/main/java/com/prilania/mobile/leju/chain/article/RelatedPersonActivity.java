/*
 * Lists the persons that the server returns for the current user and lets the user check and
 * uncheck them, keeping the checked ones in selectedList. Entries passed in under
 * "personSelectedList" are pre-checked by matching news_id. The done button returns selectedList
 * under the same key with RESULT_OK and closes the screen. init stores the context and the
 * incoming list, and then setupViews builds the views and starts the first load.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.adapter.RelatedPersonAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedPersonActivity extends BaseTitleActivity {

    @BindView(R.id.listView)
    RecyclerView listView;

    @BindView(R.id.load_layout)
    protected LoadLayout loadLayout;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private RelatedPersonAdapter adapter;
    /**
     * Persons currently checked, in the order they were checked; this list is what the done button
     * returns.
     */
    private List<RelatedPersonBean> selectedList = new ArrayList<>();
    /**
     * The caller's earlier selection; it is null when the intent has no "personSelectedList"
     * extra, and then nothing is pre-checked.
     */
    private List<RelatedPersonBean> initialSelected;
    private Context context;
    public Activity activity;

    @Override
    protected String getTitleText() {
        return "关联人物";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_person;
    }

    protected void setupViews() {
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list is cast to Serializable so it can go in the result intent; the caller
                // reads it back under "personSelectedList".
                intent.putExtra("personSelectedList", (Serializable) RelatedPersonActivity.this.selectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Inflated with a null parent because LoadLayout takes the view as its empty-state layout.
        View view = LayoutInflater.from(context).inflate(R.layout.blank_view, null);
        loadLayout.setEmptyViewLayoutFill(view);
        adapter = new RelatedPersonAdapter(activity, null);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.setListener(new RelatedPersonAdapter.OnRelatedPersonSelectListener() {
            @Override
            public void onSelect(RelatedPersonBean relatedPersonBean,boolean check) {
                // contains() relies on RelatedPersonBean.equals, so checking an item that is
                // already held does not add it a second time, and unchecking removes one match.
                if(check){
                    if(!selectedList.contains(relatedPersonBean)) {
                        selectedList.add(relatedPersonBean);
                    }
                }else{
                    selectedList.remove(relatedPersonBean);
                }
            }
        });
        // Pull-to-refresh and load-more are both off, so the list comes only from
        // loadRelatedPersons.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        // Tapping the error view runs the same load again.
        loadLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRelatedPersons();
            }
        });
        loadRelatedPersons();
    }

    public void loadRelatedPersons(){
        ArticleApi api = ApiClient.createApi(ArticleApi.class);
        loadLayout.showLoading();
        // Asks for the persons tied to the current user's uid; a null body changes nothing, an
        // empty list shows the empty view, and a failure shows the error view.
        ApiClient.execute(api.getRelatedPersons(UserManager.getInstance().getUid()), personInfoBeanList -> {
            if (personInfoBeanList != null) {
                if(isFinishing()){
                    return;
                }
                if(personInfoBeanList.size()>0){
                    loadLayout.hideAll();
                    for(int index=0;index<personInfoBeanList.size();index++){
                        RelatedPersonBean bean=personInfoBeanList.get(index);
                        String cId=bean.news_id;
                        // A bean is pre-checked when its non-null news_id equals that of an entry
                        // in initialSelected. For example, if initialSelected holds news_id "7",
                        // the server item with news_id "7" gets state 1 and is added to
                        // selectedList once for each matching entry.
                        if(initialSelected!=null) {
                            // Mark persons that were already selected before opening this screen
                            for (int i = 0; i < initialSelected.size(); i++) {
                                boolean select = cId != null && cId.equals(initialSelected.get(i).news_id);
                                if (select) {
                                    bean.state = 1;
                                    selectedList.add(bean);
                                }
                            }
                        }
                    }
                    // Items are handed to the adapter only after state is set, so pre-checked rows
                    // appear checked right away.
                    adapter.setItems(personInfoBeanList);
                }else{
                    loadLayout.showEmpty();
                }
            }
        }, new HttpError() {
            @Override
            public void onError(int i, String s) {
                if(isFinishing()){
                    return;
                }
                loadLayout.showError();
            }
        });
    }


    @Override
    protected void init() {
        context = getApplicationContext();
        activity = this;
        // Unchecked cast of the extra; it is null when the caller sent none.
        initialSelected=(List<RelatedPersonBean>) getIntent().getSerializableExtra("personSelectedList");
        setupViews();
    }
}
