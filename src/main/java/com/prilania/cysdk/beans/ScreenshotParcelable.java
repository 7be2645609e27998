package com.prilania.cysdk.beans;

/**
 * A view's place in a screenshot.
 */
public class ScreenshotParcelable {
    public String left;
    public String top;
    public String width;
    public String height;
}
