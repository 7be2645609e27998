/*
 * Lists channel entries by name in a RecyclerView and reports a tap on an entry's icon to an
 * OnChannelItemClickListener. The adapter keeps one list. It is the caller's own list when the
 * constructor gets a non-empty one, otherwise a new empty list, and setItems clears and refills
 * that same list before asking for a full redraw.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributeChannelItemAdapter extends RecyclerView.Adapter<DistributeChannelItemAdapter.ChannelItemViewHolder> {

    private List<DistributeGroupChannelBean.channelItemBean> items = new ArrayList<>();
    private OnChannelItemClickListener listener;


    public DistributeChannelItemAdapter(Context context, List<DistributeGroupChannelBean.channelItemBean> channelItemBeas) {
        super();

        if (channelItemBeas != null && channelItemBeas.size() > 0) {
            items = channelItemBeas;
        } else {
            channelItemBeas = new ArrayList<>();
        }

        this.items = channelItemBeas;
    }

    class ChannelItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;


        public ChannelItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(2131296662);
            icon = itemView.findViewById(2131296661);
        }

    }

    public interface OnChannelItemClickListener {
        void onChannelClick(DistributeGroupChannelBean.channelItemBean bean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelItemViewHolder holder, int position) {

        // The bean is captured on each bind, so a recycled holder's icon reports the entry now at
        // that position. Only the icon takes clicks, not the title or the row.
        final DistributeGroupChannelBean.channelItemBean bean = items.get(position);
        holder.title.setText(bean.name);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChannelClick(bean);
                }
            }
        });
    }

    @NonNull
    @Override
    public ChannelItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493021, parent, false);
        return new DistributeChannelItemAdapter.ChannelItemViewHolder(view);
    }

    public void setItems(List<DistributeGroupChannelBean.channelItemBean> items) {
        // A list passed here is copied into the held list, so later changes to it are not seen.
        // Passing the held list itself leaves the adapter empty because it is cleared first, and
        // null or empty input also leaves it empty.
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnChannelItemClickListener listener) {
        this.listener = listener;
    }

}
