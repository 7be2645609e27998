package app.ui.view.util;

import android.graphics.Rect;
import android.view.View;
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
}
