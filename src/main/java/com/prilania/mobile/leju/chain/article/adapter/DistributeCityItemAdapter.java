/*
 * Lists cities by name in a RecyclerView and reports a tap on a city's icon to an
 * OnCityItemClickListener. It uses the same row layout resource and view ids as
 * DistributeChannelItemAdapter. It holds one list: the caller's when the constructor gets a
 * non-empty one, otherwise a new empty list, and setItems clears and refills it before a full
 * redraw.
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

public class DistributeCityItemAdapter extends RecyclerView.Adapter<DistributeCityItemAdapter.CityItemViewHolder> {

    private List<DistributeGroupChannelBean.CityBean> items = new ArrayList<>();
    private OnCityItemClickListener listener;


    public DistributeCityItemAdapter(Context context, List<DistributeGroupChannelBean.CityBean> cityBeans) {
        super();

        if (cityBeans != null && cityBeans.size() > 0) {
            items = cityBeans;
        } else {
            cityBeans = new ArrayList<>();
        }

        this.items = cityBeans;
    }

    class CityItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;


        public CityItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(2131296662);
            icon = itemView.findViewById(2131296661);
        }

    }

    public interface OnCityItemClickListener {
        void onCityClick(DistributeGroupChannelBean.CityBean bean);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CityItemViewHolder holder, int position) {

        // Capturing the bean on each bind makes a recycled holder's icon report the city now
        // shown. The listener is read at tap time, and with none set the tap is ignored.
        final DistributeGroupChannelBean.CityBean bean = items.get(position);
        holder.title.setText(bean.name);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCityClick(bean);
                }
            }
        });
    }

    @NonNull
    @Override
    public CityItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated detached from the parent because RecyclerView attaches them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493021, parent, false);
        return new DistributeCityItemAdapter.CityItemViewHolder(view);
    }

    /**
     * The list is cleared before copying, so passing the list the adapter already holds, including
     * the one given to the constructor, leaves it empty; null or empty input also clears it.
     */
    public void setItems(List<DistributeGroupChannelBean.CityBean> items) {
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

}
