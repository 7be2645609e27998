/*
 * Fills list rows that show a channel's name, exposure count and link for each platform item of an
 * article. The row holder binds its views once, when it is created. Each bind then sets the texts
 * and picks the link's click action from the item: a non-empty url opens the web page, otherwise a
 * non-empty image opens the picture preview, otherwise the link is blanked.
 */
package com.prilania.mobile.leju.chain.data.adapter;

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

public class AriticleHotDistributeListAdapter extends BaseListAdapter<ArticleDetailBean.PlatformItemInfo> {
	public AriticleHotDistributeListAdapter(Context context, List<ArticleDetailBean.PlatformItemInfo> infions) {
		super(context, infions);

	}

	@Override
	public BaseListAdapter.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
		// Each new row inflates the same layout, and the holder binds its views right away.
		return new ViewHolder(inflater,R.layout.item_article_hot_distribute_listview, parent);
	}

	@Override
	public void bindViewHolder(BaseListAdapter.ViewHolder viewHolder, final ArticleDetailBean.PlatformItemInfo item, ViewGroup parent, int position, int viewType) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.article_channel_name.setText(item.channel_name);
		// An empty or null exposure count is shown as 0 instead of blank.
		if(TextUtils.isEmpty(item.exposure_num)){
			holder.article_channel_num.setText("0");
		}else{
			holder.article_channel_num.setText(item.exposure_num);
		}
		if (!TextUtils.isEmpty(item.url)){
			holder.article_channel_url.setText(item.url);
			// The listener captures the final item, so a recycled row gets a fresh listener each
			// time it binds through this branch.
			holder.article_channel_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, WebViewActivity.class);
					intent.putExtra("url", item.url);
					intent.putExtra("share", false);
					// NEW_TASK lets the activity start even when context is not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});
		}else if(!TextUtils.isEmpty(item.image)){
			holder.article_channel_url.setText(item.image);
			holder.article_channel_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Wraps the single image path in a one-element list opened at position 0,
					// which is the form the preview receives through the image picker extras.
					ArrayList<ImageItem> imageItems = new ArrayList<>();
					ImageItem img = new ImageItem();
					img.path = item.image;
					imageItems.add(img);
					if (imageItems.size() > 0) {
						Intent intent = new Intent(context, PicPreviewActivity.class);
						intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, imageItems);
						intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
						intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});

		}else{
			holder.article_channel_url.setText("");
			// Clearing the listener matters for recycled rows, which would otherwise keep the
			// click action of an earlier item.
			holder.article_channel_url.setOnClickListener(null);
		}
	}

	static class ViewHolder extends BaseListAdapter.ViewHolder {
		@BindView(R.id.article_channel_name)protected TextView article_channel_name;
		@BindView(R.id.article_channel_num)protected TextView article_channel_num;
		@BindView(R.id.article_channel_url)protected TextView article_channel_url;

		public ViewHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
			super(inflater, layoutId, parent);
			ButterKnife.bind(this, getItemView());
		}
	}

}
