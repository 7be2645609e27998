/*
 * Renders system messages as plain rows of push time, content and title taken straight from each
 * item, with no optional parts and no click handling. It uses the same item type,
 * ArticleListBean.ArticleItemBeanInfo, as MyArticleAdapter but reads only three of its fields.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.HolderListAdapter;
import com.prilania.mobile.leju.chain.mine.bean.ArticleListBean;

import java.util.List;

public class MySystemMsgAdapter extends HolderListAdapter<ArticleListBean.ArticleItemBeanInfo> {
    public MySystemMsgAdapter(Context context, List<ArticleListBean.ArticleItemBeanInfo> list) {
        super(context, list);
    }

    @Override
    public HolderListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater, 2131493081, parent);
    }

    @Override
    public void bindViewHolder(HolderListAdapter.ViewHolder holder, ArticleListBean.ArticleItemBeanInfo item, ViewGroup parent, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Every bind sets all three texts, so a holder bound again shows only the current item's
        // values; a null field displays as empty text.
        viewHolder.msg_time.setText(item.push_time);
        viewHolder.msg_content.setText(item.msg_content);
        viewHolder.msg_title.setText(item.msg_title);
    }

    static class ViewHolder extends HolderListAdapter.ViewHolder {
        @BindView(R.id.msg_time)
        protected TextView msg_time;
        @BindView(R.id.msg_content)
        protected TextView msg_content;
        @BindView(R.id.msg_title)
        protected TextView msg_title;

        public ViewHolder(LayoutInflater inflater, int id, ViewGroup parent) {
            super(inflater, id, parent);
            // Binding after super lets ButterKnife find the three views in getRootView; a missing
            // one throws here.
            ButterKnife.bind(this, getRootView());
        }
    }
}
