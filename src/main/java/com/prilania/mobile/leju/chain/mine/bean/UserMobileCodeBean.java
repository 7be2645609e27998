/*
 * Reply of getMobileCode: three String fields, each starting as an empty string.
 */
package com.prilania.mobile.leju.chain.mine.bean;

public class UserMobileCodeBean {
	public String status = "";
	public String icon_url = "";
	public String title = "";
}
