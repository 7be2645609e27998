/*
 * Shows an article's promotion entries as a list, one row per ExtensionItemInfo. Each row copies
 * four strings from the item (location name, status, time and time length) straight into its four
 * text views, with no formatting or checks. All rows share one holder type and one layout id, and
 * the holder binds its own fields when it is created.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.lib.adapter.BaseListAdapter;

import java.util.List;

public class AriticleDetailPromotionListAdapter extends BaseListAdapter<ArticleDetailBean.ExtensionItemInfo> {
    public AriticleDetailPromotionListAdapter( Context context,  List<ArticleDetailBean.ExtensionItemInfo> items) {
        super(context, items);
    }

    @Override
    public BaseListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater, 2131492943, parent);
    }

    @Override
    public void bindViewHolder(BaseListAdapter.ViewHolder holder, ArticleDetailBean.ExtensionItemInfo item, ViewGroup parent, int position, int viewType) {
        // The cast holds because createViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder=(ViewHolder) holder;
        viewHolder.location_name.setText(item.location_name);
        viewHolder.article_status.setText(item.status);
        // time goes into the day view and time_length into the time view.
        viewHolder.article_promotion_day.setText(item.time);
        viewHolder.article_promotion_time.setText(item.time_length);
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(R.id.location_name)
        protected TextView location_name;

        @BindView(R.id.article_status)
        protected TextView article_status;

        @BindView(R.id.article_promotion_day)
        protected TextView article_promotion_day;

        @BindView(R.id.article_promotion_time)
        protected TextView article_promotion_time;

        public ViewHolder(LayoutInflater inflater,  int layout_id,  ViewGroup parent) {
            super(inflater, layout_id, parent);
            ButterKnife.bind(this, getItemView());
        }
    }
}
