/*
 * Static helpers that share no state: a numeric check, a strict JSON check through Gson's
 * JsonElement adapter, screen metrics and dp-to-pixel conversion from the context's resources,
 * email matching with Android's Patterns, reading an asset as UTF-8 text, sizing a ListView to its
 * first rows, and formatting epoch seconds.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Delegates to StringUtils.isNumeric, so what counts as numeric, and what null or empty text
     * gives, is decided there.
     */
    public static boolean StrIsNumeric(String str) {
        return StringUtils.isNumeric(str);
    }

    /**
     * Whether the text is well-formed JSON. It is read strictly, so empty text or a bare word is not.
     */
    public static boolean isGoodJson(String json) {
        try {
            // Only the parse matters and the element is dropped. Any exception, not only a syntax
            // error, yields false, and null input fails in the StringReader and lands there too.
            new Gson().getAdapter(JsonElement.class).fromJson(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static DisplayMetrics getScreenWidthAndHeight(Context context) {
        // Returns the resources' DisplayMetrics object itself, and callers read widthPixels and
        // heightPixels from it.
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isEmailAddress(String email) {
        // The null test comes first because matcher() cannot take null.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The text of an asset, or "" when it can't be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            // Bytes are decoded only once all are gathered, so a multi-byte UTF-8 character split
            // across two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An asset that fails to open or read gives "" instead of an exception, so callers
            // can't tell it from an empty asset.
            return "";
        }
    }

    /**
     * Sizes the list to show at most maxItems rows without scrolling.
     */
    public static void setHeightOfListView(ListView listView, int maxItems) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        // Only min(maxItems, count) rows are measured: maxItems 5 with 3 items measures 3.
        int count = Math.min(maxItems, adapter.getCount());
        int height = 0;
        // UNSPECIFIED lets each row take its natural size, and the same spec serves as both width
        // and height spec.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            // No convertView is passed, so every row view is built fresh just to be measured.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, widthSpec);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 40px with a 2px divider give 120 + 2*2 = 124,
        // and with no rows max(0, -1) keeps the divider term at 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5 =
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A time in epoch seconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatSeconds(long seconds) {
        // Seconds are turned into milliseconds for Date, and SimpleDateFormat renders them in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
