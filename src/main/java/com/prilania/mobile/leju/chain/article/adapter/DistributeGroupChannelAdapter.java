package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel picker. isSelect is "1" for selected and anything else for not selected. Full channels
 * are shown disabled with their own background.
 */
public class DistributeGroupChannelAdapter extends RecyclerView.Adapter<DistributeGroupChannelAdapter.ChannelViewHolder> {

    private List<DistributeGroupChannelBean.channelItemBean> items = new ArrayList<>();
    private OnChannelSelectListener listener;
    private Context context;

    public DistributeGroupChannelAdapter(Context context, List<DistributeGroupChannelBean.channelItemBean> channelItemBeas) {
        super();

        // Null or empty input becomes a fresh list. Otherwise the caller's list object is stored
        // as is, so setItems and selection changes also alter the caller's list.
        if (channelItemBeas != null && channelItemBeas.size() > 0) {
            items = channelItemBeas;
        } else {
            channelItemBeas = new ArrayList<>();
        }

        this.items = channelItemBeas;
        this.context = context;

    }

    // Selects every channel that is not full ("1" marks a selected channel)
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            DistributeGroupChannelBean.channelItemBean item = items.get(i);
            if (!item.is_full) {
                item.isSelect = "1";
            }

        }
        notifyDataSetChanged();
    }


    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private LinearLayout container;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(2131296420);
            name = itemView.findViewById(2131296421);
            container = itemView.findViewById(2131296667);

        }

    }

    public interface OnChannelSelectListener {
        void onSelect(DistributeGroupChannelBean.channelItemBean bean, boolean isSelect);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, final int position) {

        Glide.with(context).load(items.get(position).icon)
                .apply(GlideUtil.getCircleOptions(2131558505))
                .into(holder.icon);
        holder.name.setText(items.get(position).name);
        // Both branches set the enabled state and the background, because a reused holder may
        // still show the previous channel's look.
        if (items.get(position).is_full) {
            holder.container.setEnabled(false);
            holder.container.setBackground(context.getDrawable(2131230948));
        } else {
            holder.container.setEnabled(true);
            holder.container.setBackground(context.getDrawable(2131230865));
        }
        if ("1".equals(items.get(position).isSelect)) {
            holder.container.setSelected(true);
        } else {
            holder.container.setSelected(false);
        }
        // A tap flips the item's flag and the view's selected state in place, without notifying
        // the adapter. Only the deselect path checks for a null listener.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(items.get(position).isSelect)) {
                    holder.container.setSelected(false);
                    items.get(position).isSelect = "0";
                    if (listener != null) {
                        listener.onSelect(items.get(position), false);
                    }
                } else {
                    holder.container.setSelected(true);
                    items.get(position).isSelect = "1";
                    listener.onSelect(items.get(position), true);
                }
            }
        });
    }

    public List<DistributeGroupChannelBean.channelItemBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492985, parent, false);
        return new DistributeGroupChannelAdapter.ChannelViewHolder(view);

    }

    /**
     * clear() runs before addAll. If the argument is the list the adapter already holds, the
     * adapter therefore ends up empty.
     */
    public void setItems(List<DistributeGroupChannelBean.channelItemBean> items) {
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike selectAll, this also clears full channels.
     */
    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            DistributeGroupChannelBean.channelItemBean item = items.get(i);
            item.isSelect = "0";
        }
        notifyDataSetChanged();
    }

    public void setListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

}
