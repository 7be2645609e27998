/*
 * Stores the type of the latest touch gesture in the SdkSettings singleton, overwriting the
 * previous value on each callback.
 */
package app.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prilania.cysdk.beans.GestureType;
import com.prilania.cysdk.collection.SdkSettings;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        // Each touch sequence first records DOWN; returning true marks the event as consumed.
        SdkSettings.getInstance().setGestureType(GestureType.DOWN.getValue());
        return true;
    }

    private void detectSlide(MotionEvent e1, MotionEvent e2) {

        // Equal start and end points on both axes record nothing, leaving the previous type.
        if (e2.getX() > e1.getX()) {
            SdkSettings.getInstance().setGestureType(GestureType.RIGHT_SLIDE.getValue());
        } else if (e2.getX() < e1.getX()) {
            SdkSettings.getInstance().setGestureType(GestureType.LEFT_SLIDE.getValue());
        }

        // Vertical checks run after the horizontal ones and win. A drag from (10,10) to (50,12)
        // records DOWN_SLIDE; only a move with no Y change keeps a horizontal type.
        if (e2.getY() > e1.getY()) {
            SdkSettings.getInstance().setGestureType(GestureType.DOWN_SLIDE.getValue());
        } else if (e2.getY() < e1.getY()) {
            SdkSettings.getInstance().setGestureType(GestureType.UP_SLIDE.getValue());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        detectSlide(e1, e2);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        SdkSettings.getInstance().setGestureType(GestureType.LONG_PRESS.getValue());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        detectSlide(e1, e2);
        return true;
    }
}
