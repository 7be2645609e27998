/*
 * Models a hot article, with its title, thumbnail pictures, weighted exposure count and creation
 * time, on top of IdRecord.
 */
package com.prilania.mobile.leju.chain.data.bean;

import com.prilania.mobile.leju.chain.base.IdRecord;

import java.util.List;

public class HotArticleBean extends IdRecord {

    public String title;
    public List<ThumbBean> thumb;
    public String weighted_exposure_num;
    public String create_time;

    public static class ThumbBean {
        public String pic;
    }
}
