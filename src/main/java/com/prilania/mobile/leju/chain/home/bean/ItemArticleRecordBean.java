/*
 * Record row that ArticleRecordAdapter shows, with cover, ids, title, stick and state fields plus
 * a list of Platform entries, each with an icon, show time and title. Both the bean and Platform
 * can travel in a Parcel, and each pairs its write and read order field by field. STICK_NO and
 * STICK_HAS are the int constants 0 and 1.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ItemArticleRecordBean implements Parcelable {
    public static final int STICK_NO = 0;
    public static final int STICK_HAS = 1;

    public String thumb;
    public String cover;
    public String news_id;
    public String d_id;
    public String title;
    public String remark;
    public String create_time;
    public String createtime;
    public String article_type;
    public String is_stick;
    public boolean state;
    public List<Platform> platform_name;

    /**
     * Static nested parcelable whose icon, show_time and title are written and read in that order.
     * Its CREATOR lets the outer bean rebuild the list with createTypedArrayList.
     */
    public static class Platform implements Parcelable {
        public String icon;
        public String show_time;
        public String title;

        protected Platform(Parcel in) {
            icon = in.readString();
            show_time = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(show_time);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Platform> CREATOR = new Creator<Platform>() {
            @Override
            public Platform createFromParcel(Parcel in) {
                return new Platform(in);
            }

            @Override
            public Platform[] newArray(int size) {
                return new Platform[size];
            }
        };
    }

    /**
     * Lets code create an empty record and fill its public fields directly.
     */
    public ItemArticleRecordBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.cover);
        dest.writeString(this.news_id);
        dest.writeString(this.d_id);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.create_time);
        dest.writeString(this.article_type);
        dest.writeString(this.is_stick);
        // state is sent as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        // Writes a count and then each Platform through its own writeToParcel; a null list is read
        // back as null.
        dest.writeTypedList(this.platform_name);
    }

    /**
     * Reads nine strings in the order they are written, then the state byte, then the Platform
     * list. The field lists on both sides must change together.
     */
    protected ItemArticleRecordBean(Parcel in) {
        this.thumb = in.readString();
        this.cover = in.readString();
        this.news_id = in.readString();
        this.d_id = in.readString();
        this.title = in.readString();
        this.remark = in.readString();
        this.create_time = in.readString();
        this.article_type = in.readString();
        this.is_stick = in.readString();
        this.state = in.readByte() != 0;
        this.platform_name = in.createTypedArrayList(Platform.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemArticleRecordBean> CREATOR = new Creator<ItemArticleRecordBean>() {
        @Override
        public ItemArticleRecordBean createFromParcel(Parcel source) {
            return new ItemArticleRecordBean(source);
        }

        @Override
        public ItemArticleRecordBean[] newArray(int size) {
            return new ItemArticleRecordBean[size];
        }
    };
}
