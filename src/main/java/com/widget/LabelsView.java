/*
 * Shows a list of data items as TextView labels that flow left to right and wrap into lines, with
 * optional click and selection handling. setLabels turns each item into a child tagged with its
 * data and index. onMeasure and onLayout place the children with wordMargin between labels and
 * lineMargin between lines, and stop after maxLines when it is positive. Clicks reach onClick,
 * which applies the SelectType rules. Every selection change goes through setItemSelected, which
 * keeps selectLabels in step with each view's selected state and notifies the select listener.
 */
package com.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener itself, so one handler serves every label.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {
    private Context context;
    private int lineMargin;
    private int wordMargin;
    private ColorStateList labelTextColor;
    private float labelTextSize;
    private Drawable labelBackground;
    private int textPaddingLeft;
    private int textPaddingTop;
    private int textPaddingRight;
    private int textPaddingBottom;

    private SelectType selectType;
    /**
     * In MULTI mode, 0 or less means there is no cap on how many labels can be selected.
     */
    private int maxSelect;
    /**
     * Holds the items passed to setLabels, in the same order as the child views.
     */
    private ArrayList<Object> labels = new ArrayList<>();
    /**
     * Holds the indices of selected labels in the order they were selected. Within this class only
     * setItemSelected and clearSelection change it.
     */
    private ArrayList<Integer> selectLabels = new ArrayList<>();
    /**
     * In MULTI mode these indices are selected by setCompulsorys, and a click cannot deselect
     * them.
     */
    private ArrayList<Integer> compulsorys = new ArrayList<>();

    /**
     * 0 or less means there is no line limit.
     */
    private int maxLines;

    private OnLabelClickListener onLabelClickListener;
    private OnLabelSelectListener onLabelSelectListener;

    /**
     * This constructor skips init, so the styling fields keep Java defaults until the setters are
     * called.
     */
    public LabelsView(Context context) {
        super(context);
        this.context = context;
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * For EXACTLY, returns the spec size. Otherwise returns the content width plus horizontal
     * padding, capped by the spec under AT_MOST, and never less than the suggested minimum.
     * Example: AT_MOST 300 with 250 of labels and 10 padding on each side gives 270, while 320 of
     * labels gives 300.
     */
    private int measureWidth(int measureSpec, int childrenWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = childrenWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return Math.max(result, this.getSuggestedMinimumWidth());
    }

    /**
     * Applies the same rules as measureWidth, using height and vertical padding.
     */
    private int measureHeight(int measureSpec, int childrenHeight) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = childrenHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return Math.max(result, this.getSuggestedMinimumHeight());
    }

    /**
     * Reads styling by index from R.styleable.labels_view; with null attrs nothing is set.
     * Defaults are select value 1 (NONE), no select or line limit, 14sp text, and zero padding and
     * margins.
     */
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.labels_view);
            this.selectType = SelectType.fromValue(typedArray.getInt(10, 1));
            this.maxSelect = typedArray.getInteger(9, 0);
            this.maxLines = typedArray.getInteger(8, 0);
            this.labelTextColor = typedArray.getColorStateList(1);
            // getDimension returns pixels, so the 14sp default is converted to px too, and the
            // size is later applied with COMPLEX_UNIT_PX.
            this.labelTextSize = typedArray.getDimension(6, LabelsView.spToPx(this.context, 14));
            this.textPaddingLeft = typedArray.getDimensionPixelOffset(3, 0);
            this.textPaddingTop = typedArray.getDimensionPixelOffset(5, 0);
            this.textPaddingRight = typedArray.getDimensionPixelOffset(4, 0);
            this.textPaddingBottom = typedArray.getDimensionPixelOffset(2, 0);
            this.lineMargin = typedArray.getDimensionPixelOffset(7, 0);
            this.wordMargin = typedArray.getDimensionPixelOffset(11, 0);

            // A background resource takes precedence. Otherwise the same attribute is read as a
            // color, and the color is 0 when the attribute is absent.
            int labelBgId = typedArray.getResourceId(0, 0);
            if (labelBgId != 0) {
                this.labelBackground = getResources().getDrawable(labelBgId);
            } else {
                int color = typedArray.getColor(0, 0);
                this.labelBackground = new ColorDrawable(color);
            }

            // A TypedArray must be recycled once read.
            typedArray.recycle();
        }
    }

    public List<Integer> getCompulsorys() {
        return this.compulsorys;
    }

    public ColorStateList getLabelTextColor() {
        return this.labelTextColor;
    }

    public float getLabelTextSize() {
        return this.labelTextSize;
    }

    /**
     * The cast is unchecked: T must match the type of the items passed to setLabels, or a
     * ClassCastException appears where elements are used.
     */
    public <T> List<T> getLabels() {
        return (List<T>) this.labels;
    }

    public int getLineMargin() {
        return this.lineMargin;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public int getMaxSelect() {
        return this.maxSelect;
    }

    /**
     * Maps each index in selectLabels to the data tagged on the child at that index, in selection
     * order. Indices equal child positions because setLabels tags each label with its loop
     * position. Items tagged null are skipped.
     */
    public <T> List<T> getSelectLabelDatas() {
        List list = new ArrayList();
        int size = this.selectLabels.size();
        for (int i = 0; i < size; i++) {
            Object obj = getChildAt(((Integer) this.selectLabels.get(i)).intValue()).getTag(R.id.label_id);
            if (obj != null) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * Returns the live list rather than a copy, so edits to it bypass setItemSelected.
     */
    public List<Integer> getSelectLabels() {
        return this.selectLabels;
    }

    public SelectType getSelectType() {
        return this.selectType;
    }

    public int getTextPaddingBottom() {
        return this.textPaddingBottom;
    }

    public int getTextPaddingLeft() {
        return this.textPaddingLeft;
    }

    public int getTextPaddingRight() {
        return this.textPaddingRight;
    }

    public int getTextPaddingTop() {
        return this.textPaddingTop;
    }

    public int getWordMargin() {
        return this.wordMargin;
    }

    /**
     * Supplies the text for each label from its data item; the new TextView and its position are
     * also passed in.
     */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView textView, int i, T t);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView textView, Object obj, int i);
    }

    public interface OnLabelSelectListener {
        void onLabelSelected(TextView textView, Object obj, boolean z, int i);
    }

    /**
     * NONE mode changes no selection. A selected label is deselected unless the mode is
     * SINGLE_IRREVOCABLY or its index is compulsory. An unselected label replaces the selection in
     * the single modes. In MULTI it is added only while below maxSelect. The click listener is
     * called in every mode.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (this.selectType != SelectType.NONE) {
                if (tv.isSelected()) {
                    if (this.selectType != SelectType.SINGLE_IRREVOCABLY && !this.compulsorys.contains((Integer) tv.getTag(R.id.label_index))) {
                        setItemSelected(tv, false);
                    }
                } else if (this.selectType == SelectType.SINGLE || this.selectType == SelectType.SINGLE_IRREVOCABLY) {
                    // Clearing first keeps at most one label selected, and the listener sees the
                    // deselection before the new selection.
                    clearSelection();
                    setItemSelected(tv, true);
                } else if (this.selectType == SelectType.MULTI && (this.maxSelect <= 0 || this.maxSelect > this.selectLabels.size())) {
                    setItemSelected(tv, true);
                }
            }
            // Labels tagged with a negative index never reach the click listener.
            if (this.onLabelClickListener != null && ((Integer) tv.getTag(R.id.label_index)).intValue() >= 0) {
                this.onLabelClickListener.onLabelClick(tv, tv.getTag(R.id.label_id), ((Integer) tv.getTag(R.id.label_index)).intValue());
            }
        }
    }

    /**
     * Places children in the order they were added, starting at the top-left padding. A child
     * starts a new line when its right edge plus the right padding would pass the width. Example:
     * width 300, padding 10, wordMargin 8, widths 120 and 150. The first child sits at 10..130;
     * the next x is 138, and 138 + 150 + 10 = 298 is not over 300, so it stays on the line.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int lastMaxHeight = 0;
        int lines = 1;
        int maxWidth = r - l;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (maxWidth < (childAt.getMeasuredWidth() + paddingLeft) + getPaddingRight()) {
                lines++;
                if (this.maxLines > 0 && lines > this.maxLines) {
                    return;
                }
                paddingLeft = getPaddingLeft();
                paddingTop = (paddingTop + this.lineMargin) + lastMaxHeight;
                lastMaxHeight = 0;
            }
            childAt.layout(paddingLeft, paddingTop, childAt.getMeasuredWidth() + paddingLeft, childAt.getMeasuredHeight() + paddingTop);
            paddingLeft += childAt.getMeasuredWidth() + this.wordMargin;
            lastMaxHeight = Math.max(lastMaxHeight, childAt.getMeasuredHeight());
        }
    }

    /**
     * Finds the content size the same way layout flows the labels. selfWidth is the spec width
     * minus horizontal padding, and a line wraps when its running width plus the next child
     * reaches selfWidth. Example: selfWidth 200, wordMargin 10, widths 80, 80, 80. The line
     * reaches 170, then 180 + 80 = 260 ≥ 200, so the third child wraps.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // true once the current line already holds a label, so the next one needs a word margin
        boolean clampViewWidth = false;
        int actualWidth = 0;
        int actualHeight = 0;
        int lineWidth = 0;
        int lines = 1;
        int lastMaxHeight = 0;
        int childCount = getChildCount();
        int selfWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            if (clampViewWidth) {
                lineWidth += this.wordMargin;
            } else {
                clampViewWidth = true;
            }
            if (selfWidth <= lineWidth + childAt.getMeasuredWidth()) {
                lines++;
                if (this.maxLines > 0 && lines > this.maxLines) {
                    // Breaking here leaves the remaining children unmeasured and their lines out
                    // of the height.
                    break;
                }
                actualHeight += this.lineMargin + lastMaxHeight;
                actualWidth = Math.max(actualWidth, lineWidth);
                lineWidth = 0;
                lastMaxHeight = 0;
                clampViewWidth = false;
            }
            lastMaxHeight = Math.max(lastMaxHeight, childAt.getMeasuredHeight());
            lineWidth += childAt.getMeasuredWidth();
        }
        // Adds the last line's height, which the loop only counts when a later wrap happens.
        actualHeight += lastMaxHeight;
        // Math.max includes the last line, whose width never went into actualWidth.
        setMeasuredDimension(measureWidth(widthMeasureSpec, Math.max(actualWidth, lineWidth)), measureHeight(heightMeasureSpec, actualHeight));
    }

    /**
     * Only a Bundle is unpacked; any other state goes straight to super. setSelectType,
     * setMaxSelect and setCompulsorys can all clear the selection, so setSelects runs last.
     * setSelectType runs before setCompulsorys, which acts only in MULTI mode. A missing key falls
     * back to the current field value.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("key_super_state");
            super.onRestoreInstanceState(state);
            state = bundle.getParcelable("key_text_color_state");
            if (state != null) {
                setLabelTextColor((ColorStateList) state);
            }
            setLabelTextSize(bundle.getFloat("key_text_size_state", this.labelTextSize));
            int[] padding = bundle.getIntArray("key_padding_state");
            // Padding is stored as left, top, right, bottom; an array of any other length is
            // ignored.
            if (padding != null && padding.length == 4) {
                setLabelTextPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            setWordMargin(bundle.getInt("key_word_margin_state", this.wordMargin));
            setLineMargin(bundle.getInt("key_line_margin_state", this.lineMargin));
            setSelectType(SelectType.fromValue(bundle.getInt("key_select_type_state", this.selectType.value)));
            setMaxSelect(bundle.getInt("key_max_select_state", this.maxSelect));
            setMaxLines(bundle.getInt("key_max_lines_state", this.maxLines));
            List compulsorys = bundle.getIntegerArrayList("key_select_compulsory_state");
            if (!(compulsorys == null || compulsorys.isEmpty())) {
                setCompulsorys(compulsorys);
            }
            List selection = bundle.getIntegerArrayList("key_select_labels_state");
            if (selection != null && !selection.isEmpty()) {
                int[] selects = new int[selection.size()];
                for (int i = 0; i < selects.length; i++) {
                    selects[i] = ((Integer) selection.get(i)).intValue();
                }
                setSelects(selects);
            }
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * The two index lists are stored only when non-empty, and restore treats a missing list as
     * nothing to apply.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_super_state", super.onSaveInstanceState());
        if (this.labelTextColor != null) {
            bundle.putParcelable("key_text_color_state", this.labelTextColor);
        }
        bundle.putFloat("key_text_size_state", this.labelTextSize);
        bundle.putIntArray("key_padding_state", new int[]{this.textPaddingLeft, this.textPaddingTop, this.textPaddingRight, this.textPaddingBottom});
        bundle.putInt("key_word_margin_state", this.wordMargin);
        bundle.putInt("key_line_margin_state", this.lineMargin);
        bundle.putInt("key_select_type_state", this.selectType.value);
        bundle.putInt("key_max_select_state", this.maxSelect);
        bundle.putInt("key_max_lines_state", this.maxLines);
        if (!this.selectLabels.isEmpty()) {
            bundle.putIntegerArrayList("key_select_labels_state", this.selectLabels);
        }
        if (!this.compulsorys.isEmpty()) {
            bundle.putIntegerArrayList("key_select_compulsory_state", this.compulsorys);
        }
        return bundle;
    }

    /**
     * Boxes the indices and delegates; the call is ignored unless the mode is MULTI.
     */
    public void setCompulsorys(int... compulsorys) {
        if (this.selectType == SelectType.MULTI && compulsorys != null) {
            List list = new ArrayList(compulsorys.length);
            for (int compulsory : compulsorys) {
                list.add(Integer.valueOf(compulsory));
            }
            setCompulsorys(list);
        }
    }

    /**
     * Makes the compulsory set the whole selection: everything is cleared, then setSelects picks
     * the listed indices. That means maxSelect can cut the list short, and indices past the child
     * count are skipped.
     */
    public void setCompulsorys(List<Integer> compulsoryIds) {
        if (this.selectType == SelectType.MULTI && compulsoryIds != null) {
            this.compulsorys.clear();
            this.compulsorys.addAll(compulsoryIds);
            clearSelection();
            setSelects((List) compulsoryIds);
        }
    }

    public void setLabelBackgroundColor(int color) {
        setLabelBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Each label gets its own drawable from the constant state, so per-view state such as selected
     * does not spread to other labels.
     */
    public void setLabelBackgroundDrawable(Drawable background) {
        this.labelBackground = background;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((TextView) getChildAt(i)).setBackgroundDrawable(this.labelBackground.getConstantState().newDrawable());
        }
    }

    public void setLabelBackgroundResource(int resid) {
        setLabelBackgroundDrawable(getResources().getDrawable(resid));
    }

    public void setLabelTextColor(int color) {
        setLabelTextColor(ColorStateList.valueOf(color));
    }

    /**
     * A null list falls back to a fixed color rather than leaving the existing text colors in
     * place.
     */
    public void setLabelTextColor(ColorStateList colors) {
        this.labelTextColor = colors;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ColorStateList csl;
            TextView lablesView = (TextView) getChildAt(i);
            if (this.labelTextColor == null) {
                csl = ColorStateList.valueOf(-16777216);
            } else {
                csl = this.labelTextColor;
            }
            lablesView.setTextColor(csl);
        }
    }

    /**
     * Applies only when a value changed, and existing labels get the new padding at once.
     */
    public void setLabelTextPadding(int left, int top, int right, int bottom) {
        if (this.textPaddingLeft != left || this.textPaddingTop != top || this.textPaddingRight != right || this.textPaddingBottom != bottom) {
            this.textPaddingLeft = left;
            this.textPaddingTop = top;
            this.textPaddingRight = right;
            this.textPaddingBottom = bottom;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((TextView) getChildAt(i)).setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * The size is in pixels, matching how init stores it.
     */
    public void setLabelTextSize(float size) {
        if (this.labelTextSize != size) {
            this.labelTextSize = size;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /**
     * Each label shows its string trimmed.
     */
    public void setLabels(List<String> datas) {
        setLabels((List) datas, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data.trim();
            }
        });
    }

    /**
     * Clears the selection while the old views still exist, so the select listener hears each
     * deselection. Then views and data are replaced, and a null list leaves the view empty. In
     * SINGLE_IRREVOCABLY mode the first label is then selected.
     */
    public <T> void setLabels(List<T> datas, LabelTextProvider<T> provider) {
        clearSelection();
        removeAllViews();
        this.labels.clear();
        if (datas != null) {
            this.labels.addAll(datas);
            int length = datas.size();
            for (int i = 0; i < length; i++) {
                addLabelView(datas.get(i), i, provider);
            }
            updateClickable();
        }
        if (this.selectType == SelectType.SINGLE_IRREVOCABLY) {
            setSelects(0);
        }
    }

    public void setLineMargin(int lineMargin) {
        if (this.lineMargin != lineMargin) {
            this.lineMargin = lineMargin;
            requestLayout();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayout();
        }
    }

    /**
     * In MULTI mode, a changed limit drops the whole selection rather than trimming it.
     */
    public void setMaxSelect(int maxSelect) {
        if (this.maxSelect != maxSelect) {
            this.maxSelect = maxSelect;
            if (this.selectType == SelectType.MULTI) {
                clearSelection();
            }
        }
    }

    /**
     * A click listener alone makes labels clickable, even in NONE mode.
     */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
        updateClickable();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectListener listener) {
        this.onLabelSelectListener = listener;
    }

    /**
     * Changing the mode clears the selection. SINGLE_IRREVOCABLY then selects label 0, and every
     * mode other than MULTI forgets the compulsory indices.
     */
    public void setSelectType(SelectType type) {
        if (this.selectType != type) {
            this.selectType = type;
            clearSelection();
            if (this.selectType == SelectType.SINGLE_IRREVOCABLY) {
                setSelects(0);
            }
            if (this.selectType != SelectType.MULTI) {
                this.compulsorys.clear();
            }
            updateClickable();
        }
    }

    public void setSelects(List<Integer> selects) {
        if (selects != null) {
            int[] array = new int[selects.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ((Integer) selects.get(i)).intValue();
            }
            setSelects(array);
        }
    }

    /**
     * Makes the given indices the whole selection. Each index below the child count is selected
     * once, in argument order, until selectMax labels are chosen: 1 in the single modes, maxSelect
     * in MULTI, where 0 or less means no cap. All other labels are then deselected. Example:
     * SINGLE with (3, 1) selects only label 3.
     */
    public void setSelects(int... selects) {
        if (this.selectType != SelectType.NONE) {
            List<View> selectViews = new ArrayList();
            int childCount = getChildCount();
            int selectMax = (this.selectType == SelectType.SINGLE || this.selectType == SelectType.SINGLE_IRREVOCABLY) ? 1 : this.maxSelect;
            for (int select : selects) {
                if (select < childCount) {
                    TextView childView = (TextView) getChildAt(select);
                    if (!selectViews.contains(childView)) {
                        setItemSelected(childView, true);
                        selectViews.add(childView);
                    }
                    // The cap is checked after every in-range index, repeats included.
                    if (selectMax > 0 && selectViews.size() == selectMax) {
                        break;
                    }
                }
            }
            for (int i = 0; i < childCount; i++) {
                TextView childView = (TextView) getChildAt(i);
                if (!selectViews.contains(childView)) {
                    setItemSelected(childView, false);
                }
            }
        }
    }

    public void setWordMargin(int wordMargin) {
        if (this.wordMargin != wordMargin) {
            this.wordMargin = wordMargin;
            requestLayout();
        }
    }

    /**
     * Deselects through setItemSelected, so the listener is told about each label that was
     * selected.
     */
    private void clearSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            setItemSelected((TextView) getChildAt(i), false);
        }
        this.selectLabels.clear();
    }


    /**
     * Applies the current padding (horizontal padding is dropped for position -1), text size in
     * px, text color with a fixed fallback, and its own copy of labelBackground. It then tags the
     * label with its data and index and routes clicks to onClick. The provider is asked for the
     * text only after the view is added.
     */
    private <T> void addLabelView(T data, int position, LabelTextProvider<T> provider) {
        TextView tv = new TextView(this.context);
        tv.setPadding(position == -1 ? 0 : this.textPaddingLeft, this.textPaddingTop, position == -1 ? 0 : this.textPaddingRight, this.textPaddingBottom);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.labelTextSize);
        if (position == 0) {
            ColorStateList textColor = this.labelTextColor;
            if (textColor == null) {
                textColor = ColorStateList.valueOf(-16777216);
            }
            tv.setTextColor(textColor);
        } else {
            ColorStateList textColor = this.labelTextColor;
            if (textColor == null) {
                textColor = ColorStateList.valueOf(-16777216);
            }
            tv.setTextColor(textColor);
        }
        if (position == 0) {
            tv.setBackgroundDrawable(this.labelBackground.getConstantState().newDrawable());
        } else {
            tv.setBackgroundDrawable(this.labelBackground.getConstantState().newDrawable());
        }
        tv.setTag(R.id.label_id, data);
        tv.setTag(R.id.label_index, Integer.valueOf(position));
        tv.setOnClickListener(this);
        addView(tv);
        tv.setText(provider.getLabelText(tv, position, data));
    }

    /**
     * setOnClickListener in addLabelView makes each label clickable. This turns that off when
     * there is neither a click listener nor a selection mode.
     */
    private void updateClickable() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((TextView) getChildAt(i)).setClickable(this.onLabelClickListener != null || this.selectType != SelectType.NONE);
        }
    }

    /**
     * Nothing happens when the state already matches, so no duplicate index or repeated callback
     * arises. The index is removed by its boxed value, so remove(Object) drops the value 5 rather
     * than the element at position 5.
     */
    private void setItemSelected(TextView label, boolean selected) {
        if (label.isSelected() != selected) {
            label.setSelected(selected);
            if (selected) {
                this.selectLabels.add(Integer.valueOf(((Integer) label.getTag(R.id.label_index)).intValue()));
            } else {
                this.selectLabels.remove(Integer.valueOf(((Integer) label.getTag(R.id.label_index)).intValue()));
            }
            if (this.onLabelSelectListener != null) {
                this.onLabelSelectListener.onLabelSelected(label, label.getTag(R.id.label_id), selected, ((Integer) label.getTag(R.id.label_index)).intValue());
            }
        }
    }

    /**
     * Converts sp to px using the display metrics, truncating any fraction.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public enum SelectType {
        NONE(1),
        SINGLE(2),
        SINGLE_IRREVOCABLY(3),
        MULTI(4);

        int value;

        SelectType(int value) {
            this.value = value;
        }

        /**
         * Values 2, 3 and 4 map to SINGLE, SINGLE_IRREVOCABLY and MULTI; 1 and any unknown value
         * give NONE.
         */
        static SelectType fromValue(int value) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value != 4) {
                            return NONE;
                        }
                        return MULTI;
                    }
                    return SINGLE_IRREVOCABLY;
                }
                return SINGLE;
            }
            return NONE;
        }
    }
}
