/*
 * Plain holder for a start time, an end time and the text shown for them.
 */
package com.prilania.mobile.leju.chain.base;

public class TimeBean {
    public String start_time;
    public String end_time;
    public String time_show;
}
