/*
 * Stand-in for the lzy image picker's settings (com.lzy.imagepicker.ImagePicker, not served from
 * Maven Central): the process-wide picker settings the app's screens set before they open
 * ImageGridActivity, and the result codes and extras the picker screens answer with. Written from
 * the app's use of it. The app turns cropping off (setCrop(false)), so the crop settings are only
 * kept.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImagePickerLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    /** ImageGridActivity's result: the picked images in EXTRA_RESULT_ITEMS. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** ImagePreviewDelActivity's result: the images left in EXTRA_IMAGE_ITEMS. */
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    /** ImageGridActivity's extra: open the camera at once instead of the grid. */
    public static final String EXTRA_TAKE = "TAKE";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImagePickerLoader imagePickerLoader;
    private boolean showCamera = true;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop;
    private boolean saveRectangle;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePickerLoader getImagePickerLoader() {
        return imagePickerLoader;
    }

    public void setImagePickerLoader(ImagePickerLoader imagePickerLoader) {
        this.imagePickerLoader = imagePickerLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** Off: a tap on an image picks it alone and closes the grid. */
    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
