/*
 * Holds the push-message reply from getPushMessage: one list of items whose String fields are
 * mapped by field name.
 */
package com.prilania.mobile.leju.chain.mine.bean;

import java.util.List;

public class ArticleListBean {
    /**
     * Has no initializer, so it stays null unless the reply supplies it.
     */
    public List<ArticleItemBeanInfo> list;

    public class ArticleItemBeanInfo {
        public String small_icon;
        public String show_type;
        public String d_id;
        public String title;
        public String jump_url;
        public String push_time;
        public String create_time;
        public String cover;
        public String id;
        public String msg_title;
        public String msg_content;


    }
}
