package com.prilania.mobile.leju.chain.http.bean;

/**
 * Description：空（不解析）
 */

public class EmptyBean {

}
