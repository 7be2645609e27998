/*
 * Shows article drafts as list rows with a title, a display time, an optional thumbnail, and edit
 * and delete buttons, built on HolderListAdapter's create and bind cycle. createViewHolder builds
 * the annotated ViewHolder, which fills its own fields through ButterKnife. bindViewHolder casts
 * that holder back, fills it from one ArticleDraftBean and wires both buttons to the
 * DraftActionListener given through setListener.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.bean.ArticleDraftBean;
import com.prilania.mobile.leju.chain.base.HolderListAdapter;
import com.prilania.mobile.leju.chain.utils.GlideUtil;

import java.util.List;

public class ArticleDraftListAdapter extends HolderListAdapter<ArticleDraftBean> {
    private RequestManager glide;
    private ArticleDraftListAdapter.DraftActionListener listener;

    public ArticleDraftListAdapter(Context context, List<ArticleDraftBean> list) {
        super(context, list);
        // One request manager, tied to the constructor's context, serves the thumbnail loads of
        // every row.
        glide = Glide.with(context);
    }

    @Override
    public HolderListAdapter.ViewHolder createViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = new ViewHolder(inflater, 2131492944, parent);
        return holder;
    }

    @Override
    public void bindViewHolder(final HolderListAdapter.ViewHolder holder, final ArticleDraftBean draft, ViewGroup parent, int position, int type) {
        // The cast relies on createViewHolder returning this subclass whatever the type argument.
        ViewHolder h = (ViewHolder) holder;
        h.title.setText(draft.title);
        h.time.setText(draft.show_time);
        // Rows are reused, so visibility is set on both branches: a null or empty thumb hides the
        // image, and a later draft with a thumb must make it visible again.
        if (TextUtils.isEmpty(draft.thumb)) {
            h.image.setVisibility(View.GONE);
        } else {
            h.image.setVisibility(View.VISIBLE);
            glide.load(draft.thumb)//加载网络图片
                    .apply(GlideUtil.getOptions(2131230854))
                    .into(h.image);
        }

        // Click listeners are replaced on every bind so that a recycled row reports the draft it
        // now shows. The listener field is read at click time, so a listener set after binding
        // still applies, and with none set the taps do nothing.
        h.user_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(draft);
                }
            }
        });

        h.user_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(draft);
                }
            }
        });

    }

    public void setListener(ArticleDraftListAdapter.DraftActionListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends HolderListAdapter.ViewHolder {
        @BindView(butterknife.R.id.title)
        protected TextView title;
        @BindView(butterknife.R.id.time)
        protected TextView time;
        @BindView(2131297179)
        protected TextView user_edit;
        @BindView(R.id.image)
        protected ImageView image;

        @BindView(2131297178)
        protected TextView user_delete;

        public ViewHolder(LayoutInflater inflater, int resId, ViewGroup parent) {
            super(inflater, resId, parent);
            // Binding runs after the superclass constructor, which receives the layout id, so the
            // lookups search the root view it provides.
            ButterKnife.bind(this, getRootView());
        }
    }

    public interface DraftActionListener {
        void onEdit(ArticleDraftBean item);

        void onDelete(ArticleDraftBean item);
    }


}
