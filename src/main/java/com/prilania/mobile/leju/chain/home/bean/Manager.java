/*
 * Manager entry with eight string fields that can travel in a Parcel, as the elements of
 * CompanyInfoBean's rel list.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Manager implements Parcelable {
    public String title;
    public String id;
    public String position;//职位
    public String cover;
    public String summary;
    public String motto;
    public String is_show;
    public String is_top;

    public Manager() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.position);
        dest.writeString(this.cover);
        dest.writeString(this.summary);
        dest.writeString(this.motto);
        dest.writeString(this.is_show);
        dest.writeString(this.is_top);
    }

    /**
     * Reads title, id, position, cover, summary, motto, is_show and is_top in writeToParcel's
     * order. All eight are strings, so a mismatch would not fail and would instead put values into
     * the wrong fields.
     */
    protected Manager(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
        this.position = in.readString();
        this.cover = in.readString();
        this.summary = in.readString();
        this.motto = in.readString();
        this.is_show = in.readString();
        this.is_top = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CompanyInfoBean passes this CREATOR to createTypedArrayList to rebuild its rel list.
     */
    public static final Creator<Manager> CREATOR = new Creator<Manager>() {
        @Override
        public Manager createFromParcel(Parcel source) {
            return new Manager(source);
        }

        @Override
        public Manager[] newArray(int size) {
            return new Manager[size];
        }
    };
}
