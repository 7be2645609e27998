/*
 * Lists the channels and, grouped by province, the cities that can be picked for distribution,
 * plus two description texts. Besides the received fields, the item classes carry isSelect and int
 * position fields.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;
import java.util.List;

public class DistributeGroupChannelBean implements Serializable {
    private static final long serialVersionUID = 890034565886126605L;

    public List<channelItemBean> list;
    public List<CityChannelItemBean> city_list;
    public String desc;
    public String surplus_platform_desc;


    public class CityChannelItemBean implements Serializable{

        private static final long serialVersionUID = 8578862851971054423L;

        public String province;
        public List<CityBean> city_list;

    }


    /**
     * is_full and isSelect are Strings here, while channelItemBean keeps is_full as a boolean;
     * parentPosition and childPosition are plain ints that stay 0 until set.
     */
    public class CityBean implements Serializable {
        private static final long serialVersionUID = -4672736550161377305L;

        public String id;
        public String name;
        public String is_full;
        public String city_pub;
        public String isSelect;
        public String province;

        public int parentPosition;
        public int childPosition;
    }


    /**
     * position, like the indices in CityBean, is an int that starts at 0; isSelect is again a
     * String.
     */
    public class channelItemBean implements Serializable{

        private static final long serialVersionUID = 8722834791226472276L;

        public String id;
        public String name;
        public String type;
        public String icon;
        public String platform_group_id;
        public String status;
        public boolean is_full;
        public String is_monitoring;

        public String isSelect;
        public int position;
    }
}
