/*
 * Home screen data holder with company fields, day counters kept as strings, a float pingfen
 * score, tips, share info, an ArticleBean list and a ZuixinMessageBean list.
 */
package com.prilania.mobile.leju.chain.home.bean;

import java.util.List;

public class HomeBean {
    public String company_name;
    public String company_url;
    public String company_logo;
    public String first_login;
    public String other_day;
    public String login_day;
    public String rongyu_day;
    public float pingfen;
    public String tips_msg;
    public String perfection;
    public Share share;
    public List<ArticleBean> news_list;
    public List<ZuixinMessageBean> zuixin_message;

    /**
     * Static nested, so it can be created without an enclosing HomeBean.
     */
    public static class Share {
        public String title;
        public String desc;
        public String share_url;
    }

    public static class ZuixinMessageBean {
        public String id;
        public String title;
        public String content;
        public String logo;
        public String platform_num;
        public String article_status;
    }
}
