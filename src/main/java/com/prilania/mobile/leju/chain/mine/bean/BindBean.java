/*
 * Holds eight String fields, each starting as an empty string rather than null.
 */
package com.prilania.mobile.leju.chain.mine.bean;

public class BindBean {
	public String status = "";
	public String icon_url = "";
	public String title = "";
	public String openid = "";
	public String type = "";
	public String gender = "";
	public String username = "";
	public String avatar = "";
}
