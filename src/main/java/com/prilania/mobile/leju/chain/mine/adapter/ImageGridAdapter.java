/*
 * Backs a grid of picked images capped at maxCount, appending one blank ImageItem as an add button
 * whenever fewer than maxCount images are held. setImages copies the list, decides whether that
 * placeholder exists and records it in hasAddButton. bind and getImages then consult that flag to
 * treat the last cell specially. Each cell shows its image through the ImagePicker loader and
 * reports clicks to one listener, passing -1 for the add button.
 */
package com.prilania.mobile.leju.chain.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilania.mobile.leju.chain.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int maxCount;//最大数量
    private List<ImageItem> items;
    /**
     * True exactly when the last entry of items is the placeholder rather than a real image.
     */
    private boolean hasAddButton;
    
    public ImageGridAdapter(Context context, List<ImageItem> list, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
        setImages(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(2131492988, parent, false));
    }

    /**
     * Example with maxCount 9: three images give four cells, the fourth being the add button; nine
     * or more give that many cells and no placeholder. With maxCount 0 no placeholder is ever
     * added. A null list throws from the ArrayList copy.
     */
    public void setImages(List<ImageItem> list) {
        items = new ArrayList<>(list);
        // 未满时在末尾追加一个空项作为添加按钮
        if (getItemCount() < maxCount) {
            items.add(new ImageItem());
            hasAddButton = true;
        } else {
            hasAddButton = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        if (hasAddButton) {
            // Returns a fresh copy without the placeholder; when there is no placeholder the
            // adapter's own list is returned, so the caller then shares it with the adapter.
            return new ArrayList<>(items.subList(0, items.size() - 1));
        } else {
            return items;
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        /**
         * Position reported on click, set on every bind: the item's position for an image, -1 for
         * the add button.
         */
        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);

            ImageItem item = items.get(position);
            // Only the last cell can be the add button, and only while hasAddButton is set; its
            // blank ImageItem is fetched but not used.
            if (hasAddButton && position == getItemCount() - 1) {
                image.setImageResource(2131558554);
                // -1 表示点击的是添加按钮
                this.position = -1;
            } else {
                ImagePicker.getInstance().getImagePickerLoader()
                        .displayImage((Activity) context, item.path, image, 0, 0);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }
}
