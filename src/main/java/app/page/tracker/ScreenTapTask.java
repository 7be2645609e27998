/*
 * Runs as a BusTask: walks the window's first child with CollectRegistry, tests each node the
 * walker reports against the tap point in screen coordinates, and sends the chosen item's built
 * info to the ActivityMonitor click handler as a CollectionEvent message. Each later match
 * overwrites the earlier one, so the result is the last matching node in walk order.
 */
package app.page.tracker;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import app.page.tracker.event.CollectionEvent;
import app.ui.view.collect.CollectListener;

import com.prilania.cysdk.collection.ActivityMonitor;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.CollectRegistry;
import com.prilania.cysdk.collection.HViewGroup;

/**
 * A tap on a window: finds the view tapped, the deepest clickable one under the point (else the
 * deepest one there), and hands its ViewInfo to the click handler.
 */
public class ScreenTapTask extends BusTask {
    private final HViewGroup window;
    /**
     * Tap point in screen pixels, x at index 0 and y at index 1, so it is compared with
     * getLocationOnScreen values.
     */
    private final int[] location;

    public ScreenTapTask(HViewGroup window, int[] location) {
        this.window = window;
        this.location = location;
    }

    @Override
    public void run() {
        // A window with no children has nothing to walk, so the tap is dropped.
        if (window.getChildCount() == 0) return;
        // Slot 0 keeps the last clickable match and slot 1 the last match of any kind; an array
        // lets the anonymous listener write to them.
        final CollectItem[] found = new CollectItem[2];
        CollectRegistry.collectView(window.getChildAt(0), ActivityMonitor.getInstance().getViewRootName((View) window.getParent()), new CollectListener() {
            @Override
            public void onClickableItem(CollectItem item) {
                Rect rect = new Rect();
                int[] origin = new int[2];
                item.view.getLocationOnScreen(origin);
                rect.set(origin[0], origin[1], origin[0] + item.view.getWidth(), origin[1] + item.view.getHeight());
                // Example: a view at (100,200) sized 50x40 spans x 100 to 149 and y 200 to 239, so
                // a tap at (150,210) misses, because Rect.contains excludes the right and bottom
                // edges.
                if (!rect.contains(location[0], location[1])) return;
                found[1] = item;
                if (item.view.isClickable()) found[0] = item;
            }
        });
        CollectItem tapped = found[0] != null ? found[0] : found[1];
        if (tapped == null) return;
        // The message's what is 0, and sendToTarget queues it on the click handler's looper.
        Message.obtain(ActivityMonitor.getInstance().getClickHandler(), 0, new CollectionEvent(tapped.buildInfo())).sendToTarget();
    }
}
