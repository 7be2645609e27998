package com.prilania.mobile.leju.chain.home.bean;

import com.prilania.mobile.leju.chain.base.TimeBean;

import java.util.List;

/**
 * One page of articles from appapi/stickArticle, appapi/downArticle or appapi/sharelist, with the
 * time ranges of the filter. desc (the take-down reminder) and down_type (the take-down reasons)
 * come only with downArticle.
 */
public class SoldOutListBean {
    public List<ItemArticleBean> list;
    public List<TimeBean> time_option;
    public String desc;
    public List<String> down_type;
}
