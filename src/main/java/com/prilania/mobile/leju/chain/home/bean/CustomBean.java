/*
 * Plain holder of strings: show time, url, title, content, erweima, company name and two logo
 * fields.
 */
package com.prilania.mobile.leju.chain.home.bean;

public class CustomBean {
    public String show_time;
    public String url;
    public String title;
    public String content;
    public String erweima;
    public String company_name;
    public String company_logo;
    public String leju_logo;
}
