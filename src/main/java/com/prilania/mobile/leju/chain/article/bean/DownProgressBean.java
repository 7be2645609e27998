/*
 * One entry of ArticleDetailBean.down_progress: a progress string, a title and two descriptions.
 */
package com.prilania.mobile.leju.chain.article.bean;

public class DownProgressBean {
    public String progress;
    public String title;
    public String desc;
    public String desc1;
}
