/*
 * Stand-in for MagicIndicator's UIUtil (net.lucode.hackware:magicindicator, not served from Maven
 * Central): its dp to pixel conversion, the one member the app calls.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /** Pixels for dpValue on this context's screen, rounded to the nearest pixel. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
