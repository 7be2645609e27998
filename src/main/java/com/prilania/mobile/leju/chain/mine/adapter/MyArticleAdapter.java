/*
 * Renders article messages in a list, each row showing a push time and a title plus two optional
 * blocks. A header block holds a small icon and content text, and an article block holds a cover
 * image and a title. The item's fields decide which blocks appear and how the action button is
 * labelled, and tapping the button hands the item's jump_url to IntentUtils. Images load through
 * Glide, the cover via a RequestManager created once for the adapter's context.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.base.HolderListAdapter;
import com.prilania.mobile.leju.chain.mine.bean.ArticleListBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.IntentUtils;

import java.util.List;

public class MyArticleAdapter extends HolderListAdapter<ArticleListBean.ArticleItemBeanInfo> {

    /**
     * Created once in the constructor and reused for every cover load rather than calling
     * Glide.with for each row.
     */
    private RequestManager glideRequests;

    public MyArticleAdapter(Context context, List<ArticleListBean.ArticleItemBeanInfo> list) {
        super(context, list);
        glideRequests = Glide.with(context);
    }

    @Override
    public HolderListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater, 2131493080, parent);
    }

    @Override
    public void bindViewHolder(HolderListAdapter.ViewHolder holder, ArticleListBean.ArticleItemBeanInfo item, ViewGroup parent, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.msg_time.setText(item.push_time);
        viewHolder.msg_title.setText(item.msg_title);

        // The header block is hidden only when both icon and content are empty. For example, an
        // icon with no content shows the block with the icon and empty text. Visibility is set in
        // both branches, so a holder bound again does not keep the previous item's state.
        if (TextUtils.isEmpty(item.small_icon) && TextUtils.isEmpty(item.msg_content)) {
            viewHolder.msg_title_layout.setVisibility(View.GONE);
        } else {
            viewHolder.msg_title_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.small_icon)) {
                viewHolder.small_icon.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.small_icon).into(viewHolder.small_icon);
            } else {
                viewHolder.small_icon.setVisibility(View.GONE);
            }
            viewHolder.msg_content.setText(item.msg_content);
        }
        // show_type "2" hides the article block whatever cover and title hold and labels the
        // button 去更新. Any other value, including null, falls through to the 点击查看 branch, since the
        // equals call is made on the literal.
        if ("2".equals(item.show_type)) {
            viewHolder.article_layout.setVisibility(View.GONE);
            viewHolder.view_bth.setText("去更新");
        } else {
            viewHolder.view_bth.setText("点击查看");
            // Cover and title are shown independently. For example, a title with no cover shows
            // the block with only the title and the cover gone.
            if (TextUtils.isEmpty(item.cover) && TextUtils.isEmpty(item.title)) {
                viewHolder.article_layout.setVisibility(View.GONE);
            } else {
                viewHolder.article_layout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.cover)) {
                    viewHolder.cover.setVisibility(View.GONE);
                } else {
                    viewHolder.cover.setVisibility(View.VISIBLE);
                    glideRequests.load(item.cover)
                            .apply(GlideUtil.getOptions(2131230854))
                            .into(viewHolder.cover);
                }
                if (TextUtils.isEmpty(item.title)) {
                    viewHolder.title.setVisibility(View.GONE);
                } else {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(item.title);
                }
            }
        }

        viewHolder.view_bth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null jump_url leaves the tap with no effect. The listener is
                // replaced on every bind, so it always uses the url of the item now shown.
                if (!TextUtils.isEmpty(item.jump_url)) {
                    IntentUtils.uriRedirectOperate(context, item.jump_url);
                }
            }
        });
    }

    static class ViewHolder extends HolderListAdapter.ViewHolder {
        @BindView(2131296797)
        protected TextView msg_time;
        @BindView(2131296799)
        protected LinearLayout msg_title_layout;
        @BindView(2131296798)
        protected TextView msg_title;
        @BindView(2131296795)
        protected TextView msg_content;
        @BindView(2131296361)
        protected LinearLayout article_layout;
        @BindView(2131296460)
        protected ImageView cover;
        @BindView(2131297020)
        protected ImageView small_icon;
        @BindView(R.id.title)
        protected TextView title;
        @BindView(2131297185)
        protected TextView view_bth;

        public ViewHolder(LayoutInflater inflater, int id, ViewGroup parent) {
            super(inflater, id, parent);
            // Views are looked up in the holder's getRootView after super has run; a missing one
            // throws here.
            ButterKnife.bind(this, getRootView());
        }
    }
}
