package com.prilania.mobile.leju.chain.wheel.bean;

/**
 * The second wheel's entry; the date picker keeps a month in it (an empty areaId for "不限月份").
 */
public class City {
    private final String areaName;
    private final String areaId;

    public City(String areaName, String areaId) {
        this.areaName = areaName;
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaId() {
        return areaId;
    }
}
