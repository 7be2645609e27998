/*
 * Declares the image-loading calls the picker makes for thumbnails, previews and custom preview
 * screens, plus cache clearing; it extends Serializable so an implementation can be stored in a
 * Bundle.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImagePickerLoader extends Serializable {

    /**
     * 普通图片加载，传递路径 <br>
     *
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * 预览图片加载，传递路径 <br>
     *
     */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * 用于在自定义的预览界面中显示某张图片
     */
    void loadImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * 清理图片缓存
     */
    void clearMemoryCache();
}
