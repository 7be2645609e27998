/*
 * Plain holder for an honor_id and a msg text, with no logic.
 */
package com.prilania.mobile.leju.chain.home.bean;

public class AddHonorBean {
    public String honor_id;
    public String msg;
}
