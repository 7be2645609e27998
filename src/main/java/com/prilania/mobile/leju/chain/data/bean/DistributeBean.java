/*
 * Models one distribution entry: title, ids, creation time and status text, plus platform counts
 * per group.
 */
package com.prilania.mobile.leju.chain.data.bean;

import java.util.List;

public class DistributeBean {
    public String title;
    public String d_id;
    public String create_time;
    public String status_msg;
    public String id;
    public List<PlatformViewBean> platform_view;

    public static class PlatformViewBean {
        public String group_name;
        public int platform_num;
    }
}
