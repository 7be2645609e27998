/*
 * Checks, under Robolectric with native graphics, that the picture preview screen started with two
 * image items and a selected position shows the right counter and the chosen picture. The `image`
 * helper writes single-colour PNG files into the cache directory and wraps each one as an
 * ImageItem. The `shownPage` helper finds the pager child at the scroll offset. The test then
 * compares the centre pixel of that child's bitmap with the colour that was written.
 */
package com.prilania.mobile.leju.chain.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.bean.ImageItem;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make bitmaps hold real pixel data, which compress, decode and getPixel read
 * back; the colour check at the end depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicPreviewActivityTest {

    /**
     * Fills a 40x30 ARGB bitmap with one colour and writes it as a lossless PNG (PNG ignores the
     * quality of 100) to a new temp file under the app's cache directory. It returns an ImageItem
     * with only its path set.
     */
    private static ImageItem image(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        // The try-with-resources closes the stream before the path is handed out, so the file is
        // complete when the activity reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        return item;
    }

    /** The page the pager shows: the child at its scroll position. */
    private static ImageView shownPage(ViewPager pager) {
        // The pager keeps more than one page as a child, so the page in view is the one whose left
        // edge equals the scroll offset. Requiring a drawable keeps the result null until the
        // image has loaded, which is what the polling in the test waits on.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.getDrawable() != null) return page;
        }
        return null;
    }

    @Test
    public void openedWithTwoImagesAtPositionOneItShowsTheSecond() throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(image(Color.RED));
        items.add(image(Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPreviewActivity.class)
                .putExtra("extra_image_items", items)
                .putExtra("selected_image_position", 1)
                .putExtra("extra_from_items", true);
        // setup() takes the activity through create, start and resume, so the counter and pager
        // are laid out before the assertions.
        PicPreviewActivity activity = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.pic_preview_pager);
        // Position 1 is shown one-based, so the counter reads "2/2" for the second of two items.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.pic_preview_index)).getText().toString());
        // Polls until the page at the scroll position has a drawable, because the image may arrive
        // after setup returns.
        assertTrue("the page shows an image", AppServers.waitFor(() -> shownPage(pager) != null));
        Bitmap shown = ((BitmapDrawable) shownPage(pager).getDrawable()).getBitmap();
        // The first item is red and the second is blue, so a blue centre pixel shows the pager
        // opened on position 1 and not on the first page.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
