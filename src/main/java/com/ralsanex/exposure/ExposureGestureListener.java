/*
 * Turns taps and long presses on a RecyclerView into item callbacks. The RecyclerView passes each
 * touch to onInterceptTouchEvent, which feeds the GestureDetectorCompat built in the constructor.
 * The detector's single-tap-up and long-press handlers find the child view under the touch point
 * and hand it to the callback.
 */
package com.ralsanex.exposure;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsanex.exposure.utils.ExposureItemCallback;

public class ExposureGestureListener extends RecyclerView.SimpleOnItemTouchListener {
    private ExposureItemCallback callback;
    private GestureDetectorCompat gestureDetector;

    public ExposureGestureListener(final RecyclerView recyclerView, ExposureItemCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // A tap over empty space, where no child is found, or a tap with no
                        // callback set is dropped.
                        if (childView != null && ExposureGestureListener.this.callback != null) {
                            ExposureGestureListener.this.callback.onItemClick(childView);
                        }
                        // Returning false marks the tap as not consumed; the callback has already
                        // run by this point.
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null && ExposureGestureListener.this.callback != null) {
                            ExposureGestureListener.this.callback.onItemLongClick(childView);
                        }
                    }
                }
        );
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only watches the event. Returning false never intercepts, so the
        // RecyclerView keeps scrolling and its children keep receiving touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }
}
