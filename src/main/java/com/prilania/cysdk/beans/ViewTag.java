package com.prilania.cysdk.beans;

import java.util.List;

/**
 * Set on a view under tag key 84159238: flag 1 leaves the view and its subtree out of collection;
 * on a list container, items holds the label of each position.
 */
public class ViewTag {
    public int flag;
    public Object items;

    /**
     * The position a child index stands for, kept within the labels given.
     */
    public int mapIndex(int index) {
        int size = items instanceof List ? ((List) items).size() : 0;
        return size == 0 ? index : Math.min(index, size - 1);
    }
}
