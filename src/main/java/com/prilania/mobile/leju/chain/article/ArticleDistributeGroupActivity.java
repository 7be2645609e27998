/*
 * Shows the channel groups an article can be distributed to, lets the user tick a group or edit
 * its channels, and posts the chosen channels to the server. init reads the article id and calls
 * setupViews, which wires the adapter listener and the submit button and then calls loadGroups; a
 * non-empty fetched list becomes groupList and is handed to the adapter. Each group's channeList
 * holds its current selection: a checkbox sets or clears it, and an edit screen's result replaces
 * it. Edit screens are started with the group's list position as request code, which
 * onActivityResult uses to find the group again. submitDistribution turns every group with
 * channels into a PostDistributeBean, serializes the list with Gson and sends it with the article
 * id.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.adapter.ArticleDistributeGroupListAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.article.bean.PostDistributeBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.google.gson.Gson;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;
import com.fenvenix.http.view.ViewControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 分发渠道组
public class ArticleDistributeGroupActivity extends BaseTitleActivity {

    /**
     * Passed to ViewControlUtil.create2View in loadGroups, which gives the control that the group
     * request's complete or empty state is shown through.
     */
    @BindView(R.id.body)
    protected View body;
    @BindView(R.id.distribute_article_count)
    TextView distribute_article_count;//已选择N个渠道
    @BindView(R.id.distribute_article)
    View distribute_article;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Built in setupViews with no items; loadGroups fills it, and its getItems is what
     * submitDistribution reads.
     */
    private ArticleDistributeGroupListAdapter adapter;

    /**
     * Application context set in init; used for toasts and as the result screen intent's context.
     */
    private Context context;
    /**
     * Set to this in init before setupViews runs, since the adapter and both edit intents are
     * built from it.
     */
    public Activity activity;

    /**
     * Read from the "articleid" extra; submitDistribution does nothing while it is null or empty.
     */
    private String articleId;//文章id

    private ViewControl viewControl;

    /**
     * Null until loadGroups receives a non-empty list; onActivityResult indexes it by request
     * code, so a result arriving before that is dropped.
     */
    List<DistributeGroupBean.DistributeGroupItemBean> groupList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_distribute_group;
    }

    /**
     * Sums the sizes of all groups' channel lists, skipping null ones. Example: groups holding 3,
     * null and 1 channels give a count of 4. A group ticked by checkbox holds one placeholder
     * item, so it adds 1.
     */
    public void updateSelectedCount() {
        int count = 0;
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                List<DistributeGroupBean.ItemBean> channelList = groupList.get(i).channeList;
                if (channelList != null && channelList.size() > 0) {//不为空，而且有条目
                    count += channelList.size();
                }
            }
        }
        distribute_article_count.setText("已选择" + count + "个渠道");
    }

    @Override
    protected String getTitleText() {
        return "一键分发主流平台";
    }

    /**
     * Runs from init after activity is assigned, and ends by starting the group request.
     */
    protected void setupViews() {
        adapter = new ArticleDistributeGroupListAdapter(activity, null);
        adapter.setListener(new ArticleDistributeGroupListAdapter.GroupSelectListener() {
            @Override
            public void onGroupAction(int position, DistributeGroupBean.DistributeGroupItemBean itemBean, String type) {//点击编辑
                // LEJUGROUP groups open the city picker and others the channel picker; both
                // receive the group id and its current channel list so the picker can show the
                // existing choice. The list position becomes the request code that
                // onActivityResult maps back to the group.
                if (ArticleDistributeGroupListAdapter.ItemType.LEJUGROUP.value.equals(type)) {//乐居
                    Intent ljIntent = new Intent(activity, ArticleDistributeCityActivity.class);
                    ljIntent.putExtra("group_id", itemBean.id);
                    ljIntent.putExtra("channelSelectedList", (Serializable) itemBean.channeList);//集合必须实现Serializable接口
                    activity.startActivityForResult(ljIntent, position);
                } else {//非乐居
                    Intent intent = new Intent(activity, ArticleDistributeChannelActivity.class);
                    intent.putExtra("group_id", itemBean.id);
                    intent.putExtra("channelSelectedList", (Serializable) itemBean.channeList);//集合必须实现Serializable接口
                    activity.startActivityForResult(intent, position);
                }
            }

            @Override
            public void onItemSelected(DistributeGroupBean.DistributeGroupItemBean itemBean, boolean isSelected) {//选框状态改变
                //itemBean是否选中的数据 isSelected是否选中
                List<DistributeGroupBean.ItemBean> channelList = new ArrayList<DistributeGroupBean.ItemBean>();
                // Ticking replaces the group's list with a single ItemBean whose fields keep their
                // defaults, so the group counts as one channel and is included on submit;
                // unticking sets the list to null, dropping the group from both the count and the
                // submission.
                if (itemBean != null) {
                    if (isSelected) {//选中
                        channelList.add(new DistributeGroupBean.ItemBean());
                        itemBean.channeList = channelList;//产生新的集合，从头部插入
                    } else {
                        itemBean.channeList = null;
                    }
                }
                updateSelectedCount();
            }
        });
        distribute_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDistribution();
            }
        });
        listView.setAdapter(adapter);
        loadGroups();
    }


    @Override
    protected void init() {
        context = getApplicationContext();
        activity = this;
        articleId = getIntent().getStringExtra("articleid");
        setupViews();
    }

    //请求分发渠道组
    public void loadGroups() {
        // A fresh view control is made on each call and given both to ApiClient.execute and to the
        // success callback below.
        ArticleApi api = ApiClient.createApi(ArticleApi.class);
        viewControl = ViewControlUtil.create2View(body);
        ApiClient.execute(api.getDistributeGroups(UserManager
                        .getInstance().getUid()),
                (DistributeGroupBean distributeGroupBean) -> {
                    // A null response returns here, leaving groupList and the view control
                    // untouched by this callback.
                    if (distributeGroupBean == null)
                        return;
                    // The response can arrive after the screen started closing; no UI is touched
                    // then.
                    if (this.isFinishing())
                        return;
                    // Only a non-empty list replaces groupList; a null or empty list shows the
                    // empty state and keeps any earlier groupList.
                    if (distributeGroupBean.list != null && distributeGroupBean.list.size() > 0) {
                        viewControl.onComplete();
                        groupList = distributeGroupBean.list;
                        adapter.setItems(groupList);
                    } else {
                        viewControl.onEmpty();
                    }
                },
                (int code, String message) -> {
                    if (this.isFinishing())
                        return;
                    // A failure only shows the server message; groupList stays as it was.
                    ToastUtils.getInstance().showToast(context, message);
                }, viewControl);

    }

    //提交已选择渠道分发
    public void submitDistribution() { //开始创建json数据，传给后台
        // Without an article id nothing is built or sent.
        if (TextUtils.isEmpty(articleId))
            return;
        List<PostDistributeBean> jsonBeanList = new ArrayList<PostDistributeBean>();//获取所有的item

        List<DistributeGroupBean.DistributeGroupItemBean> dataList = adapter.getItems();
        // For each group, copies every channel's id, and city_pub where present, into a
        // PostDistributeBean.ItemBeanInfo.
        for (int i = 0; i < dataList.size(); i++) {
            DistributeGroupBean.DistributeGroupItemBean groupBean = dataList.get(i);
            PostDistributeBean itemBean = new PostDistributeBean();
            itemBean.group_id = groupBean.id;//每个item
            List<PostDistributeBean.ItemBeanInfo> channelItems = new ArrayList<PostDistributeBean.ItemBeanInfo>();
            List<DistributeGroupBean.ItemBean> channelList = groupBean.channeList;
            if (channelList != null) {
                for (int j = 0; j < channelList.size(); j++) {
                    DistributeGroupBean.ItemBean channelBean = channelList.get(j);
                    PostDistributeBean.ItemBeanInfo channelItemBean = new PostDistributeBean.ItemBeanInfo();
                    channelItemBean.id = channelBean.id;
                    // city_pub is only filled from city-picker results, so for other channels the
                    // field keeps its default.
                    if (!TextUtils.isEmpty(channelBean.city_pub)) //可能会有city_pub的
                        channelItemBean.city_pub = channelBean.city_pub;
                    channelItems.add(channelItemBean);
                }
            }

            // Groups without channels are left out. FINACEGROUP groups are sent with a null list,
            // i.e. only their group id; others carry their channel list. Example: a finance group
            // with 2 channels is sent as just its group_id.
            if (channelItems.size() > 0) {//有子项
                if (ArticleDistributeGroupListAdapter.ItemType.FINACEGROUP.value.equals(groupBean.style)) {//券商组
                    itemBean.list = null;
                    jsonBeanList.add(itemBean);
                } else {
                    itemBean.list = channelItems;
                    jsonBeanList.add(itemBean);
                }
            }

        }
        // If no group had channels, the user is told and no request is made.
        if (jsonBeanList.size() <= 0) {
            ToastUtils.getInstance().showToast(context, "分发渠道不能为空");
            return;
        }
        //将数据转为json字符串
        Gson gson = new Gson();
        String jsonData = gson.toJson(jsonBeanList);
        Logger.i("jsonData==============" + jsonData);

        // Posts the user id, article id and the JSON string.
        ApiClient.execute(ApiClient.createApi(ArticleApi.class)
                        .addDistribute(UserManager.getInstance().getUid(), articleId, jsonData),
                entity -> {
                    if (entity == null)
                        return;
                    if (this.isFinishing())
                        return;
                    // On success opens the result screen with the response and source "3", then
                    // finishes so back navigation skips this screen.
                    Intent intent = new Intent(this.context, ArticleResultActivity.class);
                    intent.putExtra("resultbean", entity);
                    intent.putExtra("source", "3");
                    startActivity(intent);
                    finish();
                }, new HttpError() {
                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        if (ArticleDistributeGroupActivity.this.isFinishing())
                            return;
                        ToastUtils.getInstance().showToast(context, errorMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes anything; a cancelled picker leaves the selection as
        // it was.
        if (resultCode == RESULT_OK && data != null) {
            String channelType = data.getStringExtra("channelType");
            // channelType tells which picker answered: ALLGROUP returns channel items with id and
            // name, LEJUGROUP returns cities that also carry city_pub. Any other type changes no
            // group but still recounts below.
            if (ArticleDistributeGroupListAdapter.ItemType.ALLGROUP.value.equals(channelType)) {//全网
                List<DistributeGroupChannelBean.channelItemBean> itemBeanList = (List<DistributeGroupChannelBean.channelItemBean>) data.getSerializableExtra("channelList");
                // The request code is the list position sent by onGroupAction; the size check
                // drops results when groupList is absent or too short.
                if (itemBeanList != null && groupList != null && requestCode < groupList.size()) {
                    DistributeGroupBean.DistributeGroupItemBean itemBean = groupList.get(requestCode);
                    if (itemBean != null) {
                        // A new list replaces the group's selection rather than merging with it;
                        // an empty result leaves the group with zero channels, so it is counted as
                        // 0 and skipped on submit.
                        List<DistributeGroupBean.ItemBean> channelList = new ArrayList<DistributeGroupBean.ItemBean>();
                        for (int i = 0; i < itemBeanList.size(); i++) {
                            DistributeGroupBean.ItemBean item = new DistributeGroupBean.ItemBean();
                            item.id = itemBeanList.get(i).id;
                            item.name = itemBeanList.get(i).name;
                            channelList.add(item);
                        }
                        itemBean.channeList = channelList;
                    }
                }
            } else if (ArticleDistributeGroupListAdapter.ItemType.LEJUGROUP.value.equals(channelType)) {//乐居
                List<DistributeGroupChannelBean.CityBean> itemBeanList = (List<DistributeGroupChannelBean.CityBean>) data.getSerializableExtra("channelList");
                if (itemBeanList != null && groupList != null && requestCode < groupList.size()) {
                    DistributeGroupBean.DistributeGroupItemBean itemBean = groupList.get(requestCode);
                    if (itemBean != null) {
                        List<DistributeGroupBean.ItemBean> channelList = new ArrayList<DistributeGroupBean.ItemBean>();
                        for (int i = 0; i < itemBeanList.size(); i++) {
                            DistributeGroupBean.ItemBean item = new DistributeGroupBean.ItemBean();
                            item.id = itemBeanList.get(i).id;
                            item.name = itemBeanList.get(i).name;
                            // city_pub is kept so submitDistribution can send it for this channel.
                            item.city_pub = itemBeanList.get(i).city_pub;
                            channelList.add(item);
                        }
                        itemBean.channeList = channelList;
                    }
                }
            }
            // Recount and redraw after every OK result so the label and rows match the updated
            // lists.
            updateSelectedCount();
            adapter.notifyDataSetChanged();
        }
    }

}
