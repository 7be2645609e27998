/*
 * Holds one company entry from the follow endpoints; isFollow is true only when if_follow is 1,
 * its default.
 */
package com.prilania.mobile.leju.chain.mine.bean;

public class CompanyBean {
    public String id;
    public String company_id;
    public String title;
    public String cover;
    public String createtime;
    public int if_follow = 1;//是否关注

    public boolean isFollow(){
        return if_follow == 1;
    }
}
