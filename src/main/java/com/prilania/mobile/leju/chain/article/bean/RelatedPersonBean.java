/*
 * One related entry with id, cover, title, summary and an int state;
 * NewsDetailPersonLinearLayout.bindPersons shows the cover, title and summary.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;

public class RelatedPersonBean implements Serializable {
    private static final long serialVersionUID = 599995853266042560L;

    public String news_id;
    public String cover;
    public String title;
    public String summary;
    public int state;
}
