/*
 * Models one data response: a score with its message, per-user tips, the gailan block, pdf fields,
 * exposure and reading figures, hot-article totals and list, and the fenfa, xiajia and tuiguang
 * lists. Only TuiguangBean can be passed in a Parcel. It writes and reads its fields in one fixed
 * order, and its nested PromotionBean list continues that order.
 */
package com.prilania.mobile.leju.chain.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataBean {
    public float pingfen;
    public String pingfen_msg;
    public List<UserDataBean> user_data;
    public GailanBean gailan;
    public String pdf_company_logo;
    public String pdf_data;
    public String pdf_title;
    public DataListBean data_list;
    public HotArticleInfoBean hot_article_info;
    public List<HotArticleBean> hot_article_list;
    public List<DistributeBean> fenfa_list;
    public int fenfa_list_more;
    public List<DistributeBean> xiajia_list;
    public List<TuiguangListBean> tuiguang_list;

    public static class UserDataBean {
        public int type;
        public String info_tip_msg;
    }

    /**
     * The fields come in groups of three: a count string, its huan_ string counterpart and an int
     * huan_ status.
     */
    public static class GailanBean {
        public String platfrom_num;
        public String huan_platfrom_num;//平台
        public int huan_platfrom_status;
        public String tuigung_num;
        public String huan_tuigung_num;//推广
        public int huan_tuigung_status;
        public String distribution_num;
        public String huan_distribution_num;//分销
        public int huan_distribution_status;
        public String huan_article_num;
        public String article_num;
        public int huan_article_status;
        public String xiajia_article_num;
        public String huan_xiajia_article_num;//平台下架
        public int huan_xiajia_article_status;
        public String tuiguang_time_num;
        public String huan_tuiguang_time_num;
        public int huan_tuiguang_time_status;
    }

    public static class DataListBean {
        public String exposure_step_num;
        public String read_step_num;
        /**
         * Each entry holds weighted read and exposure counts plus its create_time, all as strings.
         */
        public List<ListBean> list;

        public static class ListBean {

            public String weighted_read_num;
            public String weighted_exposure_num;
            public String create_time;

        }
    }

    public static class HotArticleInfoBean {
        public int hot_article_num;
        public int article_num;

    }

    public static class TuiguangListBean {
        public int id;
        public String name;
        /**
         * Each entry's images are TuiguangBean items, which TuiguangPagerAdapter shows through
         * image_url.
         */
        public ArrayList<TuiguangBean> ploatform_images;
    }

    public static class TuiguangBean implements Parcelable {
        public String platform_name;
        public String image_url;
        public String platform_type;
        public List<PromotionBean> list;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; reordering either side
         * would shift every value after the change.
         */
        protected TuiguangBean(Parcel in) {
            platform_name = in.readString();
            image_url = in.readString();
            platform_type = in.readString();
            // The list is rebuilt with PromotionBean's CREATOR, matching writeTypedList on the
            // write side.
            list = in.createTypedArrayList(PromotionBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(platform_name);
            dest.writeString(image_url);
            dest.writeString(platform_type);
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild TuiguangBean objects from a Parcel, one at a time or as arrays.
         */
        public static final Creator<TuiguangBean> CREATOR = new Creator<TuiguangBean>() {
            @Override
            public TuiguangBean createFromParcel(Parcel in) {
                return new TuiguangBean(in);
            }

            @Override
            public TuiguangBean[] newArray(int size) {
                return new TuiguangBean[size];
            }
        };
    }
}
