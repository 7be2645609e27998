/*
 * Describes a distribution choice: a group id and the chosen items, each an id with its city_pub
 * value.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;
import java.util.List;

public class PostDistributeBean implements Serializable {


    public String group_id;
    public List<ItemBeanInfo> list;

    public static class ItemBeanInfo {
        public String id;
        public String city_pub;
    }
}
