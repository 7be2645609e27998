package com.prilania.mobile.leju.chain.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.prilania.mobile.leju.chain.LejuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Files for photos: where the camera and the crop app write, and the path behind a picked URI.
 */
public class BitmapUtil {

    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * A new .jpg path in the app's picture folder (external files, or internal files without
     * external storage). The FileProvider "com.prilania.mobile.leju.chain.fileprovider" shares
     * this folder with the camera and crop apps. Only the folder is created, not the file. It
     * needs only the Application, so screens call it from field initialisers.
     */
    public static File createTakePhotoImageFile() {
        Context context = LejuApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + "_" + sequence.incrementAndGet() + ".jpg");
    }

    /**
     * The file path behind a file or content URI. A content URI with no file path behind it (a
     * FileProvider's, or the media store's where paths are hidden) is copied into a new picture
     * file first. Null when the URI can't be read.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null
                    && new File(cursor.getString(index)).canRead()) {
                return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // no path column here: copy below
        }
        File copy = createTakePhotoImageFile();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }
}
