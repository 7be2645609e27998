/*
 * Shows one row per province, each with a TagFlowLayout of city chips, and keeps city selection as
 * the string flag isSelect on each CityBean, where "1" means selected and any other value means
 * not. A chip tap flips that flag and the chip's look in place, then tells the
 * OnCitySelectListener. selectAll and deselectAll rewrite every flag and redraw without calling
 * the listener, and getAllCities returns every city bean with flags that match the chips.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilania.mobile.leju.chain.article.bean.DistributeGroupChannelBean;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DistributeCityChannelAdapter extends RecyclerView.Adapter<DistributeCityChannelAdapter.CityChannelViewHolder> {

    private List<DistributeGroupChannelBean.CityChannelItemBean> items = new ArrayList<>();
    private OnCitySelectListener listener;
    private Context context;
    /**
     * Holds only the tag adapter built by the latest bind; each bind replaces it.
     */
    TagAdapter flowLayout;

    /**
     * A non-empty list is kept by reference rather than copied, so setItems clears the caller's
     * list too; null or empty input gives a new empty list.
     */
    public DistributeCityChannelAdapter(Context context, List<DistributeGroupChannelBean.CityChannelItemBean> cityChannelBeas) {
        super();

        if (cityChannelBeas != null && cityChannelBeas.size() > 0) {
            items = cityChannelBeas;
        } else {
            cityChannelBeas = new ArrayList<>();
        }

        this.items = cityChannelBeas;
        this.context = context;

    }

    /**
     * Marks every city of every province selected, skipping provinces with a null city list;
     * notifyDataSetChanged rebuilds the chips so they show the highlight.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            DistributeGroupChannelBean.CityChannelItemBean item = items.get(i);
            if (item.city_list != null) {
                for (int j = 0; j < item.city_list.size(); j++) {
                    item.city_list.get(j).isSelect = "1";
                }
            }

        }
        notifyDataSetChanged();
    }


    class CityChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView province;
        private TagFlowLayout cityFlow;

        public CityChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            province = itemView.findViewById(2131296900);
            cityFlow = itemView.findViewById(2131297072);
        }
    }

    public interface OnCitySelectListener {
        void onSelect(DistributeGroupChannelBean.CityBean bean, boolean isSelect);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CityChannelViewHolder holder, final int position) {
        holder.province.setText(items.get(position).province);
        final List<DistributeGroupChannelBean.CityBean> cities = items.get(position).city_list;
        // A fresh tag adapter is built over the row's own city list on every bind, so a recycled
        // holder never shows another province's chips.
        flowLayout = new TagAdapter<DistributeGroupChannelBean.CityBean>(cities) {
            @Override
            public View getView(FlowLayout flowLayout, final int index, final DistributeGroupChannelBean.CityBean city) {

                // Each chip is inflated anew with the flow layout as parent only for layout
                // parameters, not attached to it.
                RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(2131492941,
                        holder.cityFlow, false);
                final TextView tv = (TextView) item.findViewById(2131296662);
                final LinearLayout container = (LinearLayout) item.findViewById(2131297072);
                // A null city gets an inflated chip with no text set and no click handling.
                if (city != null) {
                    String name = city.name;
                    if (CheckUtils.isNotEmpty(name)) {
                        tv.setText(name);
                    }
                    // Selected cities use the highlight text colour
                    if ("1".equals(city.isSelect)) {
                        container.setSelected(true);
                        tv.setTextColor(context.getResources().getColor(2131099752));
                    } else {
                        container.setSelected(false);
                        tv.setTextColor(context.getResources().getColor(2131099728));
                    }
                    // The click changes the bean and the chip directly instead of redrawing.
                    // Because the flag is updated too, the next bind draws the same state.
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Toggle rule: a flag of "1" becomes "0" and the listener gets false;
                            // any other value, null included, becomes "1" and the listener gets
                            // true. The bean passed, cities.get(index), is the same object as
                            // city.
                            if ("1".equals(city.isSelect)) {
                                container.setSelected(false);
                                city.isSelect = "0";
                                tv.setTextColor(context.getResources().getColor(2131099728));
                                if (listener != null) {
                                    listener.onSelect(cities.get(index), false);
                                }
                            } else {
                                container.setSelected(true);
                                city.isSelect = "1";
                                tv.setTextColor(context.getResources().getColor(2131099752));
                                if (listener != null) {
                                    listener.onSelect(cities.get(index), true);
                                }
                            }
                        }
                    });

                }
                return item;
            }
        };
        holder.cityFlow.setAdapter(flowLayout);    }

    /**
     * Collects the same city bean objects, not copies, into a new list in province order;
     * provinces with a null city list add nothing.
     */
    public List<DistributeGroupChannelBean.CityBean> getAllCities() {
        List<DistributeGroupChannelBean.CityBean> city = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            DistributeGroupChannelBean.CityChannelItemBean item = items.get(i);
            if (item.city_list != null) {
                for (int j = 0; j < item.city_list.size(); j++) {
                    city.add(item.city_list.get(j));
                }
            }
        }
        return city;
    }

    @NonNull
    @Override
    public CityChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492986, parent, false);
        return new DistributeCityChannelAdapter.CityChannelViewHolder(view);

    }

    /**
     * Copies the given provinces into the held list after clearing it, so passing that held list
     * itself ends empty; null or empty input also leaves no rows.
     */
    public void setItems(List<DistributeGroupChannelBean.CityChannelItemBean> items) {
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectAll that sets every flag to "0"; the listener is not told about these
     * changes.
     */
    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            DistributeGroupChannelBean.CityChannelItemBean item = items.get(i);
            if (item.city_list != null) {
                for (int j = 0; j < item.city_list.size(); j++) {
                    item.city_list.get(j).isSelect = "0";
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }


}
