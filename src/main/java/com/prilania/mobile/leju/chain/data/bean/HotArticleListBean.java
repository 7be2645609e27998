/*
 * Wraps a response's hot_article list in a single holder.
 */
package com.prilania.mobile.leju.chain.data.bean;

import java.util.List;

public class HotArticleListBean {
    public List<HotArticleBean> hot_article;

}
