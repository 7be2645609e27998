/*
 * Serializable holder of link, type and user fields such as username, headurl and is_follow, all
 * strings.
 */
package com.prilania.mobile.leju.chain.home.bean;

import java.io.Serializable;

public class AttachInfoBean implements Serializable {
    public String link;
    public String type;
    public String tag_type;
    public String uid;
    public String username;
    public String headurl;
    public String is_follow;
}
