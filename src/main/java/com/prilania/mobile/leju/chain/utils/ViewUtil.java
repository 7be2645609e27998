/*
 * Builds form views in code: labels, a title row with a character counter, borderless text inputs,
 * thin divider lines, and top-bar text buttons. It also inflates an empty-data view and can colour
 * one substring of a TextView's text. Each builder makes new views for the given Context and
 * colours them from app colour resources. Sizes are in sp. Padding comes from the default_padding
 * dimen. Nothing is shared between calls.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;

public class ViewUtil {

    public static View getTitleMsg(Context context, String msg) {
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.color_333333));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public static View getBlue(Context context, String msg) {
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.color_3399ff));
        textView.setIncludeFontPadding(false);
        return textView;
    }

    public static TextView getTitleWithNum(Context context, String title) {
        // Uses "400" as the maximum shown after the slash.
        return getTitleWithNum(context, title, "400");
    }

    /**
     * Builds a horizontal row of title, counter and "/num", but returns only the counter TextView.
     * The caller has to add the counter's parent, the row, to its layout, and then update the
     * counter, which starts at "0".
     */
    public static TextView getTitleWithNum(Context context, String title, String num) {
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(12);
        textView.setTextColor(context.getColor(R.color.color_333333));
        textView.setIncludeFontPadding(false);
        layout.addView(textView);
        TextView textView_num = new TextView(context);
        // Zero width with weight 1 lets the counter take up the row's spare width. Its right
        // gravity places the count right next to "/num".
        LinearLayout.LayoutParams params_wrap = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(textView_num, params_wrap);
        textView_num.setGravity(Gravity.RIGHT);
        textView_num.setTextColor(context.getColor(R.color.color_3399ff));
        textView_num.setTextSize(12);
        textView_num.setIncludeFontPadding(false);
        textView_num.setText("0");
        TextView textView_num1 = new TextView(context);
        layout.addView(textView_num1);
        textView_num1.setTextColor(context.getColor(R.color.color_count_total));
        textView_num1.setTextSize(12);
        textView_num1.setIncludeFontPadding(false);
        textView_num1.setText("/" + num);
        return textView_num;
    }

    /**
     * The caller's size and colour apply to the title only. The counter and the total keep the
     * fixed 12 sp and app colours, and num is shown as a whole number after the slash.
     */
    public static TextView getTitleWithNum(Context context, String title, int textSize, int color, int num) {
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
        layout.addView(textView);
        TextView textView_num = new TextView(context);
        LinearLayout.LayoutParams params_wrap = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(textView_num, params_wrap);
        textView_num.setGravity(Gravity.RIGHT);
        textView_num.setTextColor(context.getColor(R.color.color_3399ff));
        textView_num.setTextSize(12);
        textView_num.setIncludeFontPadding(false);
        textView_num.setText("0");
        TextView textView_num1 = new TextView(context);
        layout.addView(textView_num1);
        textView_num1.setTextColor(context.getColor(R.color.color_count_total));
        textView_num1.setTextSize(12);
        textView_num1.setIncludeFontPadding(false);
        textView_num1.setText("/" + num);
        return textView_num;
    }

    public static EditText getContentMsg(Context context, String msg) {
        return getContentMsg(context, msg, true);
    }

    public static EditText getContentMsg(Context context, String msg, boolean edit) {
        return getContentMsg(context, msg, 1, edit);
    }

    public static EditText getContentMsg(Context context, String msg, int maxLine, boolean edit) {
        EditText editText = new EditText(context);
        // When editable, msg is a hint and the field is enabled. Otherwise msg becomes the text
        // and the field is disabled.
        if (edit) {
            editText.setHint(msg);
        } else {
            editText.setText(msg);
        }
        // The filter caps typed input at 15 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        editText.setEnabled(edit);
        editText.setHintTextColor(context.getColor(R.color.color_cccccc));
        editText.setTextColor(context.getColor(R.color.color_666666));
        editText.setTextSize(14);
        editText.setBackground(null);
        int padding = (int) context.getResources().getDimension(R.dimen.default_padding);
        editText.setPadding(padding, padding / 2, padding, 0);
        // Below 4 the height is fixed at exactly maxLine lines. From 4 upward it only sets a
        // minimum of 4 lines, so maxLine 6 still gives 4 lines that can grow.
        if (maxLine < 4) {
            editText.setLines(maxLine);
        } else {
            editText.setMinLines(4);
        }
        editText.setGravity(Gravity.LEFT);
        editText.setIncludeFontPadding(false);
        return editText;
    }

    public static EditText getContentMsgMaxLines(Context context, String msg, int maxLine) {
        EditText editText = new EditText(context);
        editText.setHint(msg);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        editText.setHintTextColor(context.getColor(R.color.color_cccccc));
        editText.setTextColor(context.getColor(R.color.color_666666));
        editText.setTextSize(14);
        editText.setBackground(null);
        int padding = (int) context.getResources().getDimension(R.dimen.default_padding);
        editText.setPadding(padding, padding / 2, padding, 0);
        // Unlike getContentMsg, this field is always editable and can grow up to maxLine lines.
        editText.setMaxLines(maxLine);
        editText.setGravity(Gravity.LEFT);
        editText.setIncludeFontPadding(false);
        return editText;
    }

    public static View getLine(Context context) {
        View view = new View(context);
        // No size is set; the caller's layout params decide the line's thickness.
        view.setBackgroundColor(context.getColor(R.color.color_f1f1f1));
        return view;
    }

    /**
     * Returns a centred blue label with the given FrameLayout params and no click listener; the
     * caller attaches its own.
     */
    public static View getRightText(Context context, String msg, FrameLayout.LayoutParams params) {
        TextView textView = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.default_padding);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getColor(R.color.color_3399ff));
        textView.setTextSize(14);
        textView.setText(msg);
        textView.setLayoutParams(params);
        return textView;
    }

    public static View getRightTexts(Context context, String msg1, View.OnClickListener listener1,String msg2, View.OnClickListener listener2, FrameLayout.LayoutParams params) {
        TextView textView = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen.default_padding);
        // The inner side of each label gets half the padding, so the gap between the two equals
        // one full padding, the same as each outer edge.
        textView.setPadding(padding, 0, padding / 2, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getColor(R.color.color_3399ff));
        textView.setTextSize(14);
        textView.setText(msg1);
        textView.setOnClickListener(listener1);

        TextView textView1 = new TextView(context);
        textView1.setPadding(padding / 2, 0, padding, 0);
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextColor(context.getColor(R.color.color_3399ff));
        textView1.setTextSize(14);
        textView1.setText(msg2);
        textView1.setOnClickListener(listener2);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(params);
        // The height -1 is MATCH_PARENT, so both labels fill the row's height and their text
        // centres vertically.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,-1);
        layout.addView(textView,params1);
        layout.addView(textView1,params1);
        return layout;
    }

    public static View getEmptyData(Context context) {
        // Inflating with a null root means the layout params of the XML root are not applied until
        // the caller adds the view to a parent.
        return View.inflate(context, R.layout.view_data_empty, null);
    }

    public static void setHighLightString(TextView textView, String fullStr, String HighStr, int hightColor) {
        // An empty fullStr leaves the TextView's current text unchanged.
        if (TextUtils.isEmpty(fullStr))
            return;
        if (!TextUtils.isEmpty(HighStr) && fullStr.contains(HighStr)) {
            // Only the first occurrence is coloured: in "12 of 12", with HighStr "12", only the
            // span from 0 to 2 is coloured.
            int first = fullStr.indexOf(HighStr);
            int last = first + HighStr.length();
            SpannableString spannableString = new SpannableString(fullStr);
            ForegroundColorSpan num_span = new ForegroundColorSpan(hightColor);
            spannableString.setSpan(num_span, first, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(fullStr);
        }
    }
}
