package com.prilania.mobile.leju.chain.wheel.bean;

/**
 * The first wheel's entry. The date picker keeps a year in it (an empty areaId for "不限年份");
 * the time-range filter keeps a range: its text in areaName, start time in areaId and end time in
 * areaId1.
 */
public class Province {
    private String areaName;
    private String areaId;
    private String areaId1;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId1() {
        return areaId1;
    }

    public void setAreaId1(String areaId1) {
        this.areaId1 = areaId1;
    }
}
