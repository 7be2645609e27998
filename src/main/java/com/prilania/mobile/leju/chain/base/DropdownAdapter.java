/*
 * List adapter for dropdown rows that shows an icon and a label, and picks a background for each
 * row by its place in the list.
 */
package com.prilania.mobile.leju.chain.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DropdownAdapter extends HolderListAdapter<DropdownData> {

  public DropdownAdapter(Context context, List<DropdownData> items) {
    super(context, items);
  }

  @Override
  public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
    // The inflater comes from HolderListAdapter, which builds it from the adapter's context.
    return new DropdownViewHolder(inflater, 2131492956, parent);
  }

  @Override
  public void bindViewHolder(ViewHolder holder, DropdownData item, ViewGroup parent, int position, int viewType) {
    DropdownViewHolder h = (DropdownViewHolder) holder;
    int bgRes;
    // The single-item case is tested first because one row is both first and last; with three
    // items, positions 0, 1 and 2 take the branches at 128, 134 and 131.
    if (items.size() == 1) {
      bgRes = 2131230869;
    }
    else if (position == 0) {
      bgRes = 2131230870;
    }
    else if (position == items.size() - 1) {
      bgRes = 2131230867;
    }
    else {
      bgRes = 2131230868;
    }
    h.getRootView().setBackgroundResource(bgRes);
    // getValue() is passed in as a drawable resource id, so every DropdownData must carry a valid
    // one.
    h.icon.setImageResource(item.getValue());
    h.label.setText(item.getLabel());
  }

  static class DropdownViewHolder extends ViewHolder {
    ImageView icon;
    TextView label;

    public DropdownViewHolder(LayoutInflater inflater, int layoutRes, ViewGroup parent) {
      super(inflater, layoutRes, parent);
      icon = (ImageView) getRootView().findViewById(2131296692);
      label = (TextView) getRootView().findViewById(2131297152);
    }
  }
}
