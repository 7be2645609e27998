/*
 * Fills a list view with ItemArticleRecordBean records, split around topPosition into three row
 * kinds. Rows before topPosition show a cover, the title and platform entries with icon and time.
 * The row at topPosition shows only the title. Rows after it show a cover, the title and icon-only
 * platform entries. Titles are highlighted with the keyword when one is set. Tapping a non-main
 * row opens the article detail screen, with a one-second debounce shared across the whole adapter.
 * Tapping a platform entry shows a single, lazily built dialog whose message is that platform's
 * title.
 */
package com.prilania.mobile.leju.chain.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleRecordBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.widget.SearchView;

import java.util.List;

public class ArticleRecordAdapter extends BaseAdapter {
    // 视图类型同时用作 setTag 的 key, 须为资源 id
    private static final int TYPE_TOP = 2131297165;
    private static final int TYPE_BOTTOM = 2131297166;
    private static final int TYPE_MAIN = 2131297167;

    /**
     * Used to inflate rows, to drive Glide, to build the dialog and to start the detail activity.
     */
    protected Activity activity;
    private List<ItemArticleRecordBean> records;
    private LinearLayout.LayoutParams iconParams;
    /**
     * Created once from the activity and reused for covers and platform icons, so every load
     * follows that activity's lifecycle.
     */
    private RequestManager requestManager;

    /**
     * Built together with dialog on the first showDialog call and reused afterwards; later calls
     * only change its text.
     */
    private TextView messageView;
    private InfoDialog dialog;
    /**
     * Stays 0 until setTopPosition is called, so at first row 0 is the main row and every other
     * row uses the bottom layout.
     */
    private int topPosition;
    private String keyword;
    /**
     * Shared by all rows, so a tap on any row within 1000 ms of the last accepted tap on any row
     * is dropped.
     */
    private long lastClickTime;

    public ArticleRecordAdapter(Activity activity, @NonNull List<ItemArticleRecordBean> records) {
        this.activity = activity;
        this.records = records;
        this.requestManager = Glide.with(activity);
        iconParams = new LinearLayout.LayoutParams((int) (32 * LejuApplication.density), (int) (18 * LejuApplication.density));
        iconParams.rightMargin = (int) (4 * LejuApplication.density);
    }

    /**
     * Inflates the layout for the given type and stores a holder on the view under the type as tag
     * key. Only the top and bottom layouts fill imageView and platformLayout, so a main holder
     * leaves them null and getView must not touch them for that type.
     */
    private View createView(final int type) {
        View itemView;
        RecordViewHolder holder = new RecordViewHolder();
        if (type == TYPE_TOP) {
            itemView = View.inflate(activity, R.layout.item_article_home_top, null);
            holder.imageView = itemView.findViewById(R.id.image);
            holder.titleView = itemView.findViewById(R.id.title);
            holder.platformLayout = itemView.findViewById(R.id.platform_layout);
        } else if (type == TYPE_BOTTOM) {
            itemView = View.inflate(activity, R.layout.item_article_home_bottom, null);
            holder.imageView = itemView.findViewById(R.id.image);
            holder.titleView = itemView.findViewById(R.id.title);
            holder.platformLayout = itemView.findViewById(R.id.platform_layout);
        } else {
            itemView = View.inflate(activity, R.layout.item_article_home_main, null);
            holder.titleView = itemView.findViewById(R.id.title);
        }
        holder.rootView = itemView;
        // Keying the tag by type lets getView tell whether a recycled view was built for the same
        // type, because getTag with another type's key returns null.
        itemView.setTag(type, holder);
        return itemView;
    }

    /**
     * A null or empty keyword turns highlighting off; the value is read on the next getView, so
     * the list must be redrawn to see it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ItemArticleRecordBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with topPosition 3: positions 0, 1 and 2 are top rows, 3 is the main row, and 4
        // onward are bottom rows. A topPosition past the last row makes every row a top row; a
        // negative one makes every row a bottom row.
        if (position < topPosition) {
            return TYPE_TOP;
        } else if (position > topPosition) {
            return TYPE_BOTTOM;
        }
        return TYPE_MAIN;
    }

    @Override
    public View getView(final int position, View rootView, ViewGroup parent) {
        int type = getItemViewType(position);
        View itemView;
        RecordViewHolder holder;

        if (rootView == null) {
            itemView = createView(type);
            holder = (RecordViewHolder) itemView.getTag(type);
        } else {
            // A recycled view built for a different type has no holder under this key, so a new
            // view is inflated instead of binding into the wrong layout.
            holder = (RecordViewHolder) rootView.getTag(type);
            if (holder == null) {
                itemView = createView(type);
                holder = (RecordViewHolder) itemView.getTag(type);
            } else {
                itemView = rootView;
            }
        }

        final ItemArticleRecordBean article = getItem(position);

        // With no keyword the title is set as plain text; otherwise the view, title and keyword go
        // to SearchView.setHighLightString.
        if (TextUtils.isEmpty(keyword)) {
            holder.titleView.setText(article.title);
        } else {
            SearchView.setHighLightString(holder.titleView, article.title, keyword);
        }

        // Main rows stop here because their holder has no image view or platform layout; this
        // method attaches no click listener to them.
        if (type == TYPE_MAIN) {
            return itemView;
        }

        // The VISIBLE branch must reset visibility because a recycled row may have been hidden for
        // an earlier record without a cover.
        if (TextUtils.isEmpty(article.cover)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            requestManager.load(article.cover).apply(GlideUtil.getOptions(R.drawable.placeholder_image_small)).into(holder.imageView);
        }

        if (type == TYPE_TOP) {
            // 平台信息显示图标和时间
            List<ItemArticleRecordBean.Platform> platforms = article.platform_name;
            if (platforms == null || platforms.size() == 0) {
                holder.platformLayout.setVisibility(View.GONE);
            } else {
                holder.platformLayout.setVisibility(View.VISIBLE);
                // A recycled row still holds the platform entries of the record it showed before,
                // so they are cleared first; without this, entries would pile up on each rebind.
                holder.platformLayout.removeAllViews();
                for (ItemArticleRecordBean.Platform platform : platforms) {
                    holder.platformLayout.addView(createPlatformView(platform.icon, platform.show_time, platform.title));
                }
            }
        } else if (type == TYPE_BOTTOM) {
            // 平台信息只显示图标
            List<ItemArticleRecordBean.Platform> platforms = article.platform_name;
            if (platforms == null || platforms.size() == 0) {
                holder.platformLayout.setVisibility(View.GONE);
            } else {
                holder.platformLayout.setVisibility(View.VISIBLE);
                holder.platformLayout.removeAllViews();
                for (ItemArticleRecordBean.Platform platform : platforms) {
                    holder.platformLayout.addView(createIconView(platform.icon, platform.title));
                }
            }
        }

        // Each bind replaces the listener with one that captures this position's article. Example:
        // a tap accepted at 5000 ms sets lastClickTime; a tap at 5600 is ignored (600 < 1000); a
        // tap at 6100 is accepted and stored.
        holder.rootView.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            openDetail(article);
        });
        return itemView;
    }

    /**
     * Changes which rows are top, main or bottom, since getItemViewType compares every position
     * against it; redraw the list afterwards.
     */
    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
    }

    /**
     * getView passes the platform's title as url, and that text becomes the dialog message when
     * the entry is tapped.
     */
    private View createPlatformView(String icon, String time, final String url) {
        View itemView = View.inflate(activity, R.layout.item_article_home_platform, null);
        ImageView iconView = itemView.findViewById(R.id.icon);
        TextView timeView = itemView.findViewById(R.id.time);

        requestManager.load(icon).apply(GlideUtil.getOptions(R.mipmap.ic_logo_default)).into(iconView);
        timeView.setText(time);

        itemView.setOnClickListener(v -> showDialog(url));
        return itemView;
    }

    /**
     * Icon-only entry sized 32 by 18 with an 8 right margin, each scaled by LejuApplication.density.
     */
    private View createIconView(String icon, final String url) {
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (32 * LejuApplication.density), (int) (18 * LejuApplication.density));
        params.rightMargin = (int) (8 * LejuApplication.density);
        imageView.setLayoutParams(params);

        requestManager.load(icon).apply(GlideUtil.getOptions(R.mipmap.ic_logo_default)).into(imageView);
        imageView.setOnClickListener(v -> showDialog(url));
        return imageView;
    }

    /**
     * Returns without showing anything for null or empty text. The first call builds a vertical
     * layout with a bold, centred title (top margin of 20 times density) and messageView padded by
     * padding_normal, then wraps the layout in an InfoDialog. Later calls reuse both and only
     * replace the message.
     */
    private void showDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView titleView = new TextView(activity);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(activity.getColor(R.color.font_color_primary));
            titleView.setTextSize(16);
            titleView.setText("推广标题");
            int margin = (int) (20 * LejuApplication.density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            layout.addView(titleView, params);

            messageView = new TextView(activity);
            messageView.setTextColor(activity.getColor(R.color.font_color_primary));
            messageView.setTextSize(14);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) activity.getResources().getDimension(R.dimen.padding_normal);
            messageView.setPadding(padding, padding, padding, padding);
            layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            dialog = new InfoDialog(activity, "确定", layout);
        }
        messageView.setText(url);
        dialog.show();
    }

    /**
     * Passes the record's news_id under "article_id" and d_id under "article_did" to
     * ArticleDetailActivity.
     */
    private void openDetail(ItemArticleRecordBean article) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("article_id", article.news_id);
        intent.putExtra("article_did", article.d_id);
        activity.startActivity(intent);
    }

    /**
     * Filled only by createView; imageView and platformLayout stay null for main rows.
     */
    class RecordViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView imageView;
        public LinearLayout platformLayout;
    }
}
