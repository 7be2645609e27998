package com.prilania.cysdk.circle;

import com.prilania.cysdk.beans.TagStore;

import java.util.List;

/**
 * Holds the tags circle mode marks on screen: those of the SDK's TagStore.
 */
public class TagsOwner {

    public List getTags() {
        return TagStore.getInstance().getTags();
    }

    /**
     * The tags of this app, their page and paths without the app's prefix (for web pages).
     */
    public List getElements() {
        return TagStore.getInstance().getCurrentAppTags();
    }
}
