/*
 * Holds one chart point: a name shown as an x-axis label and a numeric value plotted by
 * LineChartManager.
 */
package com.prilania.mobile.leju.chain.data.manager;

public class ChartDataItem {
    private String name;
    private double value;

    public ChartDataItem() {

    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
