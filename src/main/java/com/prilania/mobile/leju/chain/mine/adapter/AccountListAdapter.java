/*
 * Renders each account entry as a row showing its name and mobile number. Taps on the row's edit
 * and delete views become onEdit and onDelete calls on a single registered listener. It overrides
 * the base list adapter's createViewHolder and bindViewHolder hooks, using the inflater that base
 * supplies. ButterKnife fills the nested ViewHolder's views through the matching binding class.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.lib.adapter.BaseListAdapter;
import com.prilania.mobile.leju.chain.mine.bean.MyAccountManageBean;

import java.util.List;

public class AccountListAdapter extends BaseListAdapter<MyAccountManageBean.MyAccountItemBean> {

    /**
     * Read only when a click happens, so it may be set or replaced at any time; while it is null,
     * edit and delete taps do nothing.
     */
    private OnAccountActionListener listener;

    public AccountListAdapter(Context context, List<MyAccountManageBean.MyAccountItemBean> list) {
        super(context, list);
    }

    @Override
    public BaseListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater, 2131492893, parent);
    }

    @Override
    public void bindViewHolder(BaseListAdapter.ViewHolder holder, MyAccountManageBean.MyAccountItemBean item, ViewGroup parent, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.user_name.setText(item.name);
        viewHolder.user_mobile.setText(item.mobile);

        // Both listeners are set anew on every bind and capture this item, so a holder bound again
        // reports the item it now shows rather than an earlier one.
        viewHolder.user_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(item);
                }
            }
        });
        viewHolder.user_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.user_name)
        protected TextView user_name;
        @BindView(R.id.user_mobile)
        protected TextView user_mobile;
        @BindView(R.id.user_edit)
        protected TextView user_edit;
        @BindView(R.id.user_delete)
        protected TextView user_delete;

        public ViewHolder(LayoutInflater inflater, int id, ViewGroup parent) {
            super(inflater, id, parent);
            // Runs after super so the views are looked up in the row view returned by getItemView;
            // a missing or mistyped view throws here.
            ButterKnife.bind(this, getItemView());
        }
    }

    public void setListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the bound item itself, not its position.
     */
    public interface OnAccountActionListener {
        void onEdit(MyAccountManageBean.MyAccountItemBean item);

        void onDelete(MyAccountManageBean.MyAccountItemBean item);
    }
}
