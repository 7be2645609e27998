package com.prilania.mobile.leju.chain.home.bean;

import java.util.List;

/**
 * 可推广的平台 (appapi/getextensionAddInfoPlatform). start_time is the nearest deadline in epoch
 * seconds.
 */
public class PlatformBean {
    public long start_time;
    public List<Platform> list;

    public static class Platform {
        public String id;
        public String icon;
        public String name;
        public String desc;
        /**
         * 剩余可推广资源位
         */
        public int surplus_num;
        public boolean disabled;
    }
}
