package analytics.lib.core.collect;

import app.ui.view.collect.CollectListener;

import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.collection.ViewHooker;

/**
 * Collects, for a ViewHooker, the info of the clickable views whose ids are in the groups asked
 * for (all of them when none are given).
 */
public class ExposureCollector extends CollectListener {
    private final ViewHooker hooker;
    private int[] groups;

    public ExposureCollector(ViewHooker hooker) {
        this.hooker = hooker;
    }

    public void collect(int[] groups) {
        this.groups = groups;
    }

    @Override
    public void onClickableItem(CollectItem item) {
        if (groups == null || groups.length == 0) {
            hooker.getResults().add(item.buildInfo());
            return;
        }
        for (int id : groups) {
            if (item.view.getId() == id) {
                hooker.getResults().add(item.buildInfo());
                return;
            }
        }
    }
}
