/*
 * Holds one IM message and moves it across a Parcel field by field. The Parcel constructor and
 * writeToParcel must list the twelve fields in the same order and with the same types (string, int
 * or long). A Parcel carries no field names, so a mismatch shifts every later value.
 */
package com.ralratra.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message, or another message the IM server sends (msgType is an EIMProtobuf.MsgType
 * number). body is the text, an image URL, or for voice {"mp3":url}; ext is JSON text (fromNickName,
 * fromHeadImg, ...); chatType is an EIMProtobuf.ChatType number, status an EIMMsgStatus ordinal.
 */
public class MessageEntity implements Parcelable {
    public String msgId;
    public String body;
    public String bodyType;
    public String fromId;
    public String toId;
    public String groups;
    public String ext;
    public int msgType;
    public long seq;
    public int chatType;
    public int status;
    public long createTime;

    /**
     * CREATOR hands each Parcel to the protected constructor, which does all the reading.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    /**
     * Leaves the strings null and the numbers zero; callers such as the history parser in
     * HttpRequestManager fill the public fields directly.
     */
    public MessageEntity() {
    }

    /**
     * Reads the seven strings first, then msgType, seq, chatType, status and createTime, mirroring
     * writeToParcel exactly.
     */
    protected MessageEntity(Parcel in) {
        msgId = in.readString();
        body = in.readString();
        bodyType = in.readString();
        fromId = in.readString();
        toId = in.readString();
        groups = in.readString();
        ext = in.readString();
        msgType = in.readInt();
        seq = in.readLong();
        chatType = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(body);
        dest.writeString(bodyType);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(groups);
        dest.writeString(ext);
        dest.writeInt(msgType);
        dest.writeLong(seq);
        dest.writeInt(chatType);
        dest.writeInt(status);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // The text leaves out groups, chatType, status and createTime, so logs show only the
        // fields listed here.
        return "MessageEntity{msgId=" + msgId + ", msgType=" + msgType + ", fromId=" + fromId + ", toId=" + toId
                + ", bodyType=" + bodyType + ", body=" + body + ", ext=" + ext + ", seq=" + seq + "}";
    }
}
