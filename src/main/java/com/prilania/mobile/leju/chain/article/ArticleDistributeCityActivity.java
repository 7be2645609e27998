/*
 * Lets the user pick cities from a grouped channel list loaded from the server, and hands the
 * picks back to the calling screen as the activity result. init reads the group id and the
 * channels chosen earlier from the intent. initViews then sets up a vertical city list, a
 * horizontal strip of picks and a bottom sheet of removable tags, all of which show the one
 * selectedCities list. loadChannels fetches the groups, records each city's group and index, and
 * pre-selects cities whose id matches an earlier channel. Each selection change edits
 * selectedCities, then refreshes the tags, the strip and the counters through updateSelectState,
 * and submitSelection puts the list in the result and finishes.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.article.adapter.ArticleDistributeGroupListAdapter;
import com.prilania.mobile.leju.chain.article.adapter.DistributeCityChannelAdapter;
import com.prilania.mobile.leju.chain.article.adapter.DistributeCityItemAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;
import com.fenvenix.http.view.ViewControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//分销选择城市页面

public class ArticleDistributeCityActivity extends BaseTitleActivity {

    @BindView(R.id.body)
    View body;
    @BindView(R.id.select_num)
    TextView select_num;  //已选数量
    @BindView(R.id.submit_layout)
    LinearLayout submit_layout;   //同步到全网按钮
    @BindView(R.id.submit_text)
    TextView submit_text;
    @BindView(R.id.channel_bottom_layout)
    LinearLayout channel_bottom_layout;  //已选按钮的父类layout

    @BindView(2131296928)
    RecyclerView mRecycler;  //城市列表

    @BindView(R.id.select_btn_btn)
    TextView select_btn_btn;   //全选按钮
    @BindView(R.id.select_btn_layout)
    LinearLayout select_btn_layout;   //全选按钮的父类layout

    @BindView(R.id.recycler_horizontal_list)
    RecyclerView recycler_horizontal_list;


    TagFlowLayout tagLayout;//标签
    TextView selectedCountText;//已选数量
    TextView clearButton;//清空按钮
    private TagAdapter tagAdapter;

    private BottomSheetDialog bottomSheetDialog;
    private ViewControl viewControl;

    private Context context;
    private DistributeCityChannelAdapter cityAdapter;
    private DistributeCityItemAdapter selectedListAdapter;
    /**
     * Group list from the last successful load; resetCityState finds a city in it by the
     * parentPosition and childPosition stamped on that city in loadChannels.
     */
    private List<DistributeGroupChannelBean.CityChannelItemBean> channelItems = new ArrayList<>();
    /**
     * Read from the "group_id" extra and sent with the user's uid to getDistributeChannels.
     */
    public String groupId;

    /**
     * The tag adapter is built on this same list instance, and the code only ever clears, adds to
     * or removes from it in place, so the tags, the strip and the counters all read one list.
     */
    private List<DistributeGroupChannelBean.CityBean> selectedCities = new ArrayList<>(); //选中的
    //用户默认选中城市渠道列表
    List<DistributeGroupBean.ItemBean> initialSelectedChannels;


    @Override
    protected int getContentLayoutId() {
        return 2131492904;
    }

    @Override
    protected String getTitleText() {
        return "Acme全网渠道";
    }

    /**
     * Builds a sheet that neither an outside touch nor a cancel closes, so only its own back,
     * clear and submit controls act. It also assigns tagLayout, selectedCountText and clearButton,
     * which bindListeners and updateSelectState use, so it must run before them.
     */
    public void initDialog() {
        bottomSheetDialog = new BottomSheetDialog(ArticleDistributeCityActivity.this);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        View sheetView = LayoutInflater.from(ArticleDistributeCityActivity.this).inflate(2131492974, null);
        TextView top_back = (TextView) sheetView.findViewById(2131296491);
        View selected_submit_layout = sheetView.findViewById(2131296497);
        tagLayout = (TagFlowLayout) sheetView.findViewById(R.id.id_flowlayout);
        selectedCountText = (TextView) sheetView.findViewById(2131296496);
        clearButton = (TextView) sheetView.findViewById(2131296492);

        //清空所有选择
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list, unchecks every city in the vertical list and turns off
                // select-all, then refreshes each view that shows the picks.
                selectedCities.clear();
                cityAdapter.deselectAll();
                select_btn_btn.setSelected(false);
                tagAdapter.notifyDataChanged();
                selectedListAdapter.setItems(selectedCities);
                updateSelectState(0);
            }
        });
        //同步全网
        selected_submit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        //返回
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select_num's click hid the bottom bar while the sheet was open, so closing the
                // sheet shows it again.
                bottomSheetDialog.dismiss();
                channel_bottom_layout.setVisibility(View.VISIBLE);
            }
        });

        bottomSheetDialog.setContentView(sheetView);
    }


    /**
     * Both adapters start with no data until loadChannels fills them. The order matters:
     * initDialog creates tagLayout before bindListeners attaches the tag adapter to it, and
     * loading starts only after the listeners exist.
     */
    protected void initViews() {
        //纵向列表
        cityAdapter = new DistributeCityChannelAdapter(context, null);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(cityAdapter);
        //横向列表
        selectedListAdapter = new DistributeCityItemAdapter(context, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_horizontal_list.setLayoutManager(layoutManager);
        recycler_horizontal_list.setAdapter(selectedListAdapter);

        // This view submits too, just like submit_layout and the sheet's submit button.
        findViewById(2131296608).setOnClickListener((v) -> {
            submitSelection();
        });
        initDialog();
        bindListeners();
        loadChannels();
    }


    @Override
    protected void init() {
        // Must be set before initViews, because the adapters and updateSelectState use it.
        context = getApplicationContext();
        groupId = getIntent().getStringExtra("group_id");
        // Null when the caller sent no such extra; loadChannels checks for that before matching.
        initialSelectedChannels = (List<DistributeGroupBean.ItemBean>) getIntent().getSerializableExtra("channelSelectedList");
        initViews();
    }

    /**
     * 加载城市渠道
     */
    public void loadChannels() {
        ArticleApi articleApi = ApiClient.createApi(ArticleApi.class);
        // A new view control over body is made on each load and given to the request; on success
        // the callback marks it complete or empty.
        viewControl = ViewControlUtil.create2View(body);
        ApiClient.execute(articleApi.getDistributeChannels(UserManager.getInstance().getUid(), groupId), bean -> {
            if (bean != null) {
                // Skips all view work if the screen is already closing when the response arrives.
                if (isFinishing()) return;
                if (bean.city_list != null && bean.city_list.size() > 0) {
                    viewControl.onComplete();
                    channelItems = bean.city_list;
                    // Picks are rebuilt from the initial channels on each load, so a reload does
                    // not duplicate them.
                    selectedCities.clear();
                    for (int i = 0; i < channelItems.size(); i++) {
                        DistributeGroupChannelBean.CityChannelItemBean childrenBean = channelItems.get(i);
                        if (childrenBean.city_list != null) {
                            for (int j = 0; j < childrenBean.city_list.size(); j++) {
                                DistributeGroupChannelBean.CityBean cityBean = childrenBean.city_list.get(j);  //父 ，子类位置
                                // For example, the third city of the second group gets
                                // parentPosition 1 and childPosition 2, the indexes resetCityState
                                // later uses to find it.
                                cityBean.parentPosition = i;
                                cityBean.childPosition = j;
                                String userSelectedId = cityBean.id;
                                if (initialSelectedChannels != null) {
                                    for (int k = 0; k < initialSelectedChannels.size(); k++) {
                                        // The city is added once for each initial channel with the
                                        // same id, so an id that appears twice in that list adds
                                        // the city twice.
                                        if ((userSelectedId != null) && userSelectedId.equals(initialSelectedChannels.get(k).id)) {
                                            cityBean.isSelect = "1";
                                            selectedCities.add(cityBean);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    tagAdapter.notifyDataChanged();
                    //横向列表适配器
                    selectedListAdapter.setItems(selectedCities);
                    //刷新选中状态
                    updateSelectState(0);
                    //纵向列表适配器
                    cityAdapter.setItems(bean.city_list);
                } else {
                    // An empty or missing city list shows the empty state. A null bean changes
                    // nothing.
                    viewControl.onEmpty();
                }
            }
        }, new HttpError() {
            @Override
            public void onError(int code, String msg) {
                if (isFinishing()) return;
                ToastUtils.getInstance().showToast(context, msg);
            }
        }, viewControl);
    }

    protected void bindListeners() {
        cityAdapter.setListener(new DistributeCityChannelAdapter.OnCitySelectListener() {
            @Override
            public void onSelect(DistributeGroupChannelBean.CityBean item, boolean isSelect) {
                if (isSelect) {
                    // The contains check keeps a city from being listed twice if the adapter
                    // reports it as selected again.
                    if (!selectedCities.contains(item)) {
                        selectedCities.add(item);
                    }
                } else {
                    selectedCities.remove(item);
                }
                tagAdapter.notifyDataChanged();
                selectedListAdapter.setItems(selectedCities);
                updateSelectState(0);
            }
        });
        //横列表删除
        selectedListAdapter.setListener(new DistributeCityItemAdapter.OnCityItemClickListener() {
            @Override
            public void onCityClick(DistributeGroupChannelBean.CityBean item) {
                if (selectedCities.size() > 0) {
                    selectedCities.remove(item);
                    // Clears the city's flag in channelItems so the vertical list also shows it as
                    // unchecked.
                    resetCityState(item);
                    tagAdapter.notifyDataChanged();
                    selectedListAdapter.setItems(selectedCities);
                    updateSelectState(0);
                }
            }
        });

        //全选/取消全选
        select_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own selected state decides whether this click selects or clears
                // everything.
                if (select_btn_btn.isSelected()) {
                    selectedCities.clear();
                    cityAdapter.deselectAll();
                    select_btn_btn.setSelected(false);
                    tagAdapter.notifyDataChanged();
                    selectedListAdapter.setItems(selectedCities);
                    updateSelectState(0);
                } else {
                    select_btn_btn.setSelected(true);
                    cityAdapter.selectAll();
                    // Cleared before addAll so cities already picked are not added a second time.
                    selectedCities.clear();
                    selectedCities.addAll(cityAdapter.getAllCities());
                    tagAdapter.notifyDataChanged();
                    selectedListAdapter.setItems(selectedCities);
                    updateSelectState(1);
                }
            }
        });

        //弹窗横向列表适配器
        tagAdapter = new TagAdapter<DistributeGroupChannelBean.CityBean>(selectedCities) {
            @Override
            public View getView(FlowLayout parent, int position, DistributeGroupChannelBean.CityBean t) {
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ArticleDistributeCityActivity.this).inflate(2131493021,
                        tagLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.item_tag_text);
                ImageView imageView = (ImageView) view.findViewById(R.id.item_delete_btn);
                imageView.setVisibility(View.VISIBLE);
                if (t != null) {
                    String cityName = t.name;
                    if (CheckUtils.isNotEmpty(cityName))
                        textView.setText(cityName);
                }
                //删除选择的城市
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedCities.size() > 0) {
                            // position is captured when the tag is drawn, so the size check guards
                            // against a list that has shrunk since then.
                            if (selectedCities.size() > position) {  //防越界
                                DistributeGroupChannelBean.CityBean cityBean = selectedCities.get(position);
                                // The city is read by position and reset before it is removed,
                                // because removing it first would shift the index.
                                resetCityState(cityBean);
                                selectedCities.remove(position);
                                tagAdapter.notifyDataChanged();
                                selectedListAdapter.setItems(selectedCities);
                                updateSelectState(0);
                            }
                        }
                    }
                });
                return view;
            }
        };
        tagLayout.setAdapter(tagAdapter);

        //底部选中列表
        select_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initViews normally builds the dialog already; the else branch covers a missing
                // one.
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.show();
                } else {
                    initDialog();
                    bottomSheetDialog.show();
                }
                channel_bottom_layout.setVisibility(View.GONE);
            }
        });

        //同步到全网
        submit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

    }


    /**
     * The result carries the picked cities under "channelList" and the group channel type under
     * "channelType". The sheet is dismissed before finish if it is showing.
     */
    public void submitSelection() {
        //分销到全网
        Intent intent = new Intent();
        //渠道名称和渠道ID
        intent.putExtra("channelList", (Serializable) selectedCities);
        //渠道列表的类型
        intent.putExtra("channelType", ArticleDistributeGroupListAdapter.ItemType.LEJUGROUP.value);
        setResult(Activity.RESULT_OK, intent);
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        finish();
    }

    /**
     * A status of 1 forces select-all on. Any other value turns it off, unless every city in the
     * adapter is selected: with 5 cities and 5 picked, the button ends up selected even when 0 was
     * passed. With no picks the submit bar is disabled and greyed, select_num is hidden, and the
     * sheet count reads (0).
     */
    public void updateSelectState(int stauts) {
        if (stauts == 1) {
            select_btn_btn.setSelected(true);
        } else {
            select_btn_btn.setSelected(false);
        }
        if (selectedCities != null && selectedCities.size() > 0) {
            select_num.setVisibility(View.VISIBLE);
            int selectedCitysCount = selectedCities.size();
            //同步到全网、已选
            submit_layout.setSelected(true);
            submit_layout.setEnabled(true);
            submit_text.setTextColor(context.getResources().getColor(R.color.white));
            // The counters read the label followed by the count in brackets, for example "(3)"
            // after three picks.
            select_num.setText(context.getResources().getString(2131624084) + "(" + String.valueOf(selectedCitysCount) + ")");
            selectedCountText.setText(context.getResources().getString(2131624085) + "(" + String.valueOf(selectedCitysCount) + ")");
            //判断当前列表是否全选
            if (cityAdapter.getAllCities() != null) {
                int allCitysCount = cityAdapter.getAllCities().size();
                // The non-zero check keeps an empty adapter and an empty selection from counting
                // as all selected.
                if ((allCitysCount != 0) && (allCitysCount == selectedCities.size())) {
                    select_btn_btn.setSelected(true);
                }
            }
        } else {
            select_num.setVisibility(View.GONE);
            //提交置为不可点击
            submit_layout.setSelected(false);
            submit_layout.setEnabled(false);
            submit_text.setTextColor(context.getResources().getColor(2131099733));
            selectedCountText.setText(context.getResources().getString(2131624085) + "(" + String.valueOf(0) + ")");
        }
    }

    //重置城市选中状态
    public void resetCityState(DistributeGroupChannelBean.CityBean cityBean) {
        // Finds the city in channelItems by its stored indexes and sets isSelect to "0" there. It
        // returns early, without refreshing the list, on a null city, an empty group list or a
        // group index out of range.
        if (cityBean == null)
            return;
        //必要的判空可以避免错误
        if (channelItems == null || channelItems.size() <= 0) {
            return;
        }
        if (channelItems.size() <= cityBean.parentPosition)
            return;
        DistributeGroupChannelBean.CityChannelItemBean cityChannelItemBean = channelItems.get(cityBean.parentPosition);
        if (cityChannelItemBean != null) {
            List<DistributeGroupChannelBean.CityBean> city_list = cityChannelItemBean.city_list;
            if (city_list != null && city_list.size() > 0) {
                if (city_list.size() > cityBean.childPosition) {  //防越界
                    city_list.get(cityBean.childPosition).isSelect = "0";
                }
            }
        }
        // Redraws the vertical list so the unchecked state shows.
        cityAdapter.notifyDataSetChanged();
    }

}
