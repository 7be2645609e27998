/*
 * Plain data holder carrying a single public string field, furl.
 */
package com.prilania.mobile.leju.chain.http.bean;

public class UpdateBean {
    public String furl;
}
