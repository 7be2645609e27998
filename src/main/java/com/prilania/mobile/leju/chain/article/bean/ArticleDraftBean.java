/*
 * Holds one saved draft's id, title, thumb and two time strings, show_time and createtime.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;

public class ArticleDraftBean implements Serializable {
    private static final long serialVersionUID = -9173990987999065450L;
    public String id;
    public String title;
    public String thumb;
    public String show_time;
    public String createtime;
}
