/*
 * Plain holder for a ret code, a msg text and an id, with no logic.
 */
package com.prilania.mobile.leju.chain.home.bean;

public class AddBean {
    public int ret;
    public String msg;
    public String id;
}
