/*
 * Holds one relation-sync answer: the version and seq it brings the client to, and the changed
 * relations. It moves them across a Parcel as two longs followed by a typed list.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The relations the server has changed since the version and sequence number the client sent,
 * with the version and sequence number they bring the client to.
 */
public class RelationListEntity implements Parcelable {
    public long version;
    public long seq;
    /**
     * Starts empty rather than null, so createFromParcel can read into it and
     * HttpRequestManager.getRelation can append to it without a null check.
     */
    public List<RelationBodyEntity> list = new ArrayList<>();

    public static final Creator<RelationListEntity> CREATOR = new Creator<RelationListEntity>() {
        @Override
        public RelationListEntity createFromParcel(Parcel source) {
            RelationListEntity entity = new RelationListEntity();
            entity.version = source.readLong();
            entity.seq = source.readLong();
            // readTypedList fills the existing list through RelationBodyEntity.CREATOR, pairing
            // with writeTypedList below.
            source.readTypedList(entity.list, RelationBodyEntity.CREATOR);
            return entity;
        }

        @Override
        public RelationListEntity[] newArray(int size) {
            return new RelationListEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeLong(seq);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RelationListEntity{version=" + version + ", seq=" + seq + ", list=" + list + "}";
    }
}
