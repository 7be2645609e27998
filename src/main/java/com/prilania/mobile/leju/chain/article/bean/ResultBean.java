/*
 * Holds a request result: an id, a description, a net_step value and an explanation title and
 * body.
 */
package com.prilania.mobile.leju.chain.article.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {
    private static final long serialVersionUID = -3981292436933395939L;

    public String id;
    public String desc;
    public String net_step;
    public String explain_title;
    public String explain_content;
}
