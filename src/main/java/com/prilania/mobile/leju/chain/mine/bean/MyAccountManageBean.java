/*
 * Sub-account reply returned by getUserList, editUser and deleteUser: max_num as a string plus the
 * list of account entries.
 */
package com.prilania.mobile.leju.chain.mine.bean;

import java.io.Serializable;
import java.util.List;

public class MyAccountManageBean implements Serializable {

    private static final long serialVersionUID = -4837658453961168069L;

    /**
     * Serializable so that AccountManageActivity can hand one entry to AddAccountActivity as the
     * editaccount intent extra.
     */
    public class MyAccountItemBean implements Serializable {

        private static final long serialVersionUID = 939553972150005317L;
        public String name;
        public String master_id;
        public String create_time;
        public String remarks;
        public String mobile;
        public String account_id;
        public String id;

    }

    public String max_num;
    public List<MyAccountItemBean> list;
}
