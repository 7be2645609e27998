/*
 * Carries the IM user id for a login across a Parcel as its only value, written and read as one
 * string.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A login request: the IM user id to log in as. */
public class EIMLoginRequestEntity implements Parcelable {
    public String imId;

    /**
     * createFromParcel builds the entity with the no-argument constructor and reads imId back; any
     * field added later must be read here in the same position writeToParcel writes it.
     */
    public static final Creator<EIMLoginRequestEntity> CREATOR = new Creator<EIMLoginRequestEntity>() {
        @Override
        public EIMLoginRequestEntity createFromParcel(Parcel source) {
            EIMLoginRequestEntity entity = new EIMLoginRequestEntity();
            entity.imId = source.readString();
            return entity;
        }

        @Override
        public EIMLoginRequestEntity[] newArray(int size) {
            return new EIMLoginRequestEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
