/*
 * Models a promotion record made of string fields that can be passed in a Parcel. The constructor
 * reads the seven strings in the same order writeToParcel writes them. TuiguangBean reads and
 * writes lists of these records through CREATOR.
 */
package com.prilania.mobile.leju.chain.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PromotionBean implements Parcelable {
    public String id;
    public String d_id;
    public String title;
    public String location_name;
    public String extension_date;
    public String tuiguang_hours;
    public String create_time;

    /**
     * A new field must be added at the same position here and in writeToParcel.
     */
    protected PromotionBean(Parcel in) {
        id = in.readString();
        d_id = in.readString();
        title = in.readString();
        location_name = in.readString();
        extension_date = in.readString();
        tuiguang_hours = in.readString();
        create_time = in.readString();
    }

    public static final Creator<PromotionBean> CREATOR = new Creator<PromotionBean>() {
        @Override
        public PromotionBean createFromParcel(Parcel in) {
            return new PromotionBean(in);
        }

        @Override
        public PromotionBean[] newArray(int size) {
            return new PromotionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(d_id);
        dest.writeString(title);
        dest.writeString(location_name);
        dest.writeString(extension_date);
        dest.writeString(tuiguang_hours);
        dest.writeString(create_time);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no special contents, such as file descriptors.
        return 0;
    }
}
