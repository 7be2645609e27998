package com.prilania.mobile.leju.chain.home.bean;

import com.prilania.mobile.leju.chain.base.TimeBean;

import java.util.List;

/**
 * 推广记录 (appapi/extensionHistory): the ongoing promotions (first page only) and a page of the
 * finished ones.
 */
public class PromotionRecordBean {
    public List<ItemArticleRecordBean> begining;
    public List<ItemArticleRecordBean> finish;
    public List<TimeBean> time_option;
}
