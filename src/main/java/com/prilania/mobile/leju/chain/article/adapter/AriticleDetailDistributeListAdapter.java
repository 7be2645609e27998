/*
 * Lists the platforms an article was distributed to, one row per PlatformItemInfo with the channel
 * name and a tappable link. A row's link text is the item's url if present, otherwise its image
 * path, and a tap opens a web page or an image preview to match. setExpanded switches between
 * showing every item and capping the list at ten rows, and refreshes the list at once.
 */
package com.prilania.mobile.leju.chain.article.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.imagepicker.ImagePicker;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.lib.adapter.BaseListAdapter;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AriticleDetailDistributeListAdapter extends BaseListAdapter<ArticleDetailBean.PlatformItemInfo> {

    /**
     * Starts true, so the full list shows until setExpanded(false) is called.
     */
    private boolean expanded = true;

    public AriticleDetailDistributeListAdapter( Context context,  List<ArticleDetailBean.PlatformItemInfo> items) {
        super(context, items);
    }

    @Override
    public int getCount() {
        // When collapsed the count is capped at ten: 25 items give 10, while 6 items still give 6;
        // when expanded, 25 items give 25.
        int count = super.getCount();
        if (!expanded && count >= 10) {
            return 10;
        }
        return count;
    }

    @Override
    public BaseListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type and the same layout id.
        return new ViewHolder(inflater, 2131492942, parent);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Refreshing here makes the list read getCount again, so the cap takes effect straight
        // away.
        notifyDataSetChanged();
    }

    @Override
    public void bindViewHolder(BaseListAdapter.ViewHolder holder, final ArticleDetailBean.PlatformItemInfo item, ViewGroup parent, int position, int viewType) {
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.article_channel_name.setText(item.channel_name);
        // url wins over image, and each branch sets both the text and the click listener, so a
        // recycled row never keeps the handler of its previous item.
        if (!TextUtils.isEmpty(item.url)) {
            viewHolder.article_channel_url.setText(item.url);
            viewHolder.article_channel_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("url", item.url);
                    intent.putExtra("share", false);
                    // NEW_TASK lets startActivity work even when the adapter was built with a
                    // non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(item.image)) {
            viewHolder.article_channel_url.setText(item.image);
            viewHolder.article_channel_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives a one-item list holding the image path, opened at
                    // position 0.
                    ArrayList<ImageItem> items = new ArrayList<>();
                    ImageItem imageItem = new ImageItem();
                    imageItem.path = item.image;
                    items.add(imageItem);
                    if (items.size() > 0) {
                        Intent intent = new Intent(context, PicPreviewActivity.class);
                        intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
                        intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
                        intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // With neither url nor image, the link text is blanked and the listener removed, so
            // taps do nothing.
            viewHolder.article_channel_url.setText("");
            viewHolder.article_channel_url.setOnClickListener(null);
        }
    }


    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(R.id.article_channel_name)
        protected TextView article_channel_name;

        @BindView(R.id.article_channel_url)
        protected TextView article_channel_url;

        public ViewHolder(LayoutInflater inflater,  int layout_id,  ViewGroup parent) {
            super(inflater, layout_id, parent);
            ButterKnife.bind(this, getItemView());
        }
    }
}
