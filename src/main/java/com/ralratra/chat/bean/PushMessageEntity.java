/*
 * Holds one push message and moves it across a Parcel. The Parcel constructor and writeToParcel
 * handle twelve strings, then createTime, pushMsgType and status, and both must keep that order
 * and those types. MessageObserver stores only msgId, title, content, ext, passThrough,
 * pushMsgType, subtype, status and createTime. As a result, alias, category, description, topic,
 * userAccount and notifyId come back null from getPushMsgList.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message, from the IM server or a vendor's push. ext is JSON text: cover, isOffline (1 =
 * shown by the vendor's push, not here), fromId, fromNickName, fromHeadImg, serviceExt {serviceUrl}.
 * passThrough "3" with pushMsgType chatPush marks a chat message shown as a push. status is an
 * EIMMsgStatus ordinal (0 = read).
 */
public class PushMessageEntity implements Parcelable {
    public String msgId;
    public String title;
    public String content;
    public String ext;
    public String passThrough;
    public String alias;
    public String category;
    public String description;
    public String topic;
    public String userAccount;
    public String notifyId;
    public String subtype;
    /**
     * Epoch milliseconds; MessageObserver.insertPushMsg fills in the current time when this is
     * still 0.
     */
    public long createTime;
    public int pushMsgType;
    /**
     * insertPushMsg sets this to unread whatever the push carried.
     */
    public int status;

    public static final Creator<PushMessageEntity> CREATOR = new Creator<PushMessageEntity>() {
        @Override
        public PushMessageEntity createFromParcel(Parcel source) {
            return new PushMessageEntity(source);
        }

        @Override
        public PushMessageEntity[] newArray(int size) {
            return new PushMessageEntity[size];
        }
    };

    public PushMessageEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one and not the other
     * misaligns every value after it.
     */
    protected PushMessageEntity(Parcel in) {
        msgId = in.readString();
        title = in.readString();
        content = in.readString();
        ext = in.readString();
        passThrough = in.readString();
        alias = in.readString();
        category = in.readString();
        description = in.readString();
        topic = in.readString();
        userAccount = in.readString();
        notifyId = in.readString();
        subtype = in.readString();
        createTime = in.readLong();
        pushMsgType = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(ext);
        dest.writeString(passThrough);
        dest.writeString(alias);
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(topic);
        dest.writeString(userAccount);
        dest.writeString(notifyId);
        dest.writeString(subtype);
        dest.writeLong(createTime);
        dest.writeInt(pushMsgType);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getExt() {
        return ext;
    }

    public String getSubtype() {
        return subtype;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // The text shows only msgId, title, content and ext.
        return "PushMessageEntity{msgId=" + msgId + ", title=" + title + ", content=" + content + ", ext=" + ext + "}";
    }
}
