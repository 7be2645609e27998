/*
 * Shows a small anchor square and, when this layout is tapped, opens a PopupWindow that holds a
 * fixed-width ListView of option titles. initView builds the popup, list and adapter before
 * anything else, so setDatas and taps find them ready. setDatas refills the list the adapter
 * reads. Before each show, calculateYOffset measures the popup content, places it above or below
 * the anchor by the screen space left below it, and picks the matching arrow background. Tapping a
 * row dismisses the popup and then reports the chosen Option and its position.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗
 */
public class MaterialPopup extends FrameLayout {
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * replaced.
     */
    private List<Option> items = new ArrayList<>();
    private int spacing;
    private int popupWidth;

    private Context context;
    private PopupWindow popupWindow;
    private LayoutListAdapter<Option> adapter;

    private FrameLayout container;
    private View anchorView;
    private ListView listView;

    private int marginRight;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Option item, int position);
    }

    public static class Option {
        public String title;
        public String subtitle;

        public Option(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public MaterialPopup(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MaterialPopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialPopup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        spacing = (int)getResources().getDimension(R.dimen.cm_popup_arrow);

        initPopup();

        anchorView = new View(context);
        anchorView.setBackgroundResource(R.drawable.mp_anchor);

        // The anchor is a square with side spacing and a margin of spacing / 2 on every side; with
        // spacing 16 px it takes up a 32 by 32 px area.
        LayoutParams lp = new LayoutParams(spacing, spacing);
        lp.leftMargin = spacing / 2;
        lp.topMargin = lp.leftMargin;
        lp.rightMargin = lp.leftMargin;
        lp.bottomMargin = lp.leftMargin;

        addView(anchorView, lp);

        // The listener sits on this whole layout, so taps on the margins around the anchor also
        // open the popup.
        setOnClickListener(view -> {
            showPopup(anchorView);
        });
    }

    private void showPopup(View view) {
        int offsetY = calculateYOffset(view, container);
        // With Gravity.END | Gravity.TOP, marginRight is an inset from the window's end edge and
        // offsetY is a distance from its top.
        popupWindow.showAtLocation(view, Gravity.END | Gravity.TOP, marginRight, offsetY);
    }

    public void setDatas(List<Option> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        CommonUtils.setHeightOfListView(listView, this.items.size());
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    private void initPopup() {
        // The list width is 112 scaled by LejuApplication.density.
        popupWidth = (int)(112 * LejuApplication.density);

        listView = new ListView(context);
        listView.setDivider(context.getDrawable(R.drawable.bg_line_hor));
        listView.setDividerHeight((int)LejuApplication.density);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // The popup closes before the callback runs, and position indexes the shared items list
        // that the adapter displays.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(position), position);
            }
        });

        adapter = new LayoutListAdapter<Option>(context, items, R.layout.mp_item) {
            @Override
            public void bindView(Option item, int position) {
                // Only the title is bound into each row; subtitle is carried in Option but not
                // shown here.
                TextView tv = (TextView) findView(R.id.title);
                tv.setText(item.title);
            }
        };

        listView.setAdapter(adapter);

        container = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(popupWidth, LayoutParams.WRAP_CONTENT);
        container.addView(listView, lp);

        popupWindow = new PopupWindow(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10);
    }

    /**
     * 根据view的显示位置，计算弹窗显示的Y坐标
     */
    public int calculateYOffset(View view, View popupView) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewY = location[1]; // view的Y坐标
        int viewHeight = view.getHeight();// view的高度

        // 屏幕的高度
        int screenHeight = LejuApplication.screenHeightPixels;
        // 计算下方空间
        int bottomSpace = screenHeight - viewY - viewHeight;

        // 计算popupView的高度
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring with an UNSPECIFIED spec lets the content take its natural height, which
        // depends on the rows currently in the list.
        int popupViewHeight = popupView.getMeasuredHeight();

        // 判断大小
        boolean showTopOfButton = bottomSpace < popupViewHeight;

        // 计算Y坐标
        int yOffset;
        // Example: screen height 2000 and a view at y 1700 with height 40 give bottomSpace 260; a
        // popup 300 px tall does not fit, so with spacing 16 yOffset is 1700 - 300 - 16 = 1384 and
        // the down arrow is used, whereas below the view it would be 1740 - 8 = 1732.
        if (showTopOfButton) {
            // 如果下方空间不足以容纳popupView，则显示在view的上方
            yOffset = viewY - popupViewHeight - this.spacing;
            popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.popup_arrow_down));
        } else {
            // 否则，显示在view的下方
            yOffset = viewY + viewHeight - this.spacing / 2;
            popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.popup_arrow_up));
        }

        return yOffset;
    }
}
