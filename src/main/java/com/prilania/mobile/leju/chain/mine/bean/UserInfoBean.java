/*
 * Profile reply from getUserInfo and login: six String fields, each with a getter and a setter
 * that read and write it directly.
 */
package com.prilania.mobile.leju.chain.mine.bean;

public class UserInfoBean {
    /**
     * Every field starts as an empty string, so a value the reply never sets reads as empty rather
     * than null.
     */
    public String mobile = "";
    public String name = "";
    public String uid = "";
    public String master_id = "";
    public String logo_url = "";
    public String company = "";

    public String getCompany() {
        return company;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getMaster_id() {
        return master_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Setters store the value exactly as given, null included, and the empty-string default is
     * lost after that.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setMaster_id(String master_id) {
        this.master_id = master_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
