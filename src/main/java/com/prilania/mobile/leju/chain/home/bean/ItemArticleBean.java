/*
 * Article list item that can travel in a Parcel, holding string fields, a boolean state, a list of
 * platform names and a ShareInfo. STICK_NO and STICK_HAS hold "0" and "1" as strings, the same
 * type as is_stick, so comparisons must use equals. writeToParcel and the Parcel constructor pair
 * up field by field in the same order.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemArticleBean implements Parcelable {
    public static final String STICK_NO = "0";
    public static final String STICK_HAS = "1";

    public String thumb;
    public String id;
    public String d_id;
    public String title;
    public String remark;
    public String show_desc;
    public String show_status;
    public String create_time;
    public String createtime;
    public String article_type;
    public String status;
    public String media;
    public String extensioning;
    public String is_stick;
    public boolean state;
    public List<String> platform_name;
    public ShareInfo share;

    public ItemArticleBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.id);
        dest.writeString(this.d_id);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.show_desc);
        dest.writeString(this.show_status);
        dest.writeString(this.create_time);
        dest.writeString(this.createtime);
        dest.writeString(this.article_type);
        dest.writeString(this.status);
        dest.writeString(this.media);
        dest.writeString(this.extensioning);
        dest.writeString(this.is_stick);
        // state goes out as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        // writeStringList writes a count and then each string; a null list comes back as null from
        // createStringArrayList.
        dest.writeStringList(this.platform_name);
    }

    /**
     * Reads the fourteen strings in write order, then the state byte, then the name list. A change
     * to the field list on one side must be matched on the other.
     */
    protected ItemArticleBean(Parcel in) {
        this.thumb = in.readString();
        this.id = in.readString();
        this.d_id = in.readString();
        this.title = in.readString();
        this.remark = in.readString();
        this.show_desc = in.readString();
        this.show_status = in.readString();
        this.create_time = in.readString();
        this.createtime = in.readString();
        this.article_type = in.readString();
        this.status = in.readString();
        this.media = in.readString();
        this.extensioning = in.readString();
        this.is_stick = in.readString();
        this.state = in.readByte() != 0;
        this.platform_name = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemArticleBean> CREATOR = new Creator<ItemArticleBean>() {
        @Override
        public ItemArticleBean createFromParcel(Parcel source) {
            return new ItemArticleBean(source);
        }

        @Override
        public ItemArticleBean[] newArray(int size) {
            return new ItemArticleBean[size];
        }
    };

    /**
     * Non-static inner class, so an instance needs an enclosing ItemArticleBean; it holds the
     * share title, desc, cover and url.
     */
    public class ShareInfo {
        public String title;
        public String desc;
        public String share_cover;
        public String share_url;
    }
}
