/*
 * Adapts a list of DialogItems to rows of the single-text list_item_choice layout. Each row's text
 * is filled with its item's title.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.lib.adapter.BaseListAdapter;

import java.util.List;

/**
 * 列表弹框适配器
 */
public class DialogItemAdapter<T extends DialogItem> extends BaseListAdapter<T> {

    public DialogItemAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Each new holder inflates its own row from list_item_choice into the parent.
        return new ItemViewHolder(inflater, R.layout.list_item_choice, parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, T data, ViewGroup parent, int position, int viewType) {
        ((ItemViewHolder) holder).titleView.setText(items.get(position).getTitle(context));
    }

    /**
     * Tells ListView that getItemId returns the same id for the same item across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    static class ItemViewHolder extends ViewHolder {

        /**
         * Field initializers run after the super constructor returns, so getItemView() already
         * holds the inflated row when the text view is looked up.
         */
        TextView titleView = (TextView) findView(getItemView(), R.id.text);

        public ItemViewHolder(LayoutInflater inflater, int layoutResId, ViewGroup parent) {
            super(inflater, layoutResId, parent);
        }

    }
}
