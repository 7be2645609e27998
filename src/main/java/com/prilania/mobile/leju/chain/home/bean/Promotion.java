package com.prilania.mobile.leju.chain.home.bean;

import java.util.List;

/**
 * 推广资源位: the time slots, resources and channels one platform offers for an article
 * (appapi/getextensionAddInfo). A resource or channel is full for the time ids its is_full names.
 */
public class Promotion {
    public String title;
    /**
     * 是否显示资源位一级; false offers the first entry's channels directly.
     */
    public boolean show_plarform;
    public List<TimeListBean> time_list;
    public List<ListBean> list;

    public static class TimeListBean {
        public String time_id;
        public String day_show;
        public String show_time;
        /**
         * "1": the day already has a booking, which this one would replace.
         */
        public String is_reserve;
        public boolean disabled;
        public boolean selected;
    }

    public static class ListBean {
        public String id;
        public String name;
        public String icon;
        public boolean is_show_poslist;
        public boolean selected;
        public boolean need_title;
        public List<PosListBean> pos_list;
        public List<Is_full> is_full;
    }

    public static class PosListBean {
        public String id;
        public String name;
        public String website_image;
        public boolean selected;
        public List<Is_full> is_full;
    }

    public static class Is_full {
        public String time_id;
        public boolean is_full;
    }
}
