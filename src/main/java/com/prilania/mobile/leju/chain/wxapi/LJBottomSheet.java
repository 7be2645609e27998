/*
 * Builds the bottom share sheet: BottomGridSheetBuilder collects items, a click listener, a
 * preview bitmap and a title, and build() inflates the layout, lays the items out in rows of
 * COLUMNS equal-width cells and returns a dialog anchored at the bottom left at full screen width.
 * The builder keeps the preview and title views it found during build(), so setBitmap and
 * setShareDialogTitle called later change the shown dialog, while before build() they only store
 * values that build() then applies. Each cell carries its item's tag, and a tap hands the dialog
 * and the cell view to the listener, which decides what to do, dismissing included.
 */
package com.prilania.mobile.leju.chain.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部分享弹窗: 可选的预览图和标题, 下面是图标格子 (每行 4 个), 最下面是取消.
 */
public class LJBottomSheet extends Dialog {

    /**
     * themeResId is the window style, and the builder passes R.style.bottom_dialog.
     */
    public LJBottomSheet(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class BottomGridSheetBuilder {

        /** 每行的格子数 */
        private static final int COLUMNS = 4;

        private Activity activity;
        /**
         * Items keep their add order, which becomes the grid order, filled row by row.
         */
        private List<Item> items = new ArrayList<>();
        private OnSheetItemClickListener listener;
        /**
         * Set by build() and null before it, which is how the setters tell whether there are views
         * to update.
         */
        private ImageView iconView;
        private TextView titleView;
        private Bitmap bitmap;
        private String title;

        public BottomGridSheetBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * @param tag 格子 view 的 tag (Integer), 点击时由 itemView.getTag() 取回
         */
        public BottomGridSheetBuilder addItem(int iconRes, String text, int tag) {
            // An item added after build() does not appear in the dialog already built, only in the
            // next build().
            items.add(new Item(iconRes, text, tag));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 预览图; build() 之后 (弹窗显示中也可) 调用时直接更新
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (iconView != null) {
                iconView.setImageBitmap(bitmap);
                // A null bitmap hides the preview with GONE, so it takes no space.
                iconView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
            }
        }

        public void setShareDialogTitle(String title) {
            this.title = title;
            // A null title leaves whatever text the view already has.
            if (titleView != null && title != null) {
                titleView.setText(title);
            }
        }

        public LJBottomSheet build() {
            final LJBottomSheet dialog = new LJBottomSheet(activity, R.style.bottom_dialog);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.lj_bottom_sheet_grid, null);
            iconView = layout.findViewById(R.id.sheet_icon);
            titleView = layout.findViewById(R.id.sheet_title);
            // Replays the stored values onto the fresh views, so setters called before build()
            // still show.
            setBitmap(bitmap);
            setShareDialogTitle(title);

            LinearLayout rows = layout.findViewById(R.id.sheet_items);
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                // A new row opens every COLUMNS items: with 6 items, indexes 0 and 4 open rows,
                // giving rows of 4 and 2 cells.
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(activity);
                    rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                Item item = items.get(i);
                // Inflated against row with attachToRoot false so its layout attributes resolve,
                // then added below with weight 1.
                View itemView = inflater.inflate(R.layout.lj_bottom_sheet_grid_item, row, false);
                ((ImageView) itemView.findViewById(R.id.grid_item_icon)).setImageResource(item.iconRes);
                ((TextView) itemView.findViewById(R.id.grid_item_text)).setText(item.text);
                // The int tag is boxed to Integer, and listeners read it back with getTag() to
                // tell which item was tapped.
                itemView.setTag(item.tag);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so one set after build() still
                        // serves the dialog already built.
                        if (listener != null) {
                            listener.onClick(dialog, v);
                        }
                    }
                });
                // Width 0 with weight 1 shares the row evenly among its cells.
                row.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // 最后一行不满时补空位, 让格子对齐
            for (int i = items.size(); i % COLUMNS != 0; i++) {
                // Padding runs from items.size() up to the next multiple of COLUMNS: 6 items add 2
                // blanks, 8 add none. With no items the loop does not run, so the null row is
                // never touched.
                row.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
            }

            layout.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Left and bottom gravity, together with the explicit width below, pins the sheet
            // along the whole bottom edge.
            dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
            // The width is the display's pixel width read just above, set on the content view's
            // layout params.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        public interface OnSheetItemClickListener {
            void onClick(LJBottomSheet dialog, View itemView);
        }

        private static class Item {
            final int iconRes;
            final String text;
            final int tag;

            Item(int iconRes, String text, int tag) {
                this.iconRes = iconRes;
                this.text = text;
                this.tag = tag;
            }
        }
    }
}
