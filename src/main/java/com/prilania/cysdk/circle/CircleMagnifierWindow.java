/*
 * Draws a magnifier bubble: a zoomed copy of the app's windows around a touch point, with the
 * target rectangle highlighted, inside a rounded box with a pointer arrow. setTarget stores the
 * point, rectangle and direction and invalidates. onDraw then builds the arrow and box paths,
 * renders the windows into a reusable bitmap through drawViews, and paints bitmap, border and
 * arrow in that order.
 */
package com.prilania.cysdk.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;

import com.prilania.cysdk.collection.ActivityMonitor;
import com.prilania.cysdk.collection.CollectRegistry;

import app.ui.view.util.DensityUtil;
import app.ui.view.util.PluginResources;
import app.ui.view.util.ViewRoots;

public class CircleMagnifierWindow extends View {
    private int arrowHeight;
    private int arrowWidth;
    /**
     * Created lazily on first draw at box size and reused; it is not cleared, so each redraw
     * paints views over the previous image.
     */
    private Bitmap cacheBitmap;
    private Rect cropRect;
    private ArrowDirection arrowDirection = ArrowDirection.BOTTOM;

    private int magnifierWidth;
    private int magnifierHeight;

    public CircleMagnifierWindow(Context context) {
        super(context);
        initSize();
    }

    public void initSize() {
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        magnifierWidth = DensityUtil.dip2px(getContext(), 80f);
        magnifierWidth = DensityUtil.dip2px(getContext(), 120f);
        magnifierHeight = DensityUtil.dip2px(getContext(), 80f);
        // At density 2 the box is 240 by 160 pixels and the arrow 32 high and 36 wide; the traces
        // below use these numbers.
        arrowHeight = DensityUtil.dip2px(getContext(), 16.0f);
        arrowWidth = DensityUtil.dip2px(getContext(), 18.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        View[] views = ViewRoots.getSortedViews();
        if (views.length > 0) {
            float density = getResources().getDisplayMetrics().density;
            // The box is inset by offset (2dp), the border's stroke width, and offset2 (5dp) is
            // the corner radius here and in the highlight.
            float offset = 2 * density;
            float offset2 = density * 5;
            int middle = magnifierWidth / 2;
            int middleY = magnifierHeight / 2;
            int arrowLen = 0;
            //绘制箭头
            Path trianglePath = new Path();
            // At density 2 the bottom arrow's base runs from (102,156) to (138,156) and its tip is
            // at (120,188), inside the 192-pixel measured height.
            if (arrowDirection == ArrowDirection.BOTTOM) {
                trianglePath.moveTo(middle - arrowWidth / 2, magnifierHeight - offset);
                trianglePath.lineTo(middle, magnifierHeight + arrowHeight - offset);
                trianglePath.lineTo(middle + arrowWidth / 2, magnifierHeight - offset);
                trianglePath.close();
            } else if (arrowDirection == ArrowDirection.RIGHT) {
                arrowLen = 0;
                trianglePath.moveTo(magnifierWidth - offset, middleY - arrowWidth / 2);
                trianglePath.lineTo(magnifierWidth + arrowHeight - offset, middleY);
                trianglePath.lineTo(magnifierWidth - offset, middleY + arrowWidth / 2);
                trianglePath.close();
            } else if (arrowDirection == ArrowDirection.LEFT) {
                // Only a left arrow shifts content: box and bitmap move right by the arrow height,
                // leaving x from 4 to 36 for the arrow at density 2.
                arrowLen = arrowHeight;
                float extralx =  arrowLen + offset;
                trianglePath.moveTo(extralx, middleY - arrowWidth / 2);
                trianglePath.lineTo(offset, middleY);
                trianglePath.lineTo(extralx, middleY + arrowWidth / 2);
                trianglePath.close();
            }
            //绘制圆角
            Path radiusPath = new Path();
            radiusPath.addRoundRect(new RectF(offset + arrowLen, offset, magnifierWidth+ arrowLen - offset, magnifierHeight - offset), offset2, offset2, Path.Direction.CCW);

            // filled Paint
            Paint fillPaint = new Paint();
            fillPaint.setColor(0xfff0f0f0);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setFilterBitmap(true);

            // The box is filled first so the SRC_IN paint has a destination; under that mode the
            // bitmap shows only where the fill already has coverage.
            canvas.drawPath(radiusPath, fillPaint);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // draw Views
            drawViews(views, offset2);

            canvas.save();
            canvas.translate(arrowLen,0);
            canvas.drawBitmap(cacheBitmap, 0, 0, fillPaint);
            canvas.restore();
            // draw Stroke Paint
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(offset);
            strokePaint.setColor(0xfff0f0f0);

            canvas.drawPath(radiusPath, strokePaint);

            // Triangle paint
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Border and arrow are painted after the bitmap so they sit on top of the zoomed
            // content.
            strokePaint.setColor(0xfff0f0f0);
            canvas.drawPath(trianglePath, strokePaint);
        }
    }

    private float touchX, touchY;

    /**
     * Zooms in around the touch point, marks the rectangle (screen pixels) and points the arrow.
     */
    public void setTarget(float x, float y, Rect rect, ArrowDirection direction) {
        touchX = x;
        touchY = y;
        cropRect = rect;
        arrowDirection = direction;
        invalidate();
    }

    /**
     * The box with room for the arrow on its bottom or side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(magnifierWidth + arrowHeight, magnifierHeight + arrowHeight);
    }

    private void drawViews(View[] views, float offset2) {
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(magnifierWidth, magnifierHeight, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(cacheBitmap);
        // Scaling by 1.17 and translating by -touch + size/2.34 puts the touch point at the bitmap
        // centre: with width 240 and touchX 500, x maps to 1.17 × (500 − 500 + 102.56) = 120, half
        // of 240.
        canvas.scale(1.17f, 1.17f);
        canvas.translate(-touchX + magnifierWidth / 2.34f, -touchY + magnifierHeight / 2.34f);

        final int[] framePoints = new int[2];

        boolean mostFlag = CollectRegistry.countMainWindows(views)>1;
        for (View view : views) {
            // Skipped roots: PartFrameLayout overlays, hidden or zero-sized roots, roots
            // CollectRegistry rejects, and any tagged "DO_NOT_DRAW".
            if (view instanceof PartFrameLayout) {
                continue;
            }
            if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0){
                continue;
            }
            // check if view is valid container
            if (!CollectRegistry.isValidContainer(view, ActivityMonitor.getInstance().getViewRootName(view), mostFlag)) {
                continue;
            }

            if ("DO_NOT_DRAW".equals(view.getTag())) {
                continue;
            }

            view.getLocationOnScreen(framePoints);
            // Each root is drawn at its screen position; saving and restoring keeps one root's
            // translation from adding to the next.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.translate(framePoints[0], framePoints[1]);

            view.draw(canvas);

            canvas.restore();
        }
        Paint cropPaint = new Paint();
        cropPaint.setAntiAlias(true);
        cropPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1f));
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setColor(PluginResources.getColor("cydata_red"));
        // Drawn under the same zoom as the views, the rectangle lines up with them; the red
        // outline comes first, then the light red fill over the same area.
        canvas.drawRoundRect(new RectF(cropRect), offset2, offset2, cropPaint);
        cropPaint.setStyle(Paint.Style.FILL);
        cropPaint.setColor(PluginResources.getColor("cydata_light_red"));
        canvas.drawRoundRect(new RectF(cropRect), offset2, offset2, cropPaint);
    }

}
