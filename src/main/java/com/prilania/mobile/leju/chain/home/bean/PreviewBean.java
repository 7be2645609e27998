package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The company preview from companyapi/preview: header, overview, honours, rankings, managers and
 * the two structure images. Any part may be null.
 */
public class PreviewBean {
    public CompanyInfoBean company_info;
    public CompanyDataBean company_data;
    public List<HonorBean> honor;
    public List<RankingData> rank_list;
    public List<PersonBean> person;
    public StructureImageBean structure_image;

    public static class CompanyInfoBean {
        public String logo;
        public String stname;
    }

    /**
     * content_android is the overview as HTML.
     */
    public static class CompanyDataBean {
        public String content_android;
    }

    public static class RankingData {
        public String title;
    }

    public static class StructureImageBean {
        public String zuzhi;
        public String yewu;
    }

    /**
     * A manager as the preview shows him: catname is the motto, desc the summary and avatar the
     * cover. Parcelable, as PersonIndexActivity reads it from its extras.
     */
    public static class PersonBean implements Parcelable {
        public String id;
        public String title;
        public String catname;
        public String position;
        public String desc;
        public String avatar;
        public String is_top;

        public PersonBean() {
        }

        /**
         * Must read in the order writeToParcel writes: id, title, catname, position, desc, avatar,
         * is_top.
         */
        protected PersonBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            catname = in.readString();
            position = in.readString();
            desc = in.readString();
            avatar = in.readString();
            is_top = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(catname);
            dest.writeString(position);
            dest.writeString(desc);
            dest.writeString(avatar);
            dest.writeString(is_top);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PersonBean> CREATOR = new Creator<PersonBean>() {
            @Override
            public PersonBean createFromParcel(Parcel in) {
                return new PersonBean(in);
            }

            @Override
            public PersonBean[] newArray(int size) {
                return new PersonBean[size];
            }
        };
    }
}
