/*
 * Shows related people with a title, a summary, a circular cover image and a RelatedPersonView
 * whose follow state marks the person as selected or not. On bind the state is read from each
 * RelatedPersonBean. When the view reports a change through its follow-change callback, the new
 * state is written back to the bean and forwarded to the OnRelatedPersonSelectListener, so the
 * beans keep the selection across rebinds.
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

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.view.RelatedPersonView;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class RelatedPersonAdapter extends RecyclerView.Adapter<RelatedPersonAdapter.RelatedPersonViewHolder> {
    private List<RelatedPersonBean> items = new ArrayList<>();
    private OnRelatedPersonSelectListener listener;
    private Context context;

    /**
     * Whichever branch runs, items ends up as the caller's list, kept by reference, when it has
     * entries, or as a new empty list for null or empty input.
     */
    public RelatedPersonAdapter(Context context, List<RelatedPersonBean> people) {
        this.context = context;
        if (people != null && people.size() > 0) {
            items = people;
        } else {
            people = new ArrayList<>();
        }

        items = people;
        this.context = context;

    }

    class RelatedPersonViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelatedPersonView followView;
        private ImageView cover;
        private TextView summary;

        public RelatedPersonViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(2131296814);
            followView = itemView.findViewById(2131296934);
            cover = itemView.findViewById(2131296376);
            summary = itemView.findViewById(2131297054);
        }

    }


    public interface OnRelatedPersonSelectListener {
        void onSelect(RelatedPersonBean bean, boolean isSelect);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RelatedPersonViewHolder holder, final int position) {
        final RelatedPersonBean person = items.get(position);
        holder.title.setText(person.title);
        holder.summary.setText(person.summary);
        holder.followView.setFollowState(person.state);
        // The cover is loaded with the adapter's context and the circle options GlideUtil builds
        // from a resource id, into the holder's image view.
        Glide.with(context).load(person.cover)
                .apply(GlideUtil.getCircleOptions(2131558505))//加载头像
                .into(holder.cover);//此处加载个人头像
        holder.followView.setOnItemClickListener(new RelatedPersonView.OnFollowChangeListener() {
            @Override
            public void onFollowChanged(int state) {
                // The new state is stored on the bean only while a listener is set; without one
                // the bean keeps the old state, and a rebind draws that. Any state other than 1 is
                // reported as not selected.
                if (listener != null) {
                    person.state = state;
                    // state 1 means the person is selected
                    if (state == 1) {
                        listener.onSelect(person, true);
                    } else {
                        listener.onSelect(person, false);
                    }
                }

            }
        });
        // A tap on the follow view is handed to its setFollowedData; the adapter itself changes no
        // state here.
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.followView.setFollowedData();
            }
        });

    }

    @NonNull
    @Override
    public RelatedPersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493108, parent, false);
        return new RelatedPersonAdapter.RelatedPersonViewHolder(view);

    }

    /**
     * Copies into the held list after clearing it, so the caller's list kept by the constructor is
     * emptied and refilled as well; null or empty input leaves no rows.
     */
    public void setItems(List<RelatedPersonBean> items) {
        this.items.clear();
        if (CheckUtils.isCollectionNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnRelatedPersonSelectListener listener) {
        this.listener = listener;
    }


}
