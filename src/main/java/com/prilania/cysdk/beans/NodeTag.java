/*
 * Plain holder of a tag string and a checked flag; ViewTreeInfo keeps one as its node state.
 * Setters do no validation.
 */
package com.prilania.cysdk.beans;

public class NodeTag {
    private String tag;
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        // The index is not stored.
    }
}
