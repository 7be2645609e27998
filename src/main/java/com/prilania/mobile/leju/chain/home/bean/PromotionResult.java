/*
 * Carries one slot's outcome between screens as a Parcelable. writeToParcel writes result, message
 * and desc as strings, and the Parcel constructor reads them back in that same order.
 */
package com.prilania.mobile.leju.chain.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of one requested slot (appapi/addExtension). result "1" is success.
 */
public class PromotionResult implements Parcelable {
    public String result;
    public String message;
    public String desc;

    public PromotionResult() {
    }

    /**
     * Must read in the order writeToParcel writes; swapping two reads would silently swap the
     * fields.
     */
    protected PromotionResult(Parcel in) {
        result = in.readString();
        message = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(message);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays when the parcel is read.
     */
    public static final Creator<PromotionResult> CREATOR = new Creator<PromotionResult>() {
        @Override
        public PromotionResult createFromParcel(Parcel in) {
            return new PromotionResult(in);
        }

        @Override
        public PromotionResult[] newArray(int size) {
            return new PromotionResult[size];
        }
    };
}
