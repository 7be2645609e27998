/*
 * One response of the promotion article list: the articles, the time ranges offered as a filter
 * and the rule heading.
 */
package com.prilania.mobile.leju.chain.home.bean;

import com.prilania.mobile.leju.chain.base.TimeBean;

import java.util.List;

/**
 * 推广稿件列表 (appapi/getextensionList).
 */
public class PromotionListBean {
    public List<ItemArticleBean> list;
    public List<TimeBean> time_option;
    public String rule_title;
    /**
     * 今天的推广次数已用完
     */
    public boolean today_is_finish;
}
