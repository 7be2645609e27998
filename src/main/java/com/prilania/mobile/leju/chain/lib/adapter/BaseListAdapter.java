/*
 * Base for ListView adapters that recycle rows through a holder stored in each row view's tag.
 * Subclasses supply createViewHolder to inflate a row and bindViewHolder to fill it; the final
 * getView decides which one to call and passes the item and its view type. Items live in one list
 * that setItems refills in place before refreshing the view.
 */
package com.prilania.mobile.leju.chain.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Never null after construction. A non-empty list passed to the constructor is kept by
     * reference, not copied, so setItems clearing and refilling it also changes the caller's list.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    public Context context;

    public void setItems(List<T> items) {
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public BaseListAdapter(Context mContext, List<T> items) {
        context = mContext;
        this.inflater = LayoutInflater.from(mContext);
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public abstract ViewHolder createViewHolder(ViewGroup parent, int itemType);

    public abstract void bindViewHolder(ViewHolder holder, T item, ViewGroup parent, int position, int itemType);

    /**
     * A null convertView means a new row: the holder is created and stored as the tag, so a
     * recycled view later yields the same holder back for rebinding.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = createViewHolder(parent, itemType);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, getItem(position), parent, position, itemType);
        return convertView;
    }

    public List<T> getItems() {
        return items;
    }

    public static abstract class ViewHolder {
        protected View itemView;

        public ViewHolder(LayoutInflater inflater, int layout, ViewGroup parent) {
            itemView = inflater.inflate(layout, parent, false);
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * The return type is inferred from the assignment target, so a mismatched type fails with
         * ClassCastException at the call site.
         */
        public <T extends View> T findView(View parent, int id) {
            return parent.findViewById(id);
        }
    }
}
