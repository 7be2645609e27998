/*
 * Supplies ViewPager pages that show ImageItem pictures in a small pool of zoomable
 * CustomPhotoView views, taken out in instantiateItem and handed back in destroyItem. GIFs load
 * straight into the view through Glide; other images load as bitmaps through a CustomTarget kept
 * in mTargets. Those bitmaps are scaled down when a side exceeds the largest height a drawn view
 * has reported, and are then shown fitted or top-aligned depending on their shape. destroyItem
 * cancels a view's requests before reusing it, and taps go to the optional OnItemClickListener.
 */
package com.lzy.imagepicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CustomPhotoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Each instantiated page removes one view from this pool and destroyItem adds it back, so
     * pooled plus live views stay at four.
     */
    private List<CustomPhotoView> viewList = new ArrayList<>(4);
    /**
     * Bitmap callback for each non-GIF page, kept so destroyItem can cancel that load when the
     * view returns to the pool.
     */
    private final Map<CustomPhotoView, CustomTarget<Bitmap>> mTargets = new HashMap<>();
    List<ImageItem> mImgList;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Static, so every adapter instance shares it; it is the side limit passed to zoomBitmap and
     * starts at 4096.
     */
    private static int mMaxHeight = 4096;

    public ImagePagerAdapter(Context context, List<ImageItem> data) {
        mContext = context;
        // mContext must be set first, because the pooled views are built with it.
        createImageViews();
        mImgList = data;
    }

    @Override
    public int getCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    public void setData(ArrayList<ImageItem> data) {
        mImgList = data;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CustomPhotoView photoView = viewList.remove(0);
        ImageItem item = mImgList.get(position);
        container.addView(photoView);
        if (item.isGif()) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(mContext).load(item.getPath()).into(photoView);
        } else {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(mContext).asBitmap();
            bitmapRequestBuilder.load(item.getPath());
            // into() returns the target it was given, so the map pairs the view with the callback
            // that fills it.
            mTargets.put(photoView, bitmapRequestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    // once the max height is above 4096 it stays fixed
                    if(mMaxHeight < 4097) {
                        mMaxHeight = photoView.getMaxHeight();
                    }
                    // fall back to 4096 while the view has not reported a larger value
                    if(mMaxHeight < 4097) {
                        mMaxHeight = 4096;
                    }
                    // Example: an undrawn view reports 0, so the limit becomes 4096; an 8000x2000
                    // bitmap then exceeds it and zoomBitmap turns it into 4096x1024.
                    if (width > mMaxHeight || height > mMaxHeight) {
                        Bitmap scaledBitmap = zoomBitmap(resource, mMaxHeight, mMaxHeight);
                        setBitmap(photoView, scaledBitmap);
                    } else {
                        setBitmap(photoView, resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            }));
        }
        // Position and item are captured when the page is built, so a tap reports the page this
        // view was created for.
        photoView.setOnPhotoTapListener((view, x, y) -> {
            if (mListener != null) {
                mListener.onItemClick(position, item);
            }
        });
        return photoView;
    }

    private void setBitmap(CustomPhotoView photoView, Bitmap scaledBitmap) {
        photoView.setImageBitmap(scaledBitmap);
        if (scaledBitmap != null) {
            int bitmapWidth = scaledBitmap.getWidth();
            int bitmapHeight = scaledBitmap.getHeight();
            int viewWidth = photoView.getWidth();
            int viewHeight = photoView.getHeight();
            // Until the view has been laid out its size is zero, and the shape check is skipped.
            if (bitmapWidth != 0 && bitmapHeight != 0 && viewWidth != 0 && viewHeight != 0) {
                float bitmapRatio = bitmapHeight * 1.0f / bitmapWidth;
                float viewRatio = viewHeight * 1.0f / viewWidth;
                // Compares height-to-width ratios: a 1000x4000 bitmap (ratio 4) in a 1000x2000
                // view (ratio 2) is relatively taller and gets an offset of (4000*1000/1000 -
                // 2000)/2 = 1000.
                if (bitmapRatio > viewRatio) {
                    // CENTER_CROP centres the picture, so shifting it down by half the overflow
                    // brings its top edge to the view's top.
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // shift by half the height that overflows the view
                    adjustOffset(photoView , (bitmapHeight * 1.0f * viewWidth / bitmapWidth - viewHeight)/2f);
                } else {
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * Set the transform offset in the vertical direction
     */
    private void adjustOffset(CustomPhotoView target, float offset) {
        // This reads PhotoViewAttacher's private supplementary Matrix and calls
        // checkAndDisplayMatrix() by name. Any failure is only logged, and the offset is skipped.
        PhotoViewAttacher attacher = ((PhotoViewAttacher) target.getIPhotoViewImplementation());
        try {
            Field field = PhotoViewAttacher.class.getDeclaredField("mSuppMatrix");
            field.setAccessible(true);
            Matrix matrix = (Matrix) field.get(attacher);
            // Adds the offset on top of any translation the matrix already holds.
            matrix.postTranslate(0, offset);
            Method updateBaseMatrix = PhotoViewAttacher.class.getDeclaredMethod("checkAndDisplayMatrix");
            updateBaseMatrix.setAccessible(true);
            updateBaseMatrix.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales both sides by the smaller of the two ratios, keeping the aspect ratio; the adapter
     * calls it only when a side is over the limit, so the factor is below 1.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float wScale = (float) maxWidth / width;
        float hScale = (float) maxHeight / height;
        float scale = Math.min(wScale, hScale);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBmp;
    }


    private void createImageViews(){
        for (int i = 0; i < 4; i++) {
            CustomPhotoView photoView = new CustomPhotoView(mContext);
            // Lets each view resize its bounds to the picture's aspect ratio.
            photoView.setAdjustViewBounds(true);
            viewList.add(photoView);
        }
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if(object instanceof CustomPhotoView){
            CustomPhotoView photoView = (CustomPhotoView) object;
            // Clears the old picture so the view is empty when it serves another page.
            photoView.setImageDrawable(null);
            CustomTarget<Bitmap> target = mTargets.remove(photoView);
            if (target != null) {
                Glide.with(mContext).clear(target);
            }
            // A GIF page's request is attached to the view itself.
            Glide.with(mContext).clear(photoView);
            // Appends at the end while instantiateItem takes from the front, so the view freed
            // earliest is reused first.
            viewList.add(photoView);
            container.removeView(photoView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ImageItem item);
    }
}
