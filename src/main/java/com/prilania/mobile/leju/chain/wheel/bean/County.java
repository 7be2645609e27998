package com.prilania.mobile.leju.chain.wheel.bean;

/**
 * The third wheel's entry; the date picker keeps a day in it (an empty areaId for "不限日期").
 */
public class County {
    private final String areaName;
    private final String areaId;

    public County(String areaName, String areaId) {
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
