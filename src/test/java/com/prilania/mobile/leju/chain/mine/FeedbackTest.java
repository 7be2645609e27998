/*
 * Tests FeedBackActivity, which sends text and up to three pictures chosen through the image
 * picker, against AppServers. Native graphics are on so real PNGs are drawn and compressed. start
 * logs in the first seeded user, opens the screen, writes three single-colour PNGs to the cache
 * and registers Gallery under the MediaStore authority, so the picker's query lists them. pick
 * drives a whole pick: the add tile, the album choice, the picker grid, and its result handed back
 * by receiveResult. The server's feedback array then shows what was submitted.
 */
package com.prilania.mobile.leju.chain.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.ui.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback (FeedBackActivity): text and pictures picked from the device's gallery, compressed,
 * uploaded, then mine/userFeedback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
    private AppServers servers;
    private FeedBackActivity feedback;

    /** The device's gallery: the MediaStore's images, as the picker queries them. */
    public static class Gallery extends ContentProvider {
        /**
         * IMAGES is static so the provider instance Robolectric creates reads the list that start
         * fills.
         */
        public static final List<String> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : IMAGES) cursor.addRow(new Object[]{path, "image/png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type lookup and the write methods do nothing and return null or 0; the tests
            // only need query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // IMAGES is static and outlives a test, so it is cleared before refilling.
        Gallery.IMAGES.clear();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) Gallery.IMAGES.add(photo(color));
        // The provider is registered before any pick, so the picker's later MediaStore query
        // reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    public static String photo(int color) throws Exception {
        // Each photo is a 1600 by 1200 ARGB_8888 bitmap in one colour. PNG ignores the quality
        // value of 100.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // createTempFile gives each photo a unique name in the cache directory, so the three files
        // do not clash.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void type(String text) {
        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText(text);
    }

    private void save() {
        feedback.findViewById(R.id.right_text).performClick();
    }

    private JsonArray sent() {
        return servers.backend.db.getAsJsonArray("feedback");
    }

    /** Taps the add tile, chooses the album, ticks these gallery cells (the camera cell is 0) and returns them. */
    private void pick(int... cells) throws Exception {
        RecyclerView pictures = feedback.findViewById(R.id.recyclerView);
        // Idling lays out the tiles; the last child is the add tile.
        shadowOf(getMainLooper()).idle();
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 1 of the choice dialog is the album, which starts ImageGridActivity for a result.
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        // The picker asks for permissions before it loads images. Granting them lets the grid
        // fill.
        AppServers.grantAskedPermissions(grid);
        GridView gallery = grid.findViewById(R.id.ip_grid);
        // The grid shows the images plus one camera cell at 0, so 3 images give 4 cells and images
        // sit at cells 1 to 3.
        assertTrue(AppServers.waitFor(() -> gallery.getAdapter().getCount() == Gallery.IMAGES.size() + 1));
        for (int cell : cells) gallery.performItemClick(null, cell, cell);
        grid.findViewById(R.id.ip_complete).performClick();
        // Hands the picker's result code and intent back to the feedback screen, as the system
        // would.
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    private int tiles() {
        return ((RecyclerView) feedback.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void twoPicturesFromTheGalleryAreCompressedUploadedAndSentWithTheText() throws Exception {
        type("列表页加载太慢");
        pick(1, 2);
        // Two pictures give two thumbnails plus the add tile, which makes 3.
        assertTrue("two thumbnails and the add tile", AppServers.waitFor(() -> tiles() == 3));

        save();
        assertTrue(AppServers.waitFor(() -> sent().size() == 1));
        JsonObject sentFeedback = sent().get(0).getAsJsonObject();
        assertEquals("列表页加载太慢", sentFeedback.get("content").getAsString());
        // The mobile sent is the logged-in seeded user's, not something typed in.
        assertEquals("13800138000", sentFeedback.get("mobile").getAsString());
        assertEquals(2, sentFeedback.getAsJsonArray("image").size());
        // What went up is what Luban wrote, a JPEG.
        assertTrue(sentFeedback.getAsJsonArray("image").get(0).getAsString().matches(".*/files/\\d+_luban_.*\\.jpg"));
        assertTrue(AppServers.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
        // The screen finishes some time after the success toast, so the looper is advanced 2
        // seconds before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void threePicturesLeaveNoAddTileUntilOneIsDeletedInThePreview() throws Exception {
        pick(1, 2, 3);
        // Three pictures fill all three tiles, so no add tile is shown.
        assertTrue(AppServers.waitFor(() -> tiles() == 3));
        RecyclerView pictures = feedback.findViewById(R.id.recyclerView);
        shadowOf(getMainLooper()).idle();
        // Child 2 is the third picture; tapping it opens ImagePreviewDelActivity for a result.
        pictures.getChildAt(2).performClick();
        ShadowActivity.IntentForResult open = shadowOf(feedback).getNextStartedActivityForResult();
        ImagePreviewDelActivity preview = Robolectric.buildActivity(ImagePreviewDelActivity.class, open.intent).setup().get();
        preview.findViewById(R.id.ip_delete).performClick();
        preview.findViewById(R.id.ip_back).performClick();
        // The preview's result carries the list left after the delete, and the feedback screen
        // rebuilds its tiles from it.
        shadowOf(feedback).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("two thumbnails and the add tile again", 3, tiles());
        shadowOf(getMainLooper()).idle();
        pictures.getChildAt(2).performClick();
        // After the delete, child 2 is the add tile again, and tapping it shows the choice dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSubmitThatFailsSaysSoAndStays() throws Exception {
        type("列表页加载太慢");
        // Only the backend is stopped, so the submit fails at the network and shows the failure
        // toast.
        servers.backend.stop();
        save();
        assertTrue(AppServers.waitFor(() -> "提交失败, 请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedBeforeAnyRequest() throws Exception {
        // With no text typed, the submit is refused before any request.
        save();
        assertEquals("意见反馈不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
