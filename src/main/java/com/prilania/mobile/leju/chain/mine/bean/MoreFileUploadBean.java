/*
 * Upload reply with a code string and a msg object holding the file URL.
 */
package com.prilania.mobile.leju.chain.mine.bean;

public class MoreFileUploadBean {
    public MoreFileUploadItemBean msg;
    public String code;

    public class MoreFileUploadItemBean {
        public String furl;

    }
}
