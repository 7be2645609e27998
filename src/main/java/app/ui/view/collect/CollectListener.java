package app.ui.view.collect;

import com.prilania.cysdk.collection.CollectItem;

/**
 * Visits the views CollectItem walks: shouldCollect decides whether a view and its subtree are
 * walked, onClickableItem receives each clickable node.
 */
public abstract class CollectListener {

    public boolean shouldCollect(CollectItem item) {
        return item.isVisibleNode();
    }

    public void onClickableItem(CollectItem item) {
    }
}
