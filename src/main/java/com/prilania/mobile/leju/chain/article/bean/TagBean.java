package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
    private static final long serialVersionUID = 2684657309332033242L;

    public String tag;// The content of tag.
    public String tag_id;// The id of tag.
    /**
     * TagAdapter treats 1 as selected and any other value as not selected.
     */
    public int state;//状态值
}
