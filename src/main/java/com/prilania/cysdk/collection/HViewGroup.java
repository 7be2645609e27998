/*
 * Wraps a window's root content: the constructor moves the base's first child into this
 * FrameLayout and puts itself in the child's place. This is skipped while a finite animation is
 * running anywhere in that child's tree. Durations are found by walking the tree recursively;
 * infinite animations found on the way are saved and restarted after the swap. While attached, it
 * registers layout and scroll listeners. On a touch release, when its grandparent is not a
 * ViewGroup, it records the raw tap position and posts a ScreenTapTask.
 */
package com.prilania.cysdk.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import app.page.tracker.ScreenTapTask;
import app.event.EventBus;
import app.view.GestureListener;
import app.view.GlobalLayoutListener;
import app.view.ScrollChangeListener;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.WindowHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HViewGroup extends FrameLayout {
    /**
     * Set during the constructor's animation walk and read right after it to decide whether to
     * hook now.
     */
    private boolean hasFiniteAnimation = false;
    private boolean hasInfiniteAnimation = false;
    private View hookedView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Holds infinite animations found during the walk; it is set to null once they are restarted,
     * so it is only valid during construction.
     */
    private List<Animation> savedAniamtion;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public HViewGroup(Context context, ViewGroup base, String tag) {
        super(context);
        this.savedAniamtion = new ArrayList();
        this.globalLayoutListener = new GlobalLayoutListener(this);
        this.scrollChangedListener = new ScrollChangeListener(this);
        new GestureDetector(context, new GestureListener());
        base.requestLayout();
        getMessageProcessor();
        View child = base.getChildAt(0);
        // This is the longest duration of any running animation in the child's tree, or 0 if there
        // is none.
        long duration = getViewDuration(child);
        // A running finite animation postpones hooking the window
        if (hasFiniteAnimation && duration > 0) {
            // For a PHViewGroup on API levels below 23, the base is passed to
            // WindowHelper.fixPopupWindow and the hook is abandoned.
            if (this instanceof PHViewGroup && Build.VERSION.SDK_INT < 23) {
                String msg = "Can't hook PopupWindow with Animations on Lollipop or below, please use Animators instead.";
                Logger.logWarn("CY.HookedViewGroup", msg);
                WindowHelper.fixPopupWindow(base);
                return;
            }
            // The logged delay is 500 ms plus the longest duration, so an 800 ms animation logs
            // 1300.
            Logger.logDebug("CY.HookedViewGroup", "skip hook for " + base + " rehook after " + (500 + duration) + " have infinite " + hasInfiniteAnimation);
            return;
        }
        // Focus is captured before the child is detached and requested again after it is re-added.
        View focused = child.findFocus();
        // The child must leave base before setContent adds it here, since a view can have only one
        // parent.
        base.removeViewAt(0);
        setContent(child);
        base.addView(this, 0);
        if (focused != null) {
            focused.requestFocus();
        }
        // Infinite animations found in the walk are restarted now that the child sits inside this
        // group.
        Iterator it = this.savedAniamtion.iterator();
        while (it.hasNext()) {
            ((Animation) it.next()).startNow();
        }
        this.savedAniamtion = null;
        Logger.logDebug("CY.HookedViewGroup", "=====hooked window " + base);
    }

    private long getViewDuration(View child) {
        long max = 0;
        Animation animation = child.getAnimation();
        // Only animations that have started and not yet ended count toward the wait.
        if (!(animation == null || !animation.hasStarted() || animation.hasEnded())) {
            max = getAnimationDuration(animation);
        }
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                max = Math.max(max, getViewDuration(vg.getChildAt(i)));
            }
        }
        return max;
    }

    private long getAnimationDuration(Animation animation) {
        // A set lasts as long as its longest member; the set's own repeat count is not applied.
        if (animation instanceof AnimationSet) {
            AnimationSet set = (AnimationSet) animation;
            long dur = 0;
            for (Animation anim : set.getAnimations()) {
                dur = Math.max(dur, getAnimationDuration(anim));
            }
            return dur;
        } else if (animation.getRepeatCount() == -1) {
            this.hasInfiniteAnimation = true;
            this.savedAniamtion.add(animation);
            Logger.logDebug("GIO.HookedViewGroup", "got infinite " + animation);
            return 0;
        } else {
            // A repeat count of 0 counts once; for example, 200 ms with a repeat count of 3 gives
            // 800 ms.
            long duration = ((long) animation.getDuration()) * ((long) (animation.getRepeatCount() <= 0 ? 1 : animation.getRepeatCount() + 1));
            Logger.logDebug("GIO.HookedViewGroup", "got " + animation + " duration=" + duration);
            this.hasFiniteAnimation = true;
            return duration;
        }
    }

    public void setSettingTag(boolean fromWindow) {
    }

    private void setContent(View content) {
        // Any previously hooked view is removed first, so this group holds a single content child.
        if (this.hookedView != null) {
            removeView(this.hookedView);
        }
        this.hookedView = content;
        addView(this.hookedView);
    }

    public MessageProcessor getMessageProcessor() {
        return MessageProcessor.getInstance();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        getViewTreeObserver().addOnScrollChangedListener(this.scrollChangedListener);
    }

    @SuppressLint({"NewApi"})
    protected void onDetachedFromWindow() {
        // Below API 16 only the older removal method exists; both unregister the same listener.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        }
        getViewTreeObserver().removeOnScrollChangedListener(this.scrollChangedListener);
        super.onDetachedFromWindow();
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking with 255 drops the pointer-index bits; case 1 is a release (ACTION_UP).
        switch (event.getAction() & 255) {
            case 1:
                if (SdkSettings.getInstance().isEnabled()) {
                    ViewParent pv = getParent();
                    if (pv != null && (pv instanceof ViewGroup)) {
                        pv = pv.getParent();
                        // Proceeds only when the parent is a ViewGroup and the grandparent is
                        // non-null and not a ViewGroup.
                        if (pv == null || (pv instanceof ViewGroup)) {
                            return false;
                        }

                        // The raw screen position goes into the shared static tmpLocation, and the
                        // tap time into startTimeMillis.
                        SdkSettings.tmpLocation[0] = (int) event.getRawX();
                        SdkSettings.tmpLocation[1] = (int) event.getRawY();
                        int[] screenCoord = {(int) event.getRawX(), (int) event.getRawY()};
                        Logger.logWarn("", "=======================HViewGroup=======locScreen =  (" + screenCoord[0] + "," + screenCoord[1]+")");
                        SdkSettings.startTimeMillis = System.currentTimeMillis();
                        EventBus.post(new ScreenTapTask(this, screenCoord), false);
                        break;
                    }
                    return false;
                }
                return false;
        }
        // Every path returns false, so this group never intercepts and children still receive
        // every touch.
        return false;
    }
}
