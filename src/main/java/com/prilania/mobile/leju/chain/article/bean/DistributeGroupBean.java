/*
 * Lists the distribution groups to choose from, each group with display fields, a disabled flag
 * and its channels.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;
import java.util.List;

public class DistributeGroupBean implements Serializable {
    private static final long serialVersionUID = -7377887141167531099L;

    public List<DistributeGroupItemBean> list;

    /**
     * One channel of a group; PostDistributeBean.ItemBeanInfo carries the same id and city_pub
     * pair.
     */
    public static class ItemBean implements Serializable {

        private static final long serialVersionUID = -5823802284249408946L;

        public String id;
        public String name;
        public String city_pub;

    }


    public class DistributeGroupItemBean implements Serializable{

        private static final long serialVersionUID = 1823317711420309458L;

        public String name;
        public String id;
        public String icon;
        public String cur_num;
        public String desc;
        public String style;
        /**
         * The only boolean in the group item; every other scalar field is a String.
         */
        public boolean disabled;

        public List<ItemBean> channeList;

    }
}
