/*
 * A DialogItem that holds a fixed title string and action. getTitle ignores its Context, so the
 * title does not change with resources.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.content.Context;

public class SimpleListItem implements DialogItem {

    private String text;
    private ItemAction action;

    public SimpleListItem(String text, ItemAction action) {
        this.text = text;
        this.action = action;
    }

    @Override
    public String getTitle(Context context) {
        return text;
    }

    @Override
    public ItemAction getAction() {
        return action;
    }

}
