/*
 * Carries the title and body content of an imported article, both as Strings.
 */
package com.prilania.mobile.leju.chain.article.bean;

public class ImportArticleBean {
    public String content;
    public String title;
}
