package app.ui.view.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View helpers of the view walker.
 */
public class DensityUtil {
    /** Finds the index parts of a path, e.g. the "[2]" of "LinearLayout[2]". */
    public static final Matcher keyMatcher = Pattern.compile("\\[\\d+\\]").matcher("");

    public static boolean isButtonLike(View view) {
        return view instanceof Button || view instanceof ImageButton;
    }

    /**
     * The view's rectangle on screen.
     */
    public static void getVisibleBounds(View view, Rect rect, boolean atOrigin) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * The kind of view: button, input, text, image or view.
     */
    public static String getViewType(View view) {
        if (isButtonLike(view)) return "button";
        if (view instanceof EditText) return "input";
        if (view instanceof TextView) return "text";
        if (view instanceof ImageView) return "image";
        return "view";
    }

    /**
     * Calls a JavaScript function of the page in the web view with the argument.
     */
    public static void invokeJs(View webView, String function, JSONObject argument) {
        if (webView instanceof WebView) {
            ((WebView) webView).loadUrl("javascript:" + function + "(" + argument + ")");
        }
    }

    /**
     * Pixels for a length in dp.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the view shows on screen with a size, so circle mode can pick it.
     */
    public static boolean isSelectable(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Whether the view is an element of its own: it takes clicks, so what it holds belongs to it.
     */
    public static boolean isLargeView(View view) {
        return view.isClickable() || view.isLongClickable();
    }

    /**
     * Whether the view is out of sight: not shown, or fully transparent.
     */
    public static boolean isHidden(View view) {
        return !view.isShown() || view.getAlpha() == 0f;
    }

    /**
     * Whether a tag's path names the path of a view: the same path, the same without its indexes
     * ("[2]"), or, for a tag path "*#id", a path ending in "#id".
     */
    public static boolean isSame(String tagPath, String path) {
        if (tagPath == null || path == null) return false;
        if (tagPath.startsWith("*")) return path.endsWith(tagPath.substring(1));
        return tagPath.equals(path) || tagPath.equals(keyMatcher.reset(path).replaceAll(""));
    }

    /**
     * The view's index among its parent's children, or -1 without a parent.
     */
    public static int getViewIndex(View view) {
        return view.getParent() instanceof ViewGroup ? ((ViewGroup) view.getParent()).indexOfChild(view) : -1;
    }
}
