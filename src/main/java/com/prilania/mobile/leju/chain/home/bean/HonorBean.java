/*
 * Honor entry with an id, time, desc and two flag strings, able to travel in a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HonorBean implements Parcelable {
    public String id;
    public String time;
    public String desc;
    public String is_show;
    public String is_top;

    /**
     * The public no-arg constructor lets code build an empty bean and fill its fields directly.
     */
    public HonorBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(desc);
        dest.writeString(is_show);
        dest.writeString(is_top);
    }

    /**
     * Reads id, time, desc, is_show and is_top in writeToParcel's order. All five are strings, so
     * a reordering on either side would swap values silently instead of failing.
     */
    protected HonorBean(Parcel in) {
        this.id = in.readString();
        this.time = in.readString();
        this.desc = in.readString();
        this.is_show = in.readString();
        this.is_top = in.readString();
    }

    public static final Creator<HonorBean> CREATOR = new Creator<HonorBean>() {
        @Override
        public HonorBean createFromParcel(Parcel in) {
            return new HonorBean(in);
        }

        @Override
        public HonorBean[] newArray(int size) {
            return new HonorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
