/*
 * Renders views into bitmaps, stitches bitmaps vertically, shrinks them under a size cap and
 * writes them out as PNG files. The list snapshot methods build every adapter item off-screen,
 * measure it at the list's width, take its drawing cache and paint the pieces one under another
 * into a single tall bitmap. shotLinearLayout instead draws each visible child as it is currently
 * laid out and joins the results pairwise through mergeBitmap_TB. setBitmap and zoomBitmap keep a
 * bitmap within a size cap held in one static field shared by all calls.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.LruCache;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.view.CustomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProduceImageUtil {

	/**
	 * Largest side, in pixels, that a bitmap may have before setBitmap shrinks it. It starts at
	 * 4096 and can only be raised, by a view that reports a larger max height.
	 */
	private static int mMaxHeight = 4096;

	/**
	 * Forces v to exactly the given size even if it was never attached. The first layout gives it
	 * bounds, measure with EXACTLY specs fixes the measured size, and the second layout applies
	 * that size so the view can be drawn to a canvas.
	 */
	public static void layoutView(View v, int DESIRED_WIDTH, int DESIRED_HEIGHT) {
		int measuredWidth;
		int measuredHeight;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(DESIRED_WIDTH, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(DESIRED_HEIGHT, View.MeasureSpec.EXACTLY);

		v.layout(0, 0, DESIRED_WIDTH, DESIRED_HEIGHT);
		v.measure(widthSpec, heightSpec);
		measuredWidth = v.getMeasuredWidth();
		measuredHeight = v.getMeasuredHeight();
		v.layout(0, 0, measuredWidth, measuredHeight);
	}

    public static Bitmap mergeBitmap_TB(Bitmap TopBitmap, Bitmap BottomBitmap) {
        int width = 0;
        // Both pieces end up as wide as the wider input, and the narrower one is scaled keeping
        // its aspect ratio. For example, a 100x50 top and a 200x80 bottom turn the top into
        // 200x100, for a 200x180 result. Only one of the two can be narrower, hence the else-if.
        width = TopBitmap.getWidth() > BottomBitmap.getWidth() ? TopBitmap.getWidth() : BottomBitmap.getWidth();
        if (TopBitmap.getWidth() != width) {
            TopBitmap = Bitmap.createScaledBitmap(TopBitmap, width, (int) ((1.0f * TopBitmap.getHeight() / TopBitmap.getWidth()) * width), false);
        } else if (BottomBitmap.getWidth() != width) {
            BottomBitmap = Bitmap.createScaledBitmap(BottomBitmap, width, (int) ((1.0f * BottomBitmap.getHeight() / BottomBitmap.getWidth()) * width), false);
        }
        int height = TopBitmap.getHeight() + BottomBitmap.getHeight();
        Bitmap alphaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Rect Top_Rect = new Rect(0, 0, TopBitmap.getWidth(), TopBitmap.getHeight());
        Rect Bottom_Rect = new Rect(0, 0, BottomBitmap.getWidth(), BottomBitmap.getHeight());
        // The bottom piece starts right under the top piece's height and spans the full width.
        Rect BottomF_Rect = new Rect(0, TopBitmap.getHeight(), width, height);
        canvas.drawBitmap(TopBitmap, Top_Rect, Top_Rect, null);
        canvas.drawBitmap(BottomBitmap, Bottom_Rect, BottomF_Rect, null);
        return alphaBitmap;
    }

	@SuppressWarnings("deprecation")
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value. At density 3.0, 45 px gives
		// 15 dp, and 47 px gives 15.67 + 0.5, which truncates to 16.
		return (int) (pxValue / scale + 0.5f);
	}

	public static File saveBitmap(Bitmap bitmap, String constyle_basePath_name) {
		// Files go into a leju folder at the external storage root; mkdir creates only that one
		// level.
		String ddir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/leju/";
		File d = new File(ddir);
		if (!d.exists())
			d.mkdir();
		String filename = constyle_basePath_name;
		File file = new File(d, filename);
		// A file that already exists under this name is left as it is and the method returns null,
		// the same result as when writing fails.
		if (!file.exists()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// The quality value of 100 has no effect for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				Logger.e("file " + filename + " output done.");
				fos.close();
				return file;
			} catch (Exception e) {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 设置bitmap到CustomImageView，超过上限时按上限缩放
	 */
	public static void setBitmap(CustomImageView cv, Bitmap cache) {
		int bmpHeight = cache.getHeight();
		int bmpWidth = cache.getWidth();
		// The cap is read from the view only while it is at most 4096. A view reporting 8192
		// raises the shared cap for every later call, while a smaller value such as 2000 is pushed
		// back up to 4096.
		if (mMaxHeight < 4097)
			mMaxHeight = cv.getMaxHeight();
		if (mMaxHeight < 4097) {
			mMaxHeight = 4096;
		}
		//如果超了上限
		if (bmpWidth > mMaxHeight || bmpHeight > mMaxHeight) {
			// zoomBitmap is reached only when a side exceeds the cap, so images are shrunk here
			// and never enlarged.
			cache = zoomBitmap(cache, mMaxHeight, mMaxHeight);
		}
		cv.setImageBitmap(cache);
	}

	/**
	 * 截取ListView长图
	 */
	public static Bitmap shotListView(ListView listView) {
		Bitmap bigBitmap = null;
		Bitmap bitmap = null;
		ListAdapter adapter = listView.getAdapter();
		int itemCount = adapter.getCount();
		int height = 0;
		List<Bitmap> bitmaps = new ArrayList<>();
		for (int i = 0; i < itemCount; i++) {
			// Passing null as convertView makes the adapter build a fresh view for each item, so
			// every item is rendered, not only the ones on screen.
			View childView = adapter.getView(i, null, listView);
			// 确切地测量宽度，以便渲局(百分比)高度将被正确地计算视图高度不影响
			childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bitmaps.add(childView.getDrawingCache());
			// The height sums every item, so the output grows with the adapter: one ARGB_8888
			// bitmap at 4 bytes per pixel for the whole list.
			height += childView.getMeasuredHeight();
		}

		bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas bigCanvas = new Canvas(bigBitmap);
		Paint paint = new Paint();
		int iHeight = 0;
		for (int i = 0; i < bitmaps.size(); i++) {
			bitmap = bitmaps.get(i);
			bigCanvas.drawBitmap(bitmap, 0, iHeight, paint);
			iHeight += bitmap.getHeight();
			// Each item's drawing cache is recycled right after it has been copied into the big
			// bitmap.
			bitmap.recycle();
		}
		return bigBitmap;
	}

	public static Bitmap shotRecyclerView(RecyclerView view) {
		Bitmap bitmap = null;
		RecyclerView.Adapter adapter = view.getAdapter();
		// Without an adapter nothing is drawn and the method returns null.
		if (adapter != null) {
			int size = adapter.getItemCount();
			int height = 0;
			Paint paint = new Paint();
			int iHeight = 0;
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// Cache size is 1/8 of the maximum available memory
			final int cacheSize = maxMemory / 8;
			// Item bitmaps are keyed by adapter position as a string, so the drawing loop can
			// fetch them back in order.
			LruCache<String, Bitmap> bitMaps = new LruCache<>(cacheSize);
			for (int i = 0; i < size; i++) {
				// Each position gets a new view holder of its own view type and is bound directly,
				// bypassing the RecyclerView's recycling, so off-screen items are rendered too.
				RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
				adapter.onBindViewHolder(holder, i);
				// 此处注意宽是 MATCH_PARENT 还是 EXACTLY
				holder.itemView.measure(
						View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
				holder.itemView.setDrawingCacheEnabled(true);
				holder.itemView.buildDrawingCache();
				Bitmap drawingCache = holder.itemView.getDrawingCache();
				if (drawingCache != null) {
					bitMaps.put(String.valueOf(i), drawingCache);
				}
				height += holder.itemView.getMeasuredHeight();
			}

			bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
			Canvas bigCanvas = new Canvas(bitmap);
			Drawable lBackground = view.getBackground();
			// Only a plain color background is painted under the items; any other drawable leaves
			// the uncovered pixels transparent.
			if (lBackground instanceof ColorDrawable) {
				ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
				int lColor = lColorDrawable.getColor();
				bigCanvas.drawColor(lColor);
			}

			for (int i = 0; i < size; i++) {
				Bitmap bmp = bitMaps.get(String.valueOf(i));
				// Positions without a cached bitmap are skipped, and the next item is drawn right
				// after the previous one.
				if (bmp == null)
					continue;
				bigCanvas.drawBitmap(bmp, 0f, iHeight, paint);
				iHeight += bmp.getHeight();
				bmp.recycle();
			}
		}
		return bitmap;
	}

	/**
	 * 截图ScrollView
	 */
	public static Bitmap shotScrollView(ScrollView scroll) {
		int h = 0;
		Bitmap bitmap = null;
		// 获取ScrollView实际高度
		for (int i = 0; i < scroll.getChildCount(); i++) {
			// The bitmap height is the sum of the direct children's heights, not the ScrollView's
			// own visible height.
			h += scroll.getChildAt(i).getHeight();
		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(scroll.getWidth(), h, Bitmap.Config.ARGB_8888);
		scroll.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap shotView(View childView) {
		// Uses the view's current laid-out size. A view that is INVISIBLE or GONE, or has zero
		// height, yields null rather than an empty bitmap.
		if (childView.getHeight() > 0 && childView.getVisibility() == View.VISIBLE) {
		Bitmap shot = Bitmap.createBitmap(childView.getWidth(), childView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas lLayoutCanvas = new Canvas(shot);
		childView.draw(lLayoutCanvas);
		return shot;
		}
		return null;
	}

	/**
	 * 描述：几个Bitmap按传入的顺序垂直拼接.
	 *
	 * @return 拼接成功的Bitmap
	 */
	public static Bitmap shotLinearLayout(LinearLayout layout) {
		int childCount = layout.getChildCount();
		if (childCount == 0) {
			// A layout without children is captured as a single view.
			return shotView(layout);
		}

		List<Bitmap> bitmaps = new ArrayList<>();
		for (int i = 0; i < childCount; i++) {
			View childView = layout.getChildAt(i);
			// Hidden or zero-height children come back null and are left out.
			Bitmap bi = shotView(childView);
			if (bi != null)
				bitmaps.add(bi);
		}
		Bitmap bitmap = bitmaps.get(0);
		// Children are folded in one at a time, and each merge produces a new bitmap with the next
		// child appended at the bottom. A merge that throws is logged with its index, and that
		// child is dropped.
		for (int j = 1; j < bitmaps.size(); j++) {
			try {
				bitmap = mergeBitmap_TB(bitmap, bitmaps.get(j));
			} catch (Exception e) {
                Logger.e(e.getMessage() + j);
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 按比例缩放bitmap，使其不超过给定宽高
	 * @param bitmap
	 * @param dst_w_h 最大宽度
	 * @param mMaxHeight 最大高度
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int dst_w_h, int mMaxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float sx = (float) dst_w_h / width;
		float sy = (float) mMaxHeight / height;
		// The smaller ratio is applied to both axes, so the aspect ratio holds and both sides fit.
		// For example, 6000x3000 under 4096x4096 gives min(0.683, 1.365) = 0.683, which comes out
		// at about 4096x2048.
		float min = Math.min(sx, sy);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(min, min);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
