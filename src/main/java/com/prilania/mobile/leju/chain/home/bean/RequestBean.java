package com.prilania.mobile.leju.chain.home.bean;

/**
 * One chosen slot of a promotion request; the list goes to appapi/addExtension as JSON.
 */
public class RequestBean {
    public String location_id;
    public String name;
    public String time_id;
    public String title;
}
