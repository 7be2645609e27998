/*
 * Groups articles into three ItemArticleBean lists: check_list, down_list and finish_list.
 */
package com.prilania.mobile.leju.chain.article.bean;

import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import java.util.List;

public class ContributionBean {
    public List<ItemArticleBean> check_list;
    public List<ItemArticleBean> down_list;
    public List<ItemArticleBean> finish_list;
}
