/*
 * Adapter that inflates one layout for every row and delegates binding to bindView. getView stores
 * the row in currentView before it calls bindView, so findView called during bindView searches
 * that row. Child lookups are cached per row in a SparseArray kept in the row's tag.
 */
package com.prilania.mobile.leju.chain.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public abstract class LayoutListAdapter<T> extends BaseAdapter {
  protected View currentView;
  protected int layoutRes;
  protected Context context;
  private List<T> items;

  public LayoutListAdapter(Context context, @NonNull List<T> items, @LayoutRes int layoutRes) {
    // The list is stored as given, not copied; it must be non-null because getCount dereferences
    // it.
    this.items = items;
    this.context = context;
    this.layoutRes = layoutRes;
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
  public View getView(int position, View convertView, ViewGroup parent) {
    if(convertView == null) {
      // The layout is inflated with no parent, so root layout params from the XML are not applied.
      convertView = View.inflate(context, layoutRes, null);
    }
    // This must be set before bindView, since findView reads currentView and would otherwise
    // search the previous row.
    currentView = convertView;
    bindView(getItem(position), position);
    return convertView;
  }

  public abstract void bindView(T model, int position);

  protected View findView(@IdRes int id) {
    //noinspection unchecked
    SparseArray<View> map = (SparseArray<View>) currentView.getTag();
    // The first lookup on a freshly inflated row creates its cache and stores it in the tag.
    if(map == null) {
      map = new SparseArray<>();
      currentView.setTag(map);
    }
    View view = map.get(id);
    // On a cache miss the tree is searched once; a null result is also stored, but because get
    // returns null it is searched again on the next call.
    if(view == null) {
      view = currentView.findViewById(id);
      map.put(id, view);
    }
    return view;
  }
}
