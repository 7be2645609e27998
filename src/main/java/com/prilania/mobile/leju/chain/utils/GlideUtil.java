/*
 * Builds Glide request options and two bitmap transformations that round an image's corners. The
 * option helpers use one drawable as both the placeholder and the error image, and one of them
 * adds a circle crop. RoundCornerTransform rounds all four corners of the whole source bitmap with
 * a single radius, while RoundCornersTransformation rounds only the side named by its CornerType.
 * Both paint the source through a clamped BitmapShader onto an ARGB_8888 bitmap of the source's
 * size, taken from Glide's pool when one is available and created otherwise. Both write a string
 * built from their settings into the disk cache key, so results with different settings are cached
 * separately.
 */
package com.prilania.mobile.leju.chain.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

public class GlideUtil {

    /**
     * The same resource shows while loading and after a failure; circleCrop then crops the loaded
     * image to a circle.
     */
    public static RequestOptions
    getCircleOptions(@DrawableRes int errorResId) {
        return new RequestOptions().placeholder(errorResId).error(errorResId).circleCrop();
    }

    /**
     * Same placeholder and error pairing as getCircleOptions, with no shape transform applied.
     */
    public static RequestOptions
    getOptions(@DrawableRes int errorResId) {
        return new RequestOptions().placeholder(errorResId).error(errorResId);
    }

    /**
     * 圆角图片
     */
    public static class RoundCornerTransform extends CenterCrop {
        /**
         * Corner radius in pixels as Canvas draws it.
         */
        private float radius;

        /**
         * The argument is cast straight to float with no density scaling, so 8 gives an 8-pixel
         * radius on every screen.
         */
        public RoundCornerTransform(int dp) {
            this.radius = (float) (dp);
        }

        /**
         * This replaces CenterCrop's scaling entirely: the output keeps the source's own size, and
         * outWidth and outHeight are not used.
         */
        @Override
        protected Bitmap
        transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        /**
         * Class name followed by the rounded radius, so radius 8 gives the class name with "8"
         * appended. equals, hashCode and the disk cache key all derive from this string, so two
         * instances with the same radius are interchangeable for caching.
         */
        public String
        getId() {
            return RoundCornerTransform.class.getName() + Math.round(radius);
        }

        // Glide keys its caches by these, so each radius caches apart from plain centre-crop.
        @Override
        public boolean equals(Object o) {
            return o instanceof RoundCornerTransform && getId().equals(((RoundCornerTransform) o).getId());
        }

        @Override
        public int hashCode() {
            return getId().hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(getId().getBytes(Key.CHARSET));
        }

        /**
         * 圆角剪切
         */
        private Bitmap
        roundCrop(BitmapPool pool, Bitmap source) {
            // A null source yields a null result instead of a drawn bitmap.
            if (source == null) return null;

            // The pool is asked first so an existing bitmap of the same size can be reused; a null
            // from the pool falls through to a fresh allocation.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The rectangle below matches the source bounds exactly, so the shader maps source
            // pixels one to one, and CLAMP only matters at the edges.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Only pixels inside the rounded rectangle are painted; the four corner areas outside
            // the curve get no paint.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

    }

    /**
     * Rounds the two corners on one side of the image and leaves the other two square, with the
     * side chosen by CornerType.
     */
    public static class RoundCornersTransformation extends BitmapTransformation {
        /**
         * Prefix of the disk cache key; changing it makes earlier cached results no longer match.
         */
        private static final String ID = "com.prilania.mobile.leju.chain.util.GlideUtil.1";
        private static final int VERSION = 1;
        private CornerType cornerType;
        private int radius;

        public RoundCornersTransformation(int radius, CornerType cornerType) {
            super();
            this.radius = radius;
            this.cornerType = cornerType;
        }

        /**
         * A strip one radius tall along the bottom edge is drawn rounded, then a plain rectangle
         * covers everything down to half a radius above the bottom, which squares off the strip's
         * upper corners. With height 100 and radius 20, the strip spans 80 to 100 and the
         * rectangle spans 0 to 90.
         */
        private void drawBottomRoundRect(Canvas canvas, Paint paint, float width, float height) {
            RectF rectF = new RectF(0, height - radius, width, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            RectF rect = new RectF(0, 0, width, height - radius / 2.0F);
            canvas.drawRect(rect, paint);
        }

        /**
         * Same approach on the left edge. radius / 2 is integer division here, so radius 15 starts
         * the covering rectangle at x 7. With width 200 and radius 20, the strip spans x 0 to 20
         * and the rectangle spans 10 to 200.
         */
        private void drawLeftRoundRect(Canvas canvas, Paint paint, float width, float height) {
            RectF rectF = new RectF(0, 0, radius, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            RectF rect = new RectF(radius / 2, 0, width, height);
            canvas.drawRect(rect, paint);
        }

        /**
         * Mirror of the left case: the strip spans width minus radius to width, and the float
         * division gives an exact half radius for the covering rectangle.
         */
        private void drawRightRoundRect(Canvas canvas, Paint paint, float width, float height) {
            RectF rectF = new RectF(width - radius, 0, width, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            RectF rect = new RectF(0, 0, width - radius / 2.0F, height);
            canvas.drawRect(rect, paint);
        }

        /**
         * Picks the drawing routine for the configured side; a null cornerType makes the switch
         * throw NullPointerException.
         */
        private void
        drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
            switch (cornerType) {
                case TOP:
                    drawTopRoundRect(canvas, paint, width, height);
                    break;
                case BOTTOM:
                    drawBottomRoundRect(canvas, paint, width, height);
                    break;
                case LEFT:
                    drawLeftRoundRect(canvas, paint, width, height);
                    break;
                case RIGHT:
                    drawRightRoundRect(canvas, paint, width, height);
                    break;
            }
        }

        /**
         * The strip spans the top radius rows and the rectangle starts at radius / 2, which is
         * integer division, so radius 15 starts it at row 7.
         */
        private void
        drawTopRoundRect(Canvas canvas, Paint paint, float width, float height) {
            RectF rectF = new RectF(0, 0, width, radius);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            RectF roundRect = new RectF(0, radius / 2, width, height);
            canvas.drawRect(roundRect, paint);
        }

        @Override
        public String
        toString() {
            return "RoundedTransformation(radius=" + radius + ", cornerType=" +
                    cornerType.name() + ")";
        }

        /**
         * Like RoundCornerTransform, this ignores outWidth and outHeight and returns a bitmap the
         * size of the input. setHasAlpha ensures the unpainted corner areas can be transparent.
         */
        @Override
        protected Bitmap
        transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                  int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();

            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            bitmap.setHasAlpha(true);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            drawRoundRect(canvas, paint, width, height);

            return bitmap;
        }

        @Override
        public void
        updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key combines ID, the radius and the enum name, for example ID followed by
            // "20TOP", so each radius and side pair caches separately.
            messageDigest.update((ID + radius + cornerType).getBytes(Key.CHARSET));
        }

        public enum CornerType {
            TOP,
            BOTTOM,
            LEFT,
            RIGHT,
        }

    }
}
