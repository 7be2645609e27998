package com.prilania.mobile.leju.chain.home.bean;

import java.io.Serializable;

/**
 * One image of an ArticleBean's photo_manage list; Serializable because ArticleBean is.
 */
public class PhotoManageBean implements Serializable {
    public String src;
}
