/*
 * Carries one server event's name and subject across a Parcel as two strings.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An event the IM server sends (an EventMsg): its name and subject. */
public class OrderEntity implements Parcelable {
    public String name;
    public String subject;

    /**
     * Reads name and then subject, the order writeToParcel writes them; swapping either side would
     * swap the two values.
     */
    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel source) {
            OrderEntity entity = new OrderEntity();
            entity.name = source.readString();
            entity.subject = source.readString();
            return entity;
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(subject);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the entity holds no file descriptors.
        return 0;
    }
}
