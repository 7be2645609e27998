/*
 * Holds an article being written; tags is a single String rather than a list, and person_data uses
 * the type bindPersons renders.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;
import java.util.List;

public class WriteArticleDetailBean implements Serializable {
    private static final long serialVersionUID = -8486205832723223437L;
    public String title;
    public String thumb;
    public String zhaiyao;
    public String content;
    public String tags;
    public List<RelatedPersonBean> person_data;
}
