/*
 * Opens an edit window for the current page's tag when the chooser's edit control is clicked, then
 * closes the chooser. The tag comes from TagStore, keyed by package name and page name.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.view.View;

import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.collection.DeviceInfo;

class ChooserEditClickListener implements View.OnClickListener {
    private CircleModeChooserDialog chooser;

    ChooserEditClickListener(CircleModeChooserDialog chooser){
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        EditWindow editPage = new EditWindow();
        Activity curAty = chooser.getCircleManager().getCurrentActivity();
        if (curAty != null) {
            DeviceInfo device = DeviceInfo.getInstance();
            ElementBean tag = TagStore.getInstance().getOrCreatePageTag(device.getPackageName(),
                    device.getPageName(curAty), null);
            // A tag that already has an id is edited through a clone; a newly created one is
            // passed as is.
            editPage.setPageData(tag.id != null ? tag.clone() : tag, curAty, null);
            chooser.getCircleManager().showDialog(editPage, EditWindow.class.getName());
        }
        // The chooser is dismissed even when no activity is current and nothing was shown.
        chooser.dismiss();
    }
}
