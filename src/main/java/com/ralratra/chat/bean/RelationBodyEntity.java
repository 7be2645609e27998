/*
 * Carries one relation across a Parcel as four strings, in the order relationId, fromId, nickName,
 * headImg. MessageObserver stores the same four columns keyed by relationId and looks them up by
 * fromId.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One relation (a contact the user chats with): its id, the other side's id, name and avatar. */
public class RelationBodyEntity implements Parcelable {
    /**
     * relationId is the database key, so a relation arriving with the same id replaces the stored
     * row.
     */
    public String relationId;
    public String fromId;
    public String nickName;
    public String headImg;

    /**
     * Reads the four strings in the order writeToParcel writes them; reordering one side swaps
     * values, such as a name landing in headImg.
     */
    public static final Creator<RelationBodyEntity> CREATOR = new Creator<RelationBodyEntity>() {
        @Override
        public RelationBodyEntity createFromParcel(Parcel source) {
            RelationBodyEntity entity = new RelationBodyEntity();
            entity.relationId = source.readString();
            entity.fromId = source.readString();
            entity.nickName = source.readString();
            entity.headImg = source.readString();
            return entity;
        }

        @Override
        public RelationBodyEntity[] newArray(int size) {
            return new RelationBodyEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relationId);
        dest.writeString(fromId);
        dest.writeString(nickName);
        dest.writeString(headImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        // headImg is left out of the text.
        return "{relationId=" + relationId + ", fromId=" + fromId + ", nickName=" + nickName + "}";
    }
}
