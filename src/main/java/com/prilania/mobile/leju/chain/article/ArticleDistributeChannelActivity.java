/*
 * Lets the user pick distribution channels for a group and hands the picks back to the launching
 * screen. init reads the group id and any earlier picks from the intent. initAdapters then sets up
 * a two-column grid of all channels, a horizontal strip of picked ones and a bottom-sheet tag
 * list, attaches the listeners and starts the network load. The grid, strip, tags and counters all
 * read the shared selectedChannels list, so each handler that changes it refreshes the tag
 * adapter, resets the strip and calls updateSelectionState. submitSelection puts that list into
 * the result and finishes.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.article.adapter.ArticleDistributeGroupListAdapter;
import com.prilania.mobile.leju.chain.article.adapter.DistributeChannelItemAdapter;
import com.prilania.mobile.leju.chain.article.adapter.DistributeGroupChannelAdapter;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.article.view.SpaceItemDecoration;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.utils.Logger;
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

/** 全网渠道页面 */
public class ArticleDistributeChannelActivity extends BaseTitleActivity {
	@BindView(R.id.body)
	View body;
	@BindView(R.id.surplus_num)
	TextView surplus_num;
	@BindView(R.id.desc_layout)
	LinearLayout desc_layout;
	@BindView(R.id.desc)
	TextView desc;
	@BindView(R.id.select_num)
	TextView select_num;
	@BindView(R.id.submit_layout)
	LinearLayout submit_layout;
	@BindView(R.id.submit_text)
	TextView submit_text;
	@BindView(R.id.channel_bottom_layout)
	LinearLayout channel_bottom_layout;
	@BindView(R.id.list)
	RecyclerView mRecycler;
	/**
	 * Application context set in init, used for adapters, toasts and resource lookups.
	 */
	private Context context;
	/**
	 * Read from the "group_id" extra and sent with the channel request.
	 */
	public String groupId;
	/**
	 * Earlier picks from the "channelSelectedList" extra, null when absent; loaded channels whose
	 * id matches one of these start out selected.
	 */
	List<DistributeGroupBean.ItemBean> intentSelectedList;
	@BindView(R.id.select_btn_btn)
	TextView select_btn_btn;
	@BindView(R.id.select_btn_layout)
	LinearLayout select_btn_layout;
	@BindView(R.id.recycler_horizontal_list)
	RecyclerView recycler_horizontal_list;
	private DistributeChannelItemAdapter selectedAdapter;

	/**
	 * Replaced by the server list on load; deselectChannel indexes it by each item's position
	 * field, and updateSelectionState compares its size with selectedChannels.
	 */
	private List<DistributeGroupChannelBean.channelItemBean> channelList = new ArrayList<DistributeGroupChannelBean.channelItemBean>();
	/**
	 * Built by showChannelDialog as non-cancelable, so it closes only through its cancel or
	 * confirm controls or submitSelection.
	 */
	private BottomSheetDialog channelDialog;
	/**
	 * This, tagFlowLayout and clearButton live inside the dialog layout and are found by hand in
	 * showChannelDialog, not bound by ButterKnife.
	 */
	TextView selectedCountView;
	TagFlowLayout tagFlowLayout;
	private ViewControl viewControl;
	/**
	 * 当前选中的分发账号
	 */
	private List<DistributeGroupChannelBean.channelItemBean> selectedChannels = new ArrayList<DistributeGroupChannelBean.channelItemBean>();
	TextView clearButton;
	/**
	 * Created in bindListeners over selectedChannels itself, so notifyDataChanged redraws from the
	 * live list.
	 */
	private TagAdapter tagAdapter;
	private DistributeGroupChannelAdapter channelAdapter;





	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_article_distribute_channel;
	}

	@Override
	protected String getTitleText() {
		return "全网渠道";
	}

	/**
	 * Order matters: the adapters must exist before bindListeners sets their listeners, and
	 * showChannelDialog must run before bindListeners because it assigns tagFlowLayout, which
	 * bindListeners hands the tag adapter. loadChannelData runs last because its callback uses
	 * tagAdapter.
	 */
	protected void initAdapters() {
		//渠道adapter
		channelAdapter = new DistributeGroupChannelAdapter(context, null);

		GridLayoutManager groupLayoutManager = new GridLayoutManager(this, 2);
		mRecycler.setLayoutManager(groupLayoutManager);
		SpaceItemDecoration decoration = new SpaceItemDecoration(this, R.dimen.divider);
		mRecycler.addItemDecoration(decoration);
		mRecycler.setAdapter(channelAdapter);

		//头部选择的渠道adapter
		selectedAdapter = new DistributeChannelItemAdapter(context, null);
		LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
		selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_horizontal_list.setLayoutManager(selectedLayoutManager);
		recycler_horizontal_list.setAdapter(selectedAdapter);

		//返回
		View header_back_btn = findViewById(R.id.header_back_btn);
		// The title-bar back button submits rather than discarding, so leaving this way still
		// returns the current picks with RESULT_OK.
		header_back_btn.setOnClickListener(v -> {
			submitSelection();
		});
		showChannelDialog();
		bindListeners();
		loadChannelData();
	}

	/**
	 * Only builds and fills the sheet; select_num's click handler is what shows it.
	 */
	public void showChannelDialog() {
		channelDialog = new BottomSheetDialog(this);
		channelDialog.setCanceledOnTouchOutside(false);
		channelDialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.distribute_channel_layout, null);
		TextView cancel = view.findViewById(R.id.cancel);
		View confirm = view.findViewById(R.id.confirm);
		tagFlowLayout = view.findViewById(R.id.tagFlowLayout);
		selectedCountView = view.findViewById(R.id.selected_count);
		clearButton = view.findViewById(R.id.clearButton);

		//清空选中的渠道
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the shared list, clears every grid flag and turns select-all off, then
				// refreshes both selection views and the counters.
				selectedChannels.clear();
				channelAdapter.deselectAll();
				select_btn_btn.setSelected(false);
				tagAdapter.notifyDataChanged();
				selectedAdapter.setItems(selectedChannels);
				updateSelectionState(0);
			}
		});
		//完成选择渠道
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelection();
			}
		});
		//关闭弹框
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the sheet and restores the bottom bar hidden when it opened; the
				// selection is kept.
				channelDialog.dismiss();
				channel_bottom_layout.setVisibility(View.VISIBLE);
			}
		});
		channelDialog.setContentView(view);
	}


	@Override
	protected void init() {
		context = getApplicationContext();
		groupId = getIntent().getStringExtra("group_id");
		// Unchecked cast of the serialized extra; stays null if the caller sent none.
		intentSelectedList = (List<DistributeGroupBean.ItemBean>) getIntent().getSerializableExtra("channelSelectedList");
		initAdapters();
	}

	public void loadChannelData() {

		ArticleApi api = ApiClient.createApi(ArticleApi.class);
		// Passed to execute below so it tracks the request over body; the success path reports
		// onComplete or onEmpty itself.
		viewControl = ViewControlUtil.create2View(body);

		ApiClient.execute(api.getDistributeChannels(UserManager.getInstance().getUid(), groupId), data -> {
			if (data != null) {
				Logger.e("data============" + data);
				// Skips view updates once the activity is finishing.
				if (isFinishing()) return;

				if (data.list != null && data.list.size() > 0) {
					//加载完成
					viewControl.onComplete();
					//剩余可分发平台数量提示
					if (TextUtils.isEmpty(data.surplus_platform_desc)) {
						surplus_num.setVisibility(View.GONE);
					} else {
						surplus_num.setVisibility(View.VISIBLE);
						surplus_num.setText(data.surplus_platform_desc);
					}
					//	分发说明文字
					if (TextUtils.isEmpty(data.desc)) {
						desc_layout.setVisibility(View.GONE);
					} else {
						desc_layout.setVisibility(View.VISIBLE);
						desc.setText(data.desc);
					}
					channelList = data.list;
					// Rebuilt from scratch so a reload does not keep stale entries.
					selectedChannels.clear();
					for (int i = 0; i < data.list.size(); i++) {
						DistributeGroupChannelBean.channelItemBean channelItemBean = data.list.get(i);
						// Stores the grid index so deselectChannel(model.position) later finds the
						// same item in channelList; the third channel, for example, gets position
						// 2.
						channelItemBean.position = i;//设置当前item所在的adapter的position
						String id = channelItemBean.id;
						if (intentSelectedList !=null){
							//回显选中的渠道数据
							for (int j = 0; j < intentSelectedList.size(); j++) {
								// Matches by id against every earlier pick, so an id that appears
								// twice in intentSelectedList adds the same channel twice.
								if (id != null && id.equals(intentSelectedList.get(j).id)) {
									channelItemBean.isSelect = "1";
									selectedChannels.add(channelItemBean);
								}
							}
						}

					}
					tagAdapter.notifyDataChanged();
					selectedAdapter.setItems(selectedChannels);
					// Passing 0 still ends with select-all on if every loaded channel came back
					// selected, through the size check in updateSelectionState.
					updateSelectionState(0);
					channelAdapter.setItems(data.list);
				} else {
					//空数据
					viewControl.onEmpty();
				}
			}
		}, new HttpError() {
			@Override
			public void onError(int code, String message) {
				// Shows only the server message as a toast; the success-path views are left as
				// they were.
				if (isFinishing()) return;
				ToastUtils.getInstance().showToast(context, message);
			}

		}, viewControl);
	}

	protected void bindListeners() {

		//选中下面渠道列表的item
		channelAdapter.setListener(new DistributeGroupChannelAdapter.OnChannelSelectListener() {
			@Override
			public void onSelect(DistributeGroupChannelBean.channelItemBean channelItem, boolean isSelected) {
				// Adding checks contains first, so reselecting an item never duplicates it in the
				// shared list.
				if (isSelected) {
					if (!selectedChannels.contains(channelItem)) {
						selectedChannels.add(channelItem);
					}
				} else {
					selectedChannels.remove(channelItem);
				}
				tagAdapter.notifyDataChanged();
				selectedAdapter.setItems(selectedChannels);
				updateSelectionState(0);
			}
		});

		//点击头部已选渠道中的item
		selectedAdapter.setListener(new DistributeChannelItemAdapter.OnChannelItemClickListener() {
			@Override
			public void onChannelClick(DistributeGroupChannelBean.channelItemBean model) {
				// Clears the grid flag through the item's stored grid index, then drops it from
				// the shared list.
				if (selectedChannels.size() > 0) {
					deselectChannel(model.position);
					selectedChannels.remove(model);
					tagAdapter.notifyDataChanged();
					selectedAdapter.setItems(selectedChannels);
					updateSelectionState(0);
				}
			}
		});

		//全选与取消全选
		select_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state is the toggle: on clears everything, off selects
				// all.
				boolean selected = select_btn_btn.isSelected();
				if (selected) {
					selectedChannels.clear();
					channelAdapter.deselectAll();
					select_btn_btn.setSelected(false);
					tagAdapter.notifyDataChanged();
					selectedAdapter.setItems(selectedChannels);
					updateSelectionState(0);
				} else {
					select_btn_btn.setSelected(true);
					// The grid marks every item, but only channels whose is_full is false enter
					// selectedChannels; with 5 channels and 1 full, 4 are picked.
					// updateSelectionState(1) then forces the button on even though the sizes
					// differ.
					channelAdapter.selectAll();
					selectedChannels.clear();
					List<DistributeGroupChannelBean.channelItemBean> items = channelAdapter.getItems();
					if (items != null) {
						for (int i = 0; i < items.size(); i++) {
							DistributeGroupChannelBean.channelItemBean channelItemBean = items.get(i);
							if (!channelItemBean.is_full){
								selectedChannels.add(channelItemBean);
							}

						}
					}
					tagAdapter.notifyDataChanged();
					selectedAdapter.setItems(selectedChannels);
					updateSelectionState(1);
				}
			}
		});

		tagAdapter = new TagAdapter<DistributeGroupChannelBean.channelItemBean>(selectedChannels) {
			@Override
			public View getView(FlowLayout parent, final int position, final DistributeGroupChannelBean.channelItemBean distributeGroupChannelBean) {
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(ArticleDistributeChannelActivity.this).inflate(R.layout.article_channel_tag_item, tagFlowLayout, false);
				TextView tv = view.findViewById(R.id.color_item_text);
				ImageView deleteView = view.findViewById(R.id.color_item_delete);
				deleteView.setVisibility(View.VISIBLE);
				if (distributeGroupChannelBean != null) {
					String name = distributeGroupChannelBean.name;
					if (CheckUtils.isNotEmpty(name)) {
						tv.setText(name);
					}
				}
				deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (selectedChannels.size() > 0) {
							if (selectedChannels.size() > position) {
								DistributeGroupChannelBean.channelItemBean selectedModel = selectedChannels.get(position);
								deselectChannel(selectedModel.position);
								selectedChannels.remove(position);
								tagAdapter.notifyDataChanged();
								selectedAdapter.setItems(selectedChannels);
								updateSelectionState(0);
							}
						}
					}
				});
				return view;
			}

		};
		tagFlowLayout.setAdapter(tagAdapter);

		//显示平台弹框
		select_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the sheet if it is missing, then hides the bottom bar while the sheet
				// is open.
				if (channelDialog != null) {
					channelDialog.show();
				} else {
					showChannelDialog();
					channelDialog.show();
				}
				channel_bottom_layout.setVisibility(View.GONE);
			}
		});

		//提交选择的渠道
		submit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelection();
			}
		});

	}

	//提交选择的渠道
	public void submitSelection() {
		Intent intent = new Intent();
		// The shared list itself is put in as a Serializable, and channelType tags the result with
		// the ALLGROUP item type's value.
		intent.putExtra("channelList", (Serializable) selectedChannels);
		intent.putExtra("channelType", ArticleDistributeGroupListAdapter.ItemType.ALLGROUP.value);
		setResult(Activity.RESULT_OK, intent);
		if (channelDialog != null) {
			channelDialog.dismiss();
		}
		finish();
	}


	//取消选中了子item
	public void deselectChannel(int position) {
		// Sets isSelect to "0" on the channel at the given grid index and redraws the whole grid;
		// does nothing while channelList is empty.
		if (channelList != null && channelList.size() > 0) {
			DistributeGroupChannelBean.channelItemBean channelItemBean = channelList.get(position);
			channelItemBean.isSelect = "0";
			channelAdapter.notifyDataSetChanged();
		}

	}
	/**
	 * A flag of 1 forces select-all on; otherwise it is turned off, unless every channel is
	 * picked. A non-empty selection enables submit and shows the count. With 3 picked, select_num
	 * reads the sure_create text plus "(3)", and the sheet header reads the selected_channel_word
	 * text plus "(3)".
	 */
	public void updateSelectionState(int isAllSelect) {
		if (isAllSelect == 1) {
			select_btn_btn.setSelected(true);
		} else {
			select_btn_btn.setSelected(false);
		}
		if (selectedChannels != null && selectedChannels.size() > 0) {
			select_num.setVisibility(View.VISIBLE);
			int size = selectedChannels.size();
			submit_layout.setSelected(true);
			submit_layout.setEnabled(true);
			submit_text.setTextColor(context.getResources().getColor(R.color.white));
			select_num.setText(context.getResources().getString(R.string.sure_create) + "(" + String.valueOf(size) + ")");
			selectedCountView.setText(context.getResources().getString(R.string.selected_channel_word) + "(" + String.valueOf(size) + ")");
			// Equal sizes mean every loaded channel is picked, for example 6 of 6, so select-all
			// shows as on.
			if (channelList.size() == selectedChannels.size()) {
				select_btn_btn.setSelected(true);
			}
		} else {
			select_num.setVisibility(View.GONE);
			submit_layout.setSelected(false);
			submit_layout.setEnabled(false);
			submit_text.setTextColor(context.getResources().getColor(R.color.gray_cc));
			selectedCountView.setText(context.getResources().getString(R.string.selected_channel_word) + "(" + String.valueOf(0) + ")");
		}
	}
}
