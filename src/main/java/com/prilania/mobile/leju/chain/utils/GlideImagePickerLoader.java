package com.prilania.mobile.leju.chain.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImagePickerLoader;

import java.io.File;

/**
 * The image picker's loader: Glide draws picked files (and http(s) images) into the picker's
 * views, scaled by each view's own scale type. It holds no state, so it serializes as the
 * interface requires.
 */
public class GlideImagePickerLoader implements ImagePickerLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(toUri(path)).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(toUri(path)).into(imageView);
    }

    @Override
    public void loadImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(toUri(path)).into(imageView);
    }

    /**
     * Glide keeps its memory cache itself, and this loader has no context to reach it.
     */
    @Override
    public void clearMemoryCache() {
    }

    private static Uri toUri(String path) {
        return path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }
}
