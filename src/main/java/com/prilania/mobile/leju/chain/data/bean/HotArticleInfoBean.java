/*
 * Models the hot-article detail: hot time and its options, status texts, the xiaoguo figures,
 * fenfa_data pie and platform lists, the kanban summary, related hot articles and tuiguang totals.
 */
package com.prilania.mobile.leju.chain.data.bean;

import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;

import java.util.List;

public class HotArticleInfoBean {

    public String hot_time;
    public String hot_article_status_desc;
    public String hot_article_status_msg;
    public String id;
    public int hot_article_more;
    public XiaoguoBean xiaoguo;
    public FenfaDataBean fenfa_data;
    public List<String> hot_time_arr;
    public List<HotArticleBean> hot_article;
    public KanbanBean kanban;
    public List<TuiGuangDataBean> tuiguang_data;

    public static class TuiGuangDataBean {
        public String exposure_all_num;
        public String show_data;
    }

    public static class KanbanBean {
        public String fenfa_ratio;
        public String fenfa_msg;
        public String tuiguang_hours_msg;
        public String tuiguang_hours;
    }

    public static class FenfaDataBean {
        public List<PicDataItemInfo> pie_data;
        public List<PlatformInfo> platform_info;
        public String exposure_all_total;
    }

    /**
     * Declared without static, so each instance is tied to an enclosing HotArticleInfoBean; the
     * same holds for PlatformItemInfo and PicDataItemInfo.
     */
    public class PlatformInfo {
        public String group_id;
        public String group_name;
        /**
         * The items use ArticleDetailBean.PlatformItemInfo, the type
         * AriticleHotDistributeListAdapter displays, not the PlatformItemInfo declared below in
         * this class.
         */
        public List<ArticleDetailBean.PlatformItemInfo> list;
        public String count;
    }

    public class PlatformItemInfo {

        public String channel_id;
        public String channel_name;
        public String image;
        public String url;

    }

    public class PicDataItemInfo {

        /**
         * One slice of pie_data: a group's exposure count with its ratio, name and id, all as
         * strings.
         */
        public String group_exposure_num;
        public String ratio;
        public String name;
        public String id;
    }


    public static class XiaoguoBean {
        public String weighted_read_num;
        public String exposure_ratio;
        public String click_ratio;
        public String article_click_ratio;
        public String read_ratio;
        public String exposure_num;

    }



}
