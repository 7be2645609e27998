/*
 * Public field holder that ShareUtils reads to build a Share.
 */
package com.prilania.mobile.leju.chain.wxapi;

public class Sharebean {
    public String share_cover;
    public String share_url;
    public String share_pic;
    public String title;
    public String desc;
    public String add_share_title_str;
}
