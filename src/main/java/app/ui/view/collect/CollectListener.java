package app.ui.view.collect;

import com.prilania.cysdk.collection.CollectItem;

/**
 * Visits the views CollectItem walks: shouldCollect decides whether a view and its subtree are
 * walked, onClickableItem receives each clickable node. Visitors may override the same steps
 * under their other names: matches or accept (the base match: a visible node), onCollect or visit.
 */
public abstract class CollectListener {

    public boolean shouldCollect(CollectItem item) {
        return matches(item);
    }

    public void onClickableItem(CollectItem item) {
        onCollect(item);
    }

    public boolean matches(CollectItem item) {
        return accept(item);
    }

    public boolean accept(CollectItem item) {
        return item.isVisibleNode();
    }

    public void onCollect(CollectItem item) {
        visit(item);
    }

    public void visit(CollectItem item) {
    }
}
