/*
 * Puts each widget on a FrameLayout page of a Robolectric activity and checks what it shows or
 * does. For HorizontalItemScrollView it checks the chip texts; for KeywordView, the child sizes
 * after layout; for NoSwipeViewPager, its response to a simulated left swipe before and after
 * setCanSwipe(true). The page is the activity's content view, so idling the main looper runs the
 * layout passes that sizes and swipes depend on.
 */
package com.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prilania.mobile.leju.chain.LejuApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chip row, the keyword badge and the pager that can be kept from swiping, each put on a page
 * as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private FrameLayout page;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    /**
     * Depth first, a parent's own text before its children's, so the result follows child order.
     * For a view that is not a ViewGroup, the instanceof check in the loop condition ends the loop
     * at once.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void eachChipShowsItsEntryOfTheList() {
        HorizontalItemScrollView chips = new HorizontalItemScrollView(activity);
        List<String> shown = new ArrayList<>();
        chips.setData(Arrays.asList("上海", "北京朝阳"));
        texts(chips, shown);
        assertEquals(Arrays.asList("上海", "北京朝阳"), shown);
        shown.clear();
        // The two-argument setData must show the same texts as the one-argument form.
        chips.setData(Arrays.asList("上海", "北京朝阳"), true);
        texts(chips, shown);
        assertEquals(Arrays.asList("上海", "北京朝阳"), shown);
    }

    @Test
    public void theKeywordBadgeLaysOutItsLayers() {
        KeywordView badge = new KeywordView(activity);
        page.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Runs the pending measure and layout pass; before it, getWidth and getHeight give 0.
        shadowOf(getMainLooper()).idle();
        // Sizes are in dp scaled by the app's density and cut to int. At density 1.5, for example,
        // 72 dp is 108 px, and child 3's height is 165 - 108 = 57.
        int iconSize = (int) (LejuApplication.density * 72);
        assertEquals(iconSize, badge.getChildAt(0).getWidth());
        assertEquals(iconSize, badge.getChildAt(2).getHeight());
        assertEquals((int) (LejuApplication.density * 110) - iconSize, badge.getChildAt(3).getHeight());
        assertEquals(iconSize, badge.getChildAt(3).getWidth());
    }

    private static void swipeLeft(View pager) {
        long start = SystemClock.uptimeMillis();
        // The swipe starts at 90% of the width, halfway down.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the width, 30 ms apart, end at 10% of the width. On the 400 px pager
        // that is from 360 to 40.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 30, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
        }
        // The finger lifts 330 ms after touching down, at the last move's point, so the swipe is
        // 80% of the width leftward.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 330, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
        // Lets any scroll the swipe started finish before the page is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void thePagerMovesOnASwipeOnlyOnceSwipingIsOn() {
        NoSwipeViewPager pager = new NoSwipeViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's object is the TextView itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView text = new TextView(container.getContext());
                text.setText("第" + (position + 1) + "页");
                container.addView(text);
                return text;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A fixed 400 by 300 size gives the swipe a width to scale against; the idle after it lays
        // the pager out.
        page.addView(pager, new FrameLayout.LayoutParams(400, 300));
        shadowOf(getMainLooper()).idle();
        swipeLeft(pager);
        // Swiping is off by default, so the pager stays on the first page.
        assertEquals(0, pager.getCurrentItem());
        pager.setCanSwipe(true);
        swipeLeft(pager);
        // Once setCanSwipe(true) is called, the same swipe moves to the second page.
        assertEquals(1, pager.getCurrentItem());
    }
}
