package com.prilania.cysdk.circle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.DeviceInfo;

/**
 * The screen's size, the scale from screen pixels to the coordinates the circle server works in,
 * and pictures of views.
 */
public class DisplayScale {

    public static double getScale() {
        return 1.0;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return DeviceInfo.getInstance().getContext().getResources().getDisplayMetrics();
    }

    /**
     * A picture of the item's view as it shows now, or null when the view has no size.
     */
    public static Bitmap createPreview(CollectItem item) {
        View view = item.view;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
