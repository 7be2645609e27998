package com.widget.tab;

/**
 * tab item
 */
public class TabItem {
    /**
     * Text shown on the tab; read by setupWithViewData.
     */
    public String title;
}
