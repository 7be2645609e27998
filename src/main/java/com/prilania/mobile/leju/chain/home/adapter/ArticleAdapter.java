/*
 * Shows a list of ItemArticleBean entries in a RecyclerView, one row per list element, with each
 * row showing the article title. Rows come from a single layout. A tap on a row's cover image is
 * passed to the listener given through setListener, as the row's position.
 */
package com.prilania.mobile.leju.chain.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must be non-null; changes to it show only after the caller notifies the adapter.
     */
    private List<ItemArticleBean> articles;
    private Context context;
    private OnItemClickListener listener;

    public ArticleAdapter(Context context, List<ItemArticleBean> articles) {
        this.articles = articles;
        this.context = context;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root gets no layout params from the
        // RecyclerView.
        return new ArticleViewHolder(View.inflate(context, R.layout.item_article, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        ItemArticleBean info = articles.get(position);
        holder.titleView.setText(info.title);
        // The lambda captures the position at bind time but reads listener at click time, so a
        // listener set after binding still receives clicks.
        holder.coverView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.article_item_title);
            coverView = itemView.findViewById(R.id.article_item_cover);
        }
    }

    /**
     * Passing null turns click reporting off, and the null check in onBindViewHolder makes that
     * harmless.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
