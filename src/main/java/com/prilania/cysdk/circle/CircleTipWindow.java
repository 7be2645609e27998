/*
 * Runs circle mode's touch handling and the windows it adds through WindowManager: the full-screen
 * catcher (this view), the tags overlay, the floating buttons and the magnifier. A touch that
 * moves past the touch slop becomes a drag, whose rectangle is marked and magnified. On release,
 * the matching views are collected from the app's root views into viewNodes, reordered and handed
 * to ViewNodeTipAction. commit sends the first picked view to CheckWidgetTask. Its answer comes
 * back through the show methods, and each of them opens one dialog via the manager. show must run
 * before dismiss, and the manager toggles the windows in between.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.view.util.DensityUtil;
import app.ui.view.util.PluginResources;
import app.ui.view.util.ViewRoots;

import com.prilania.cysdk.beans.RequestBuilder;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.CollectRegistry;
import com.prilania.cysdk.collection.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Circle mode's window over the app: a tap picks the views under the point (ViewNodeCollector), a
 * drag circles a rectangle and picks the views in it (ViewMatchListener), with the magnifier
 * following the finger; the picked element is marked in the tags window. Its floating button opens
 * the mode chooser ("圈选") or checks the page ("页面"); the helper mask explains it until the
 * first touch. It also takes the circle server's answers on a committed element or page.
 */
public class CircleTipWindow extends PartFrameLayout {
    /** The floating button's height, in pixels. */
    public static int TIP_HEIGHT;

    private final CircleManager manager;
    private final WindowManager windowManager;
    /**
     * Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older releases take TYPE_PHONE.
     */
    private final int floatType;
    /**
     * The distance in pixels a finger may move before a touch counts as a drag.
     */
    private final int touchSlop;
    private final TagsWindow tagsWindow;
    private final CircleMagnifierWindow magnifier;
    private final CircleFrameLayout floatView;
    private final CircleMarkerView circleMarker;
    /**
     * Not final: the helper mask is removed and nulled on the first touch, and it never comes back
     * for this window.
     */
    private CircleUseHelperFrameLayout helper;

    /**
     * The rects and the point below are reused for each gesture. The getters return them by
     * reference, so callers see later changes.
     */
    private final Rect curViewRect = new Rect();
    private final Rect partLayoutRect = new Rect();
    private final Point point = new Point();
    private final List<CollectItem> viewNodes = new ArrayList<>();
    private boolean dismissing;
    private boolean dragging;
    private float downX, downY;

    public CircleTipWindow(Context context, CircleManager manager) {
        super(context);
        this.manager = manager;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Static, so each new tip window recomputes it; 48dp is 144 px at density 3.
        TIP_HEIGHT = DensityUtil.dip2px(context, 48f);

        tagsWindow = new TagsWindow(context);
        tagsWindow.setFloatType(floatType);
        magnifier = new CircleMagnifierWindow(context);
        circleMarker = new CircleMarkerView(context);
        circleMarker.setBackgroundDrawable(PluginResources.getDrawable("cydata_hit_view_bg"));
        // Hidden until a drag starts.
        circleMarker.setVisibility(GONE);
        addView(circleMarker);
        helper = new CircleUseHelperFrameLayout(context);
        addView(helper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        floatView = new CircleFrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(floatButton("圈选", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser goes through the manager, so circle mode's windows hide while it
                // shows.
                CircleTipWindow.this.manager.showDialog(new CircleModeChooserDialog(), CircleModeChooserDialog.class.getName());
            }
        }));
        buttons.addView(floatButton("页面", new ReuseCheckClickListener(this)));
        floatView.addView(buttons);
    }

    private TextView floatButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(getContext(), 12f);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TIP_HEIGHT));
        button.setOnClickListener(listener);
        return button;
    }

    /** Adds the windows: the tags overlay, this one over the screen and the floating button. */
    void show() {
        // The tags window is added first and the floating button last, so the button stacks above
        // this full-screen window.
        tagsWindow.show();
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        params.setTitle("CircleTipWindow:" + getContext().getPackageName());
        windowManager.addView(this, params);
        WindowManager.LayoutParams floatParams = windowParams(WindowManager.LayoutParams.WRAP_CONTENT, TIP_HEIGHT, 0);
        floatParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // With gravity TOP this is the offset from the top. On a 1920 px screen with TIP_HEIGHT
        // 144, the button starts at y 816, just above the middle.
        floatParams.y = DisplayScale.getScreenHeight() / 2 - TIP_HEIGHT;
        windowManager.addView(floatView, floatParams);
    }

    private WindowManager.LayoutParams windowParams(int width, int height, int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, floatType,
                flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /** Removes the windows. */
    void dismiss() {
        // Set first and never cleared, so isDismissing stays true for this window once removal
        // starts.
        dismissing = true;
        hideMagnifier();
        windowManager.removeView(floatView);
        windowManager.removeView(this);
        // The tags window may not be attached, and WindowManager.removeView throws for a view that
        // was never added.
        if (tagsWindow.getParent() != null) {
            windowManager.removeView(tagsWindow);
        }
    }

    /** Shows the floating button, and this window and the tags while picking. */
    void showWindows(boolean picking) {
        floatView.setVisibility(VISIBLE);
        // When not picking, only the floating button stays visible.
        setVisibility(picking ? VISIBLE : GONE);
        if (picking) {
            tagsWindow.show();
        } else {
            tagsWindow.hide();
        }
    }

    /** Hides all the windows while one of circle mode's dialogs shows. */
    void hideWindows() {
        floatView.setVisibility(GONE);
        setVisibility(GONE);
        tagsWindow.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null) {
            // Any touch, even one later cancelled, removes the helper mask.
            removeView(helper);
            helper = null;
        }
        // Raw coordinates are in screen pixels, the same space as the rects and as the marker's
        // margins in this screen-sized window.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, it stays a drag until the next down or cancel. With a slop
                // of 24, a move from (100,100) to (110,105) covers about 11 px and is still a tap.
                if (dragging || Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    // The corners are ordered, so any drag direction gives a valid rect: down at
                    // (300,400) with the finger at (100,250) gives (100,250,300,400).
                    partLayoutRect.set((int) Math.min(x, downX), (int) Math.min(y, downY), (int) Math.max(x, downX), (int) Math.max(y, downY));
                    circleMarker.setHighlightRect(partLayoutRect);
                    circleMarker.setVisibility(VISIBLE);
                    showMagnifier(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                hideMagnifier();
                circleMarker.setVisibility(GONE);
                // Cleared first, so only views found in this gesture remain.
                viewNodes.clear();
                if (dragging) {
                    CollectRegistry.collectViews(ViewRoots.getRootViews(), new ViewMatchListener(this));
                } else {
                    // Stored for getPoint before the walk starts.
                    point.set((int) x, (int) y);
                    CollectRegistry.collectViews(ViewRoots.getRootViews(), new ViewNodeCollector(this));
                }
                // The walk meets outer views first; the innermost, on top, comes first.
                Collections.reverse(viewNodes);
                // Collections.sort is stable, so views the comparator ranks equal keep the
                // innermost-first order set by the reverse.
                Collections.sort(viewNodes, new TipViewComparator(this));
                new ViewNodeTipAction(this).run();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideMagnifier();
                circleMarker.setVisibility(GONE);
                // A cancelled gesture collects nothing and leaves viewNodes as they were.
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event, including the down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Shows the magnifier above the finger, or beside it near the top of the screen, marking the
     * circled rectangle.
     */
    private void showMagnifier(float x, float y) {
        int gap = DensityUtil.dip2px(getContext(), 24f);
        // measure(0, 0) passes UNSPECIFIED for both sizes, giving the magnifier's natural size.
        magnifier.measure(0, 0);
        int width = magnifier.getMeasuredWidth();
        int height = magnifier.getMeasuredHeight();
        WindowManager.LayoutParams params = windowParams(width, height, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        ArrowDirection direction = ArrowDirection.BOTTOM;
        params.x = (int) x - width / 2;
        params.y = (int) y - height - gap;
        // Take width 300, height 200 and gap 72. A finger at (500,1000) puts the box at (350,728)
        // with the arrow down. At (500,150) y would be -122, so on a 1080 px wide screen the box
        // moves right of the finger to (572,50) with the arrow left.
        if (params.y < 0) {
            direction = x < DisplayScale.getScreenWidth() / 2 ? ArrowDirection.LEFT : ArrowDirection.RIGHT;
            params.x = direction == ArrowDirection.LEFT ? (int) x + gap : (int) x - width - gap;
            params.y = (int) y - height / 2;
        }
        // A copy is passed, so the magnifier never shares partLayoutRect with later moves.
        magnifier.setTarget(x, y, new Rect(partLayoutRect), direction);
        // Added on the first move of a drag, then only moved; hideMagnifier removes it on release,
        // cancel or dismiss.
        if (magnifier.getParent() == null) {
            windowManager.addView(magnifier, params);
        } else {
            windowManager.updateViewLayout(magnifier, params);
        }
    }

    private void hideMagnifier() {
        if (magnifier.getParent() != null) {
            windowManager.removeView(magnifier);
        }
    }

    /**
     * Asks the circle server whether the picked element is defined already (CheckWidgetTask).
     */
    public void commit() {
        Activity activity = manager.getActivity();
        CollectItem node = getViewNode();
        if (node == null || activity == null) {
            return;
        }
        // Hashes are computed before getHashedXPath is read for circleid.
        node.computeHashes();
        RequestBuilder builder = new RequestBuilder(activity);
        // Type 2 marks an element request.
        builder.setType(2);
        builder.setCircleId(node.getHashedXPath());
        JSONObject param = builder.build();
        try {
            param.put("xpath", node.xPath).put("content", node.content);
            // index is sent only for views in a list, where listIndex is above -1.
            if (node.listIndex > -1) {
                param.put("index", String.valueOf(node.listIndex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A copy of viewNodes is passed, so a new tap that clears the list does not change what
        // the background task gets. The body goes as a string on the shared thread pool.
        new CheckWidgetTask(this, "elem", new ArrayList<>(viewNodes), DeviceInfo.getInstance().getPageName(activity))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param.toString());
    }

    /** Drops the picked views and their marks. */
    public void reset() {
        viewNodes.clear();
        tagsWindow.hide();
    }

    /** The element is defined already: its rules are listed (ShowTargetWindow). */
    public void showDefinedList(List<CollectItem> nodes, JSONArray rules, String page) {
        ShowTargetWindow window = new ShowTargetWindow();
        // nodes must not be empty, because the first node, the element, supplies the hash passed
        // with the rules.
        window.setTargets(manager.getCurrentActivity(), rules, nodes, nodes.get(0).getHashedXPath());
        manager.showDialog(window, ShowTargetWindow.class.getName());
    }

    /** A new element that users have visited: the edit window opens on it. */
    public void showVisitedWidget(String elem, List<CollectItem> nodes, String json) {
        openEditWindow(elem, nodes, json, true);
    }

    /** A new element not visited yet: the edit window opens on it. */
    public void showUnvisitedWidget(String elem, List<CollectItem> nodes, String json) {
        openEditWindow(elem, nodes, json, false);
    }

    private void openEditWindow(String elem, List<CollectItem> nodes, String json, boolean visited) {
        Activity activity = manager.getCurrentActivity();
        // With no activity on screen, nothing opens.
        if (activity == null) {
            return;
        }
        EditWindow editPage = new EditWindow();
        editPage.setTargetData(activity, nodes, DeviceInfo.getInstance().getPageName(activity), elem, visited,
                DeviceInfo.getInstance().getPackageName());
        editPage.setResponseJson(json);
        manager.showDialog(editPage, EditWindow.class.getName());
    }

    /** The page is defined already: its rule shows (ShowPageTargetWindow). */
    public void showPageInfo(String json, String name, String image, String control) {
        String ruleId = null;
        try {
            // A missing ruleid gives null, and unparsable JSON leaves it null; the page window
            // opens either way.
            ruleId = new JSONObject(json).optString("ruleid", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ShowPageTargetWindow window = new ShowPageTargetWindow();
        window.setup(manager.getCurrentActivity(), ruleId, name, image, control, true);
        manager.showDialog(window, ShowPageTargetWindow.class.getName());
    }

    public CircleManager getCircleManager() {
        return manager;
    }

    /** The rectangle of the view looked at last, in screen pixels. */
    public Rect getCurViewRect() {
        return curViewRect;
    }

    /** The circled rectangle, in screen pixels. */
    public Rect getPartLayoutRect() {
        return partLayoutRect;
    }

    /** The point tapped, in screen pixels. */
    public Point getPoint() {
        return point;
    }

    /** The views picked last, the element first. */
    public List<CollectItem> getViewNodes() {
        return viewNodes;
    }

    public CollectItem getViewNode() {
        return viewNodes.isEmpty() ? null : viewNodes.get(0);
    }

    public TagsWindow getTagsWindow() {
        return tagsWindow;
    }

    public boolean contains(Rect outer, Rect inner) {
        // True also for equal rects, and false when outer is empty.
        return outer.contains(inner);
    }

    public boolean overlaps(Rect a, Rect b) {
        // Rects sharing only an edge do not overlap, since the test is strict: (0,0,10,10) and
        // (10,0,20,10) give false.
        return Rect.intersects(a, b);
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public void setTags(List tags) {
        tagsWindow.setTags(tags);
    }
}
