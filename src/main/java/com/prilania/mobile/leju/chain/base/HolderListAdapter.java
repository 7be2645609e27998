/*
 * BaseAdapter over a mutable list that recycles row views through a ViewHolder kept in each row's
 * tag. getView is final: it asks subclasses to create a holder only for a new row, then always
 * asks them to bind the item. The list mutators notify the view after they change the list.
 */
package com.prilania.mobile.leju.chain.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HolderListAdapter<T> extends BaseAdapter {
  public Context context;
  protected LayoutInflater inflater;
  protected List<T> items;

  public HolderListAdapter(Context context, List<T> items) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // A null list is replaced by an empty one, so getCount and the mutators never dereference
    // null.
    if(items == null) {
      this.items = new ArrayList<>();
    }
    else {
      // The caller's list is kept by reference, not copied, so later changes on either side are
      // shared, and the list must accept add and clear.
      this.items = items;
    }
  }

  public void prependItems(List<T> items) {
    // A null or empty input leaves the list unchanged and skips the notification.
    if(CheckUtils.isCollectionNotEmpty(items)) {
      this.items.addAll(0, items);
      notifyDataSetChanged();
    }
  }

  public void appendItems(List<T> items) {
    if(CheckUtils.isCollectionNotEmpty(items)) {
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  public void setItems(List<T> items) {

    // The list is cleared even when the new items are empty, so setItems(null) empties the adapter
    // and still notifies.
    this.items.clear();
    if(CheckUtils.isCollectionNotEmpty(items)) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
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
    // The id is the row's position, so it changes whenever items are prepended or removed.
    return position;
  }

  public abstract ViewHolder createViewHolder(ViewGroup parent, int viewType);

  public abstract void bindViewHolder(ViewHolder holder, T item, ViewGroup parent, int position, int viewType);

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View rootView;
    // The same view type is passed to both createViewHolder and bindViewHolder, so a subclass can
    // branch on it in both.
    int viewType = getItemViewType(position);
    if(convertView == null) {
      holder = createViewHolder(parent, viewType);
      rootView = holder.getRootView();
      rootView.setTag(holder);
    }
    else {
      // Reuse depends on the tag set at 237, which means every recycled view must have come from
      // this adapter's getView.
      holder = (ViewHolder) convertView.getTag();
      rootView = convertView;
    }
    bindViewHolder(holder, getItem(position), parent, position, viewType);
    return rootView;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public List<T> getItems() {
    return items;
  }

  public static abstract class ViewHolder {
    protected View rootView;

    /**
     * The row is inflated against the parent for layout params but not attached, because the list
     * attaches the returned view itself.
     */
    public ViewHolder(LayoutInflater inflater, int layoutRes, ViewGroup parent) {
      rootView = inflater.inflate(layoutRes, parent, false);
    }

    public View getRootView() {
      return rootView;
    }

    public <T extends View> T findView(View rootView, int id) {
      return (T) rootView.findViewById(id);
    }
  }
}
