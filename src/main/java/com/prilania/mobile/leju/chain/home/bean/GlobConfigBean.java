/*
 * Global config holder whose open_screen entry carries a url, a show time and an image.
 */
package com.prilania.mobile.leju.chain.home.bean;

public class GlobConfigBean {
    public ADInfoBean open_screen;

    public class ADInfoBean {
        public String url;
        public String show_time;
        public String image;
    }
}
