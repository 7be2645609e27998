/*
 * Plain holder of id, title, createtime and photo_manage, all strings.
 */
package com.prilania.mobile.leju.chain.home.bean;

public class NewsBean {
    public String id;
    public String title;
    public String createtime;
    public String photo_manage;
}
