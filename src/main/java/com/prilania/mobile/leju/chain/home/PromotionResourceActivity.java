/*
 * Lets the user pick a time slot, then a resource position and, where offered, a channel for a
 * promotion, and returns those choices to the calling activity. init builds three selectable grids
 * and a bottom confirm button in code. afterInit reads the ids passed by start and calls
 * loadPromotion, which fills the time grid and indexes resource or channel options by time id in
 * two maps. The grid click listeners read those maps and the selected* fields to refill later
 * grids, reset lower choices and enable the confirm button. Confirm checks the choices, may ask
 * about replacing or for a title, and finishWithResult sends everything back.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.dialog.RecommendTitleDialog;
import com.prilania.mobile.leju.chain.home.api.PromotionApi;
import com.prilania.mobile.leju.chain.home.bean.Promotion;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.AutoColumnsGridView;
import com.widget.ConfirmView;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionResourceActivity extends BaseTitleActivity {
    private String promotionId;
    private String planId;
    private String promotionType;
    @BindView(2131296383)
    LinearLayout body;
    @BindView(2131297016)
    View sl_body;
    @BindView(2131296680)
    ImageView bottomTip;

    private ViewControl viewControl;
    private PromotionApi promotionApi;
    private AutoColumnsGridView timeGrid;
    private AutoColumnsGridView resourceGrid;
    private AutoColumnsGridView channelGrid;
    /**
     * Current choice in each grid, where null means nothing is chosen; finishWithResult returns
     * all three as result extras.
     */
    private AutoColumnsGridView.Bean selectedTime;
    private AutoColumnsGridView.Bean selectedResource;
    private AutoColumnsGridView.Bean selectedChannel;

    /**
     * Copied from the visible value of the last clicked resource or channel item; when true,
     * confirm asks for a title through RecommendTitleDialog before finishing.
     */
    private boolean needsDialog;

    /**
     * Server flag from the last load: true shows the resource grid and takes channels from a
     * resource's position list, false takes channels straight from the first list item.
     */
    private boolean showPlatform = false;

    /**
     * The 16 is replaced in init by a dimension resource before any layout uses it.
     */
    private int margin = 16;
    private View resourceTitle;
    private View channelTitle;

    ConfirmView confirmView;
    /**
     * Extra of the chosen time bean, which loadPromotion fills from is_reserve; the value "1"
     * makes the confirm button ask about replacing an existing schedule. It is not cleared on
     * deselect, but the selectedTime check in the confirm click stops first.
     */
    private String selectedTimeCode;
    /**
     * Grid items keyed by time id, so switching time slots only swaps lists and does not reload;
     * channelsByTime is filled when the platform is hidden, resourcesByTime when it is shown.
     */
    private Map<String, List<AutoColumnsGridView.Bean>> channelsByTime = new HashMap<>();
    private Map<String, List<AutoColumnsGridView.Bean>> resourcesByTime = new HashMap<>();

    /**
     * Created on first need and reused for later confirm clicks.
     */
    private Dialog confirmDialog;

    /**
     * Opens the picker for a result with request code 100; the three ids travel as the extras key,
     * key1 and key2, which afterInit reads back.
     */
    public static void start(Activity activity, String promotionId, String planId,
                             String promotionType) {
        Intent intent = new Intent(activity, PromotionResourceActivity.class);
        intent.putExtra("key", promotionId);
        intent.putExtra("key1", planId);
        intent.putExtra("key2", promotionType);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492930;
    }

    @Override
    protected String getTitleText() {
        return "资源位";
    }

    /**
     * Last step of confirming: with needsDialog set, the title entered in RecommendTitleDialog is
     * returned, otherwise an empty title is returned.
     */
    private void confirm() {
        if (needsDialog) {
            new RecommendTitleDialog(PromotionResourceActivity.this, promotionType, result -> finishWithResult(result)).show();
        } else {
            finishWithResult("");
        }
    }

    /**
     * Fetches the promotion and rebuilds the grids from it. It uses the grids and title views
     * built in init, so init must run first; loading errors and retries go through viewControl.
     */
    private void loadPromotion() {
        ApiClient.execute(promotionApi.getPromotionInfo(promotionId, planId), (Promotion promotion) -> {
                    if (promotion != null) {
                        if (!TextUtils.isEmpty(promotion.title)) {
                            titleView.setText(promotion.title);
                        }//时间
                        // One bean per time slot: the key is time_id, the text joins the day and
                        // time with a space, the extra carries is_reserve, and a disabled slot
                        // becomes a disabled item. A slot the server marks selected becomes the
                        // current time choice, and if several are marked the last one wins.
                        List<AutoColumnsGridView.Bean> timeBeans = new ArrayList<>();
                        for (Promotion.TimeListBean timeListBean : promotion.time_list) {
                            AutoColumnsGridView.Bean timeBean = new AutoColumnsGridView.Bean(timeListBean.time_id,
                                    timeListBean.day_show + " " + timeListBean.show_time, timeListBean.is_reserve,
                                    !timeListBean.disabled, timeListBean.selected, false);
                            if (timeListBean.selected) {
                                selectedTime = timeBean;
                                selectedTimeCode = timeBean.extra;
                            }
                            timeBeans.add(timeBean);
                        }
                        timeGrid.setData(timeBeans, true);

                        //平台
                        if (promotion.list == null || promotion.list.size() == 0) {
                            // With no list there is nothing to choose beyond a time, so only the
                            // time grid stays.
                            resourceTitle.setVisibility(View.GONE);
                            resourceGrid.setVisibility(View.GONE);
                            channelTitle.setVisibility(View.GONE);
                            channelGrid.setVisibility(View.GONE);
                        } else {
                            showPlatform = promotion.show_plarform;
                            if (showPlatform) {                                //显示平台
                                // Cleared first so a reload does not append to the lists from the
                                // previous response.
                                resourcesByTime.clear();
                                for (Promotion.ListBean listBean : promotion.list) {
                                    String extra = listBean.icon;
                                    // without a position list the first position's image is shown instead of the icon
                                    if (!listBean.is_show_poslist && listBean.pos_list != null && listBean.pos_list.size() > 0) {
                                        extra = listBean.pos_list.get(0).website_image;
                                    }
                                    // Example: an item with is_full entries t1 not full and t2
                                    // full goes into t1's list enabled and into t2's list
                                    // disabled, while an item with no is_full goes into every time
                                    // slot's list, enabled.
                                    if (listBean.is_full != null && listBean.is_full.size() > 0) {
                                        for (Promotion.Is_full is_full : listBean.is_full) {
                                            List<AutoColumnsGridView.Bean> beans = resourcesByTime.get(is_full.time_id);
                                            if (beans == null) {
                                                beans = new ArrayList<>();
                                            }
                                            AutoColumnsGridView.Bean bean = new AutoColumnsGridView.Bean(listBean.id, listBean.name, extra,
                                                    !is_full.is_full, listBean.selected, listBean.need_title);
                                            // The position list travels with the bean so the
                                            // resource click listener can build the channel
                                            // choices from it.
                                            bean.setSubItems(listBean.pos_list, listBean.is_show_poslist);
                                            beans.add(bean);
                                            resourcesByTime.put(is_full.time_id, beans);
                                        }
                                    } else {
                                        for (AutoColumnsGridView.Bean timeBean : timeBeans) {
                                            List<AutoColumnsGridView.Bean> beans = resourcesByTime.get(timeBean.key);
                                            if (beans == null) {
                                                beans = new ArrayList<>();
                                            }
                                            AutoColumnsGridView.Bean bean = new AutoColumnsGridView.Bean(listBean.id, listBean.name, extra,
                                                    true, listBean.selected, listBean.need_title);
                                            bean.setSubItems(listBean.pos_list, listBean.is_show_poslist);
                                            beans.add(bean);
                                            resourcesByTime.put(timeBean.key, beans);
                                        }
                                    }
                                }
                                // Filled when a time slot is selected, either from this response or
                                // kept from an earlier load.
                                if (selectedTime != null) {
                                    resourceGrid.setData(resourcesByTime.get(selectedTime.key), true);
                                }
                                // Channels stay hidden until a resource with a position list is
                                // clicked.
                                channelTitle.setVisibility(View.GONE);
                                channelGrid.setVisibility(View.GONE);
                            } else {//不显示平台
                                resourceGrid.setVisibility(View.GONE);
                                resourceTitle.setVisibility(View.GONE);
                                channelTitle.setVisibility(View.GONE);
                                channelGrid.setVisibility(View.GONE);

                                // Only the first list item is used here: its position list becomes
                                // the channel choices, indexed by time id with the same enabled
                                // rules as the resources above.
                                Promotion.ListBean bean = promotion.list.get(0);
                                if (bean.pos_list == null || bean.pos_list.size() == 0) {
                                    channelTitle.setVisibility(View.GONE);
                                    channelGrid.setVisibility(View.GONE);
                                } else {
                                    // The confirm button stays disabled until a channel is
                                    // clicked.
                                    setBottomVisibility(View.GONE);
                                    resourceTitle.setVisibility(View.VISIBLE);
                                    channelGrid.setVisibility(View.VISIBLE);
                                    // Emptied before refilling, as resourcesByTime is above.
                                    channelsByTime.clear();
                                    for (int i = 0; i < bean.pos_list.size(); i++) {
                                        Promotion.PosListBean posListBean = bean.pos_list.get(i);
                                        if (posListBean.is_full != null && posListBean.is_full.size() > 0) {
                                            for (Promotion.Is_full is_full : posListBean.is_full) {
                                                List<AutoColumnsGridView.Bean> beans = channelsByTime.get(is_full.time_id);
                                                if (beans == null) {
                                                    beans = new ArrayList<>();
                                                }
                                                AutoColumnsGridView.Bean channelBean = new AutoColumnsGridView.Bean(posListBean.id, posListBean.name,
                                                        posListBean.website_image, !is_full.is_full, posListBean.selected, bean.need_title);
                                                beans.add(channelBean);
                                                channelsByTime.put(is_full.time_id, beans);
                                            }
                                        } else {
                                            for (AutoColumnsGridView.Bean timeBean : timeBeans) {
                                                List<AutoColumnsGridView.Bean> beans = channelsByTime.get(timeBean.key);
                                                if (beans == null) {
                                                    beans = new ArrayList<>();
                                                }
                                                AutoColumnsGridView.Bean channelBean = new AutoColumnsGridView.Bean(posListBean.id, posListBean.name,
                                                        posListBean.website_image, true, posListBean.selected, bean.need_title);
                                                beans.add(channelBean);
                                                channelsByTime.put(timeBean.key, beans);
                                            }
                                        }
                                    }
                                    // Like the resource grid, this is filled only when selectedTime is set.
                                    if (selectedTime != null) {
                                        channelGrid.setData(channelsByTime.get(selectedTime.key), true);
                                    }
                                }
                            }
                        }
                    }
                }
                , viewControl);
    }

    /**
     * Reads the extras written by start, creates the API client and a view controller around
     * sl_body whose error retry calls loadPromotion again, and then starts the first load.
     */
    @Override
    protected void afterInit() {
        promotionId = getIntent().getStringExtra("key");
        planId = getIntent().getStringExtra("key1");
        promotionType = getIntent().getStringExtra("key2");
        promotionApi = ApiClient.createApi(PromotionApi.class);
        viewControl = ViewControlUtil.create2View(sl_body, (OnViewErrorClick) () -> loadPromotion());
        loadPromotion();
    }

    @Override
    protected void init() {
        // margin gets its real value here, and the layout params below use it, so it must be read
        // first.
        margin = (int) getResources().getDimension(2131165267);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;

        /**
         * 时间
         */
        body.addView(ViewUtil.getTitleMsg(this, "选择时间段"), params);
        // Shared by the three grids: a fixed top gap of 12 density-scaled pixels, half a margin
        // below and on the left, and a full margin on the right.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.topMargin = (int) (12 * LejuApplication.density);
        params1.bottomMargin = margin / 2;
        params1.leftMargin = margin / 2;
        params1.rightMargin = margin;
        timeGrid = new AutoColumnsGridView(this);
        timeGrid.setTextsize(13);
        timeGrid.setItemBackgroundResource(2131231014, 2131099946);
        // A new time or a cleared time makes lower choices invalid: both lower grids lose their
        // selection and confirm is disabled before the next grid is refilled for the new time.
        timeGrid.setOnItemClickListener((selected, t) -> {
            if (selected) {
                selectedTime = t;
                selectedTimeCode = selectedTime.extra;
            } else {
                selectedTime = null;
            }
            resourceGrid.clearSelection();
            channelGrid.clearSelection();
            setBottomVisibility(View.GONE);
            if (showPlatform) {//显示平台
                channelTitle.setVisibility(View.GONE);
                channelGrid.setVisibility(View.GONE);
                // With the platform shown, resources are refilled only while t.flag is false; with
                // it hidden, the channel grid is refilled instead.
                if (!t.flag && selectedTime != null) {
                    resourceGrid.setData(resourcesByTime.get(selectedTime.key), true);
                }
            } else {
                if (selectedTime != null) {
                    channelGrid.setData(channelsByTime.get(selectedTime.key), true);
                }
            }
        });
        body.addView(timeGrid, params1);

        /**
         * 平台
         */
        resourceTitle = ViewUtil.getTitleMsg(this, "选择资源位");
        body.addView(resourceTitle, params);
        resourceGrid = new AutoColumnsGridView(this);
        resourceGrid.setTextsize(13);
        resourceGrid.setItemBackgroundResource(2131231014, 2131099946);
        resourceGrid.setOnItemClickListener((selected, t) -> {
            // Any earlier channel is dropped, so a channel never outlives the resource it belonged
            // to.
            selectedChannel = null;
            if (selected) {
                // needsDialog now follows this resource, and a later channel click may overwrite
                // it.
                needsDialog = t.visible;
                selectedResource = t;
                // A resource with no positions is previewed directly with its image in bottomTip,
                // which also enables confirm.
                if (t.subItems == null || t.subItems.size() == 0) {//没有下一级
                    channelTitle.setVisibility(View.GONE);
                    channelGrid.setVisibility(View.GONE);
                    setBottomVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this)
                            .load(t.extra).apply(GlideUtil.getOptions(2131230854))
                            .into(bottomTip);
                } else {
                    // Each position is enabled only if its is_full entry for the selected time is
                    // not full. A position with no entry for that time stays disabled, and one with
                    // no is_full at all is enabled, as on load. If several entries match, the last
                    // one decides.
                    if (t.flag) {//显示下一级
                        setBottomVisibility(View.GONE);
                        channelTitle.setVisibility(View.VISIBLE);
                        channelGrid.setVisibility(View.VISIBLE);

                        List<AutoColumnsGridView.Bean> beans = new ArrayList<>();
                        if (selectedTime != null) {
                            for (int i = 0; i < t.subItems.size(); i++) {
                                Promotion.PosListBean posListBean = (Promotion.PosListBean) t.subItems.get(i);
                                boolean isEnabled = posListBean.is_full == null || posListBean.is_full.isEmpty();
                                if (posListBean.is_full != null) {
                                    for (Promotion.Is_full is_full : posListBean.is_full) {
                                        if (TextUtils.equals(selectedTime.key, is_full.time_id)) {
                                            isEnabled = !is_full.is_full;
                                        }
                                    }
                                }
                                // Each channel takes its selected state from the clicked resource,
                                // not from the position itself.
                                AutoColumnsGridView.Bean bean = new AutoColumnsGridView.Bean(posListBean.id, posListBean.name,
                                        posListBean.website_image, isEnabled, t.selected, false);
                                beans.add(bean);
                                channelGrid.setData(beans, true);
                            }
                        }
                    } else {
                        channelTitle.setVisibility(View.GONE);
                        channelGrid.setVisibility(View.GONE);
                        setBottomVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(this)
                                .load(t.extra).apply(GlideUtil.getOptions(2131230854))
                                .into(bottomTip);
                        // With flag false the positions are not offered, and the first one becomes
                        // the channel automatically so the confirm checks can pass; the cast needs
                        // subItems to hold PosListBean objects.
                        Promotion.PosListBean posListBean = (Promotion.PosListBean) t.subItems.get(0);
                        selectedChannel = new AutoColumnsGridView.Bean(posListBean.id, posListBean.name,
                                posListBean.website_image, true, t.selected, false);
                    }
                }
            } else {
                // Deselecting the resource hides the channels and disables confirm.
                selectedResource = null;
                channelTitle.setVisibility(View.GONE);
                channelGrid.setVisibility(View.GONE);
                setBottomVisibility(View.GONE);
            }
        });
        body.addView(resourceGrid, params1);

        /**
         * 频道
         */
        channelTitle = ViewUtil.getTitleMsg(this, "选择频道");
        body.addView(channelTitle, params);
        channelGrid = new AutoColumnsGridView(this);
        channelGrid.setTextsize(13);
        channelGrid.setItemBackgroundResource(2131231014, 2131099946);
        // Choosing a channel previews its image and enables confirm; deselecting it disables
        // confirm again.
        channelGrid.setOnItemClickListener((selected, t) -> {
            if (selected) {
                needsDialog = t.visible;
                selectedChannel = t;
                setBottomVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this)
                        .load(t.extra).apply(GlideUtil.getOptions(2131230854))
                        .into(bottomTip);
            } else {
                setBottomVisibility(View.GONE);
                selectedChannel = null;
            }
        });
        body.addView(channelGrid, params1);
        channelTitle.setVisibility(View.GONE);
        channelGrid.setVisibility(View.GONE);

        // The confirm button is pinned to the bottom of contentContainer, and sl_body's bottom
        // margin below keeps the scrolling area clear of it.
        confirmView = new ConfirmView(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.bottomMargin = params2.leftMargin = params2.rightMargin = margin;
        params2.gravity = Gravity.BOTTOM;
        contentContainer.addView(confirmView, params2);

        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) sl_body.getLayoutParams();
        // Room for the button: its 45 density-scaled height plus its own bottom margin and a gap.
        // Example: margin 32 px at density 2 gives 64 + 90 = 154 px.
        fl.bottomMargin = (int) (margin * 2 + 45 * LejuApplication.density);
        confirmView.setText("选择资源位");
        confirmView.setOnClickListener(v -> {
            // Checks run in order, and the first failure shows a toast and stops: a time, then a
            // channel while the channel grid is showing, then a channel in any case.
            if (selectedTime == null) {
                Toast.makeText(PromotionResourceActivity.this, "请选择时间段", Toast.LENGTH_SHORT).show();
                return;
            }
            if (channelGrid.getVisibility() == View.VISIBLE && selectedChannel == null) {
                Toast.makeText(PromotionResourceActivity.this, "请选择频道", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedChannel == null) {
                Toast.makeText(PromotionResourceActivity.this, "数据有问题,请联系运营人员...", Toast.LENGTH_SHORT).show();
                return;
            }
            // A reserved slot ("1") first asks whether to replace the existing plan, and only the
            // replace button goes on to confirm.
            if ("1".equals(selectedTimeCode)) {
                if (confirmDialog == null) {
                    confirmDialog = new InfoDialog(PromotionResourceActivity.this,
                            "当日已有稿件正在推广排期中，\n 是否替换该推广计划？",
                            "替换", "取消",
                            view -> confirm());
                }
                confirmDialog.show();
            } else {
                confirm();
            }

        });
        // Runs after confirmView exists because setBottomVisibility uses it; the button starts out
        // disabled.
        setBottomVisibility(View.GONE);
    }

    /**
     * Ties the confirm button to the preview image: only VISIBLE enables it, while GONE or
     * INVISIBLE disable it.
     */
    private void setBottomVisibility(int visible) {
        confirmView.setEnable(visible == View.VISIBLE);
        bottomTip.setVisibility(visible);
    }

    /**
     * Returns the chosen time, resource and channel beans and the title under key to key3 with
     * RESULT_OK; selectedResource stays null when the resource grid was never clicked.
     */
    private void finishWithResult(String title) {
        Intent data = new Intent();
        data.putExtra("key", selectedTime);
        data.putExtra("key1", selectedResource);
        data.putExtra("key2", selectedChannel);
        data.putExtra("key3", title);
        setResult(RESULT_OK, data);
        finish();
    }
}
