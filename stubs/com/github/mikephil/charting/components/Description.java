/*
 * Stand-in for MPAndroidChart's Description (the chart library is not served from Maven Central):
 * the chart's description label. The app only ever turns it off, so it carries no text here.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
