/*
 * Holds app identifiers, a redirect address and a permission scope string as compile-time
 * constants that any class implementing or referencing this interface can read.
 */
package com.prilania.mobile.leju.chain.wxapi;

public interface Constants {
    String APP_KEY = "YOUR_APP_KEY";
    String WX_APP_ID = "YOUR_WX_APP_ID";
    String QQ_APP_ID = "YOUR_QQ_APP_ID";

    String REDIRECT_URL = "http://m.shareapp.example";
    /**
     * SCOPE is joined by string concatenation into one comma-separated list with no spaces between
     * entries.
     */
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
