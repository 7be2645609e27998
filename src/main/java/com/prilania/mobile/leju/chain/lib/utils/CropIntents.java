/*
 * Static helpers: createCropIntent builds the extras the system crop activity reads, the screen
 * getters read the activity's display metrics, and postDelayed queues work on the application's
 * main-thread handler.
 */
package com.prilania.mobile.leju.chain.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.prilania.mobile.leju.chain.LejuApplication;

/**
 * The system crop screen's intent, the screen size and posting to the main thread.
 */
public class CropIntents {

    /**
     * Crops src to the aspect aspectX:aspectY, scaled to outX x outY, into out as a JPEG.
     */
    public static Intent createCropIntent(Uri src, Uri out, int aspectX, int aspectY, int outX, int outY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        // The URI grants let the crop app read src and write to out, which a FileProvider content
        // URI needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        // With return-data false, the crop is written to the EXTRA_OUTPUT URI instead of coming
        // back as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out);
        return intent;
    }

    /**
     * A square crop.
     */
    public static Intent createCropIntent(Uri src, Uri out, int outX, int outY) {
        // For example, outX 300 and outY 300 ask for a 1:1 crop saved at 300 by 300.
        return createCropIntent(src, out, 1, 1, outX, outY);
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /**
     * The runnable runs on the main thread after at least delayMillis milliseconds.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        LejuApplication.mainHandler.postDelayed(runnable, delayMillis);
    }
}
