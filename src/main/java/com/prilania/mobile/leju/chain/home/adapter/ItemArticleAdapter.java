/*
 * Binds ItemArticleBean rows for a layout-based list adapter, with optional checkbox, stick and
 * action controls turned on by the enable methods. bindView looks up each child view by id and
 * fills the thumbnail and title. It then shows the stick control or the action control, returning
 * early after either, so only rows with neither get their platform icon row rebuilt. The checkbox
 * state lives on the bean itself, and user actions go to the single OnItemActionListener when one
 * is set.
 */
package com.prilania.mobile.leju.chain.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.widget.SearchView;

import java.util.List;

public class ItemArticleAdapter extends LayoutListAdapter<ItemArticleBean> {
    /**
     * The modes start off, and the enable methods only ever turn them on; bindView reads them on
     * every bind, so set them before the list binds.
     */
    private boolean selectMode = false;
    private boolean stickMode = false;
    private boolean actionMode = false;
    private RequestManager requestManager;
    private OnItemActionListener listener;
    private LinearLayout.LayoutParams iconLayoutParams;
    private String keyword;

    public ItemArticleAdapter(Activity activity, @NonNull List<ItemArticleBean> data, int layoutId) {
        super(activity, data, layoutId);
        requestManager = Glide.with(activity);
        // One params instance, 32×18 with a 4 right margin all scaled by LejuApplication.density, is
        // shared by every platform icon.
        iconLayoutParams = new LinearLayout.LayoutParams((int) (32 * LejuApplication.density), (int) (18 * LejuApplication.density));
        iconLayoutParams.rightMargin = (int) (4 * LejuApplication.density);

    }

    public void enableStickMode() {
        this.stickMode = true;
    }

    public void enableSelectMode() {
        this.selectMode = true;
    }

    public void enableActionMode() {
        this.actionMode = true;
    }

    /**
     * Builds one ImageView per platform entry, using the string as the image source to load.
     */
    private View createPlatformIcon(String s) {
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(iconLayoutParams);
        requestManager.load(s).apply(GlideUtil.getOptions(2131230854)).into(icon);
        return icon;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void bindView(ItemArticleBean itemArticleBean, int position) {

        ImageView checkbox = (ImageView) findView(R.id.checkbox);
        if (selectMode) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);

        }
        // The selected state comes from the bean, so a recycled row shows the right mark.
        checkbox.setSelected(itemArticleBean.state);
        checkbox.setOnClickListener(v -> {
            // Toggles the bean's own flag first, then the view, then passes the new value and this
            // row's position to the listener.
            itemArticleBean.state = !itemArticleBean.state;
            checkbox.setSelected(itemArticleBean.state);
            if (listener != null) {
                listener.onCheckChanged(itemArticleBean.state, itemArticleBean, position);
            }
        });

        ImageView image = (ImageView) findView(R.id.image);
        TextView title = (TextView) findView(butterknife.R.id.title);

        LinearLayout.LayoutParams lpContent = (LinearLayout.LayoutParams) findView(2131296383).getLayoutParams();

        // Without a thumbnail, the image is hidden and the content block centres vertically; with
        // one, the content aligns left and the image loads.
        if (TextUtils.isEmpty(itemArticleBean.thumb)) {
            image.setVisibility(View.GONE);
            lpContent.gravity = Gravity.CENTER_VERTICAL;
        } else {

            image.setVisibility(View.VISIBLE);
            lpContent.gravity = Gravity.LEFT;
            requestManager.load(itemArticleBean.thumb).apply(GlideUtil.getOptions(2131230854)).into(image);
        }

        // A non-empty keyword routes the title through SearchView's highlighter; otherwise the
        // plain title is shown.
        if (TextUtils.isEmpty(keyword)) {
            title.setText(itemArticleBean.title);
        } else {
            SearchView.setHighLightString(title, itemArticleBean.title, keyword);
        }


        View stickView = findView(R.id.up);
        View stickIcon = findView(2131296700);
        TextView stickText = (TextView) findView(2131296850);

        // 有置顶功能的，直接展示，不考虑其他功能
        if (stickMode) {

            // TextUtils.equals is null-safe, so a missing is_stick counts as not stuck and shows
            // the "置顶" state.
            if (TextUtils.equals(itemArticleBean.is_stick, ItemArticleBean.STICK_HAS)) {
                stickIcon.setVisibility(View.GONE);
                stickText.setText("已置顶");
                stickText.setTextColor(context.getColor(2131099733));
                stickView.setBackgroundResource(2131230953);
            } else {
                stickIcon.setVisibility(View.VISIBLE);
                stickText.setText("置顶");
                stickText.setTextColor(context.getColor(2131099736));
                stickView.setBackgroundResource(2131230958);
            }
            stickView.setVisibility(View.VISIBLE);
            stickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStickClick(itemArticleBean, position);
                }
            });
            // Returning here leaves the action view and the platform row untouched, so stick mode
            // takes priority over action mode.
            return;
        } else {
            stickView.setVisibility(View.GONE);
        }

        View actionView = findView(2131297003);
        // 有分享功能的，直接展示，不考虑其他
        if (actionMode) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onActionClick(itemArticleBean, position);
                }
            });
            // The same early return, so in action mode the platform icons are not rebuilt.
            return;
        } else {
            actionView.setVisibility(View.GONE);
        }

        List<String> platforms = itemArticleBean.platform_name;
        // 投放平台
        LinearLayout platformLayout = (LinearLayout) findView(2131296735);

        // Cleared first so a recycled row never piles up icons from earlier binds; a null or empty
        // platform list leaves the row empty.
        platformLayout.removeAllViews();
        if (platforms != null && platforms.size() > 0) {

            for (String s : platforms) {
                platformLayout.addView(createPlatformIcon(s));
            }
        }

    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A concrete class with empty default methods, so a caller overrides only the callbacks it
     * needs.
     */
    public static class OnItemActionListener {
        public void onCheckChanged(boolean state, ItemArticleBean bean, int position) {

        }

        public void onStickClick(ItemArticleBean bean, int position) {

        }

        public void onActionClick(ItemArticleBean bean, int position) {

        }
    }

}
