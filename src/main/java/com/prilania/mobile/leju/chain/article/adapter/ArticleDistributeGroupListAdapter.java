/*
 * Lists distribute groups, choosing one of three row styles from each item's style string and
 * binding each style differently. FINACEGROUP rows carry a select button whose state lives in
 * selectedItems and is reported through GroupSelectListener.onItemSelected. Other rows show their
 * channels in an ExpandView with a toggle, report taps on their select action through
 * onGroupAction, and share one width that is measured from a row's layout and then reused.
 * getItemViewType and createViewHolder use the ItemType ordinal as the view type, so
 * bindViewHolder can cast the holder from that same number.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupBean;
import com.prilania.mobile.leju.chain.lib.adapter.BaseListAdapter;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.widget.ExpandView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

//选择分发组列表适配器
public class ArticleDistributeGroupListAdapter extends BaseListAdapter<DistributeGroupBean.DistributeGroupItemBean> {
    /**
     * Optional; while it is null, taps still update the row and selectedItems but nothing is
     * reported.
     */
    private GroupSelectListener listener;
    /**
     * Width for each row's ExpandView; 0 means not measured yet, which makes bindViewHolder
     * register a layout listener.
     */
    private int expandWidth;
    /**
     * Items whose select button is currently selected, so recycled rows show their own state.
     */
    private final Set<DistributeGroupBean.DistributeGroupItemBean> selectedItems = new HashSet<>();

    public ArticleDistributeGroupListAdapter( Context context,  List<DistributeGroupBean.DistributeGroupItemBean> items) {
        super(context, items);
        Activity activity = (Activity) context;
    }

    @Override
    public int getItemViewType(int position) {
        // The style string picks the type, and unknown or null styles fall back to FINACEGROUP:
        // "1" gives LEJUGROUP (ordinal 1), "2" gives ALLGROUP (2), and "3" or "x" give FINACEGROUP
        // (0).
        String style = getItems().get(position).style;
        return ItemType.fromValue(style).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ItemType constants, since every ordinal is used as a view type.
        return ItemType.values().length;
    }

    @Override
    public BaseListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal from getItemViewType, so it indexes ItemType.values() directly;
        // LEJUGROUP and ALLGROUP share the holder class but use different layout ids.
        ItemType itemType = ItemType.values()[viewType];
        switch (itemType) {
            case FINACEGROUP:
                return new FinaceHolder(inflater, 2131492912, parent);
            case LEJUGROUP:
                return new ViewHolder(inflater, 2131492910, parent);
            case ALLGROUP:
                return new ViewHolder(inflater, 2131492911, parent);
            default:
                return new ViewHolder(inflater, 2131492910, parent);
        }

    }

    @Override
    public void bindViewHolder(BaseListAdapter.ViewHolder holder, DistributeGroupBean.DistributeGroupItemBean item, ViewGroup parent, int position, int viewType) {
        ItemType itemType = ItemType.values()[viewType];
        switch (itemType) {
            case FINACEGROUP:
                FinaceHolder finaceHolder = (FinaceHolder) holder;
                Glide.with(context).load(item.icon).apply(GlideUtil.getCircleOptions(2131558505)).into(finaceHolder.logo);
                finaceHolder.group_name.setText(item.name);
                finaceHolder.group_content.setText(item.desc);
                // An empty or non-numeric cur_num shows as 0: "12" shows 12, but "12a" or "" show
                // 0.
                int num = 0;
                if (!TextUtils.isEmpty(item.cur_num)) {
                    try {
                        num = Integer.valueOf(item.cur_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                finaceHolder.cur_num.setText(context.getResources().getString(2131624143) + " " + num + " ");
                // The selected state is restored from selectedItems on every bind, and the click
                // handling below keeps the set and the button in step.
                finaceHolder.select_btn.setSelected(selectedItems.contains(item));
                // A disabled item's button cannot be tapped, but its selected state is still shown
                // from the set.
                if (item.disabled) {
                    finaceHolder.select_btn.setEnabled(false);
                } else {
                    finaceHolder.select_btn.setEnabled(true);
                    finaceHolder.select_btn.setOnClickListener(v -> {
                        // A tap flips the button, adds or removes the item in selectedItems, then
                        // reports the new state, so the listener sees true after selecting and
                        // false after deselecting.
                        if (finaceHolder.select_btn.isSelected()) {
                            finaceHolder.select_btn.setSelected(false);
                            selectedItems.remove(item);
                            GroupSelectListener listener = ArticleDistributeGroupListAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemSelected(item, false);
                            }
                        } else {
                            finaceHolder.select_btn.setSelected(true);
                            selectedItems.add(item);
                            GroupSelectListener listener = ArticleDistributeGroupListAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemSelected(item, true);
                            }
                        }
                    });
                }
                break;
            default:
                int num1 = 0;
                ViewHolder normalHolder = (ViewHolder) holder;
                List<DistributeGroupBean.ItemBean> channeList = item.channeList;
                // A null channel list counts as 0, which hides the selection summary; otherwise
                // the label shows the count, e.g. three channels give 已选择(3).
                int channelTotal = channeList == null ? 0 : channeList.size();
                if (channelTotal == 0) {
                    normalHolder.group_select_layout.setVisibility(View.GONE);
                } else {
                    normalHolder.group_select_layout.setVisibility(View.VISIBLE);
                    normalHolder.selet_count.setText("已选择(" + channelTotal + ")");
                }
                // Only LEJUGROUP rows load a circular logo from item.icon; ALLGROUP rows leave the
                // logo view untouched.
                if (ItemType.LEJUGROUP.value.equals(item.style)) {
                    Glide.with(context).load(item.icon).apply(GlideUtil.getCircleOptions(2131558505)).into(normalHolder.logo);
                }
                // Disabled groups get a different text colour and a disabled select view; enabled
                // ones report position, item and style to onGroupAction on tap.
                if (item.disabled) {
                    normalHolder.select_group.setEnabled(false);
                    normalHolder.select_group.setTextColor(context.getResources().getColor(2131099734));
                } else {
                    normalHolder.select_group.setEnabled(true);
                    normalHolder.select_group.setTextColor(context.getResources().getColor(2131099752));
                    normalHolder.select_group.setOnClickListener(v -> {
                        GroupSelectListener listener = ArticleDistributeGroupListAdapter.this.listener;
                        if (listener != null) {
                            listener.onGroupAction(position, item, item.style);
                        }
                    });
                }
                normalHolder.group_name.setText(item.name);
                normalHolder.group_content.setText(item.desc);
                if (!TextUtils.isEmpty(item.cur_num)) {
                    try {
                        num1 = Integer.valueOf(item.cur_num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                normalHolder.cur_num.setText(context.getResources().getString(2131624143) + " " + num1 + " ");
                // The expand bar toggles the ExpandView, and the listener below keeps the arrow
                // image in step with the expanded state.
                normalHolder.fl_expand.setOnClickListener(v->{
                    normalHolder.expand.toggle();
                });
                normalHolder.expand.setData(channeList);
                normalHolder.expand.setOnExpandListener(new ExpandView.OnExpandListener() {
                    @Override
                    public void onToggle( boolean expand) {
                        if(expand){
                            normalHolder.iv_expand.setImageResource(2131558454);
                        }else{
                            normalHolder.iv_expand.setImageResource(2131558455);
                        }
                    }

                    @Override
                    public void onRowCount( int visibleNum) {
                        // The expand bar is shown only when the reported count is above 1; at 1 or
                        // less the toggle is hidden.
                        if(visibleNum > 1){
                            normalHolder.fl_expand.setVisibility(View.VISIBLE);
                        }else{
                            normalHolder.fl_expand.setVisibility(View.GONE);
                        }
                    }
                });
                // The width is measured once from the first laid-out row and reused afterwards
                if(expandWidth == 0){
                    // Until a width is known, each bound row registers its own one-shot listener,
                    // so several rows laid out together may each measure and set the width.
                    normalHolder.group_select_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                        @Override
                        public void onGlobalLayout() {
                            // Width left for the channels after the count label and the expand
                            // bar, e.g. 1000 - 200 - 80 = 720 pixels.
                            expandWidth = normalHolder.group_select_layout.getWidth()-normalHolder.selet_count.getWidth()-normalHolder.fl_expand.getWidth();
                            normalHolder.expand.setWidth(expandWidth);
                            // Removing the listener stops it from running again on every later
                            // layout of this row.
                            normalHolder.group_select_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }else{
                    // Later binds reuse the stored width without waiting for layout.
                    normalHolder.expand.setWidth(expandWidth);
                }

                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setListener( GroupSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions: onGroupAction for taps on a non-FINACEGROUP row's select action,
     * onItemSelected after a FINACEGROUP select button flips.
     */
    public interface GroupSelectListener {

        void onGroupAction( int position,  DistributeGroupBean.DistributeGroupItemBean groupBean,  String style);

        void onItemSelected(DistributeGroupBean.DistributeGroupItemBean bean, boolean isSelect);
    }

    /**
     * Holder for LEJUGROUP and ALLGROUP rows, and the fallback in createViewHolder.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.logo)
        protected ImageView logo;

        @BindView(R.id.select_group)
        protected TextView select_group;

        @BindView(R.id.group_name)
        protected TextView group_name;

        @BindView(R.id.group_content)
        protected TextView group_content;

        @BindView(R.id.cur_num)
        protected TextView cur_num;

        @BindView(R.id.expand)
        protected ExpandView expand;

        @BindView(R.id.selet_count)
        protected TextView selet_count;

        @BindView(R.id.group_select_layout)
        protected View group_select_layout;

        @BindView(R.id.fl_expand)
        protected View fl_expand;

        @BindView(R.id.iv_expand)
        protected ImageView iv_expand;

        public ViewHolder(LayoutInflater inflater,  int layout_id,  ViewGroup parent) {
            super(inflater, layout_id, parent);
            ButterKnife.bind(this, getItemView());
        }
    }

    /**
     * Holder for FINACEGROUP rows, which have a select button instead of the expandable channel
     * area.
     */
    static class FinaceHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.logo)
        protected ImageView logo;

        @BindView(R.id.group_name)
        protected TextView group_name;

        @BindView(R.id.group_content)
        protected TextView group_content;

        @BindView(R.id.cur_num)
        protected TextView cur_num;

        @BindView(R.id.select_btn)
        protected ImageView select_btn;

        public FinaceHolder(LayoutInflater inflater,  int layout_id,  ViewGroup parent) {
            super(inflater, layout_id, parent);
            ButterKnife.bind(this, getItemView());
        }
    }

    /**
     * Maps the style strings "1", "2" and "3" to row types; the ordinal doubles as the list view
     * type, so reordering the constants changes the view type numbers.
     */
    public enum ItemType {
        FINACEGROUP("3"), LEJUGROUP("1"), ALLGROUP("2");
        public String value;

        ItemType( String value) {
            this.value = value;
        }

        public static ItemType fromValue( String value) {
            // FINACEGROUP is the result for any value with no match, including null.
            ItemType into = FINACEGROUP;
            for (ItemType e : values()) {
                if (e.value.equals(value)) {
                    into = e;
                    break;
                }
            }
            return into;
        }
    }
}
