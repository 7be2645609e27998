/*
 * Downloads a bitmap from the first URL argument on a background thread. Then, on the UI thread,
 * it shows the bitmap in the given ImageView, or the placeholder resource when nothing was
 * decoded.
 */
package app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prilania.cysdk.utils.Logger;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    ImageView imageView;
    private int placeholderResId;
    private Context context;

    public ImageLoadTask(Context context, ImageView image, int resId) {
        this.imageView = image;
        this.context = context;
        this.placeholderResId = resId;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        Bitmap mIcon = null;
        try {
            // Any failure, such as a bad URL or an I/O error, is logged and leaves the result
            // null.
            InputStream in = new URL(url).openStream();
            // decodeStream returns null for data that is not an image, which also ends in the
            // placeholder.
            mIcon = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo("downLoadImage", e.getMessage());
        }

        return mIcon;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Resources res = context.getResources();
        if (result != null) {
            BitmapDrawable drawable = new BitmapDrawable(res, result);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(placeholderResId);
        }
    }
}
