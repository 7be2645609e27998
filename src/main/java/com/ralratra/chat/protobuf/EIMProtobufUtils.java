/*
 * Builds the serialized protobuf frames the chat client sends. Each public method fills an
 * EIMProtobuf.Msg with a Header whose type field tells the receiver which body is set, then
 * returns the wire bytes from build().toByteArray(). Chat and message-sync frames get their header
 * from setMsgHeader, so they carry sender, recipient and message id. Ack, login, event, ping and
 * pong frames set only a type and a fixed crcCode. The methods share no state, so they can be
 * called in any order.
 */
package com.ralratra.chat.protobuf;

import com.ralratra.chat.EIMProtobuf;
import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.utils.LogUtil;
import com.ralratra.chat.utils.StringUtils;

public class EIMProtobufUtils {

    /**
     * Produces an ack frame whose header holds only type and crcCode; the acknowledged message id
     * and ack type travel in the Ack body.
     */
    public static byte[] setAck(String msgId, String fromId, EIMProtobuf.AckType ackType) {
        EIMProtobuf.Header.Builder header = EIMProtobuf.Header.newBuilder();
        header.setCrcCode(1234);
        header.setType(EIMProtobuf.MsgType.ack);
        EIMProtobuf.Msg.Builder msg = EIMProtobuf.Msg.newBuilder();
        msg.setHeader(header);
        EIMProtobuf.Ack.Builder ack = EIMProtobuf.Ack.newBuilder();
        ack.setAckType(ackType);
        ack.setMsgId(msgId);
        msg.setAck(ack);
        LogUtil.d(" ack " + msg.toString());
        return msg.build().toByteArray();
    }

    /**
     * Serializes a MessageEntity as a chat frame. msgType is mapped with forNumber, which returns
     * null for a number with no MsgType constant, and the generated setter in setMsgHeader rejects
     * null with a NullPointerException before any bytes are produced.
     */
    public static byte[] setChat(MessageEntity messageEntity) {
        EIMProtobuf.Msg.Builder outmsg = EIMProtobuf.Msg.newBuilder();
        EIMProtobuf.Header.Builder header = setMsgHeader(messageEntity.fromId, messageEntity.toId, messageEntity.msgId, EIMProtobuf.MsgType.forNumber(messageEntity.msgType));
        outmsg.setHeader(header);
        EIMProtobuf.Chat.Builder msg = EIMProtobuf.Chat.newBuilder();
        // body is written unguarded, so a null body throws NullPointerException from the generated
        // setter. The optional fields below are checked first instead.
        msg.setBody(messageEntity.body);
        if (messageEntity.bodyType != null) {
            msg.setBodyType(messageEntity.bodyType);
        }
        if (!StringUtils.isNullOrEmpty(messageEntity.groups)) {
            msg.setGroup(messageEntity.groups);
        }
        // createTime comes from the device clock at the moment of serialization, not from the
        // entity.
        msg.setCreateTime(System.currentTimeMillis());
        if (!StringUtils.isNullOrEmpty(messageEntity.ext)) {
            msg.setExt(messageEntity.ext);
        }
        // A seq of 0 is treated as unassigned and is not written.
        if (messageEntity.seq != 0) {
            msg.setSeq(messageEntity.seq);
        }
        // Unlike the guarded fields above, chatType is always written, so the entity must hold a
        // value that maps to a ChatType constant.
        msg.setChatType(EIMProtobuf.ChatType.valueOf(messageEntity.chatType));
        outmsg.setChat(msg);
        return outmsg.build().toByteArray();
    }

    /**
     * Event frame: appId goes into the name field and the event text into subject; the header
     * carries no sender or recipient.
     */
    public static byte[] setEventMsg(String appId, String eventMsg) {
        EIMProtobuf.Msg.Builder outmsg = EIMProtobuf.Msg.newBuilder();
        EIMProtobuf.Header.Builder header = EIMProtobuf.Header.newBuilder();
        header.setType(EIMProtobuf.MsgType.eventMsg);
        header.setCrcCode(123612);
        outmsg.setHeader(header);
        EIMProtobuf.EventMsg.Builder msgEvent = EIMProtobuf.EventMsg.newBuilder();
        msgEvent.setName(appId);
        msgEvent.setSubject(eventMsg);
        outmsg.setEventMsg(msgEvent);
        return outmsg.build().toByteArray();
    }

    /**
     * Login frame: uid becomes uniqueId, isMoblie the single field and deveiceToken the suffix.
     * Every argument is written unguarded, so a null string makes the generated setter throw.
     */
    public static byte[] setLogin(String clientToken, String uid, int isMoblie, String deveiceToken) {
        EIMProtobuf.Header.Builder heeader = EIMProtobuf.Header.newBuilder();
        heeader.setType(EIMProtobuf.MsgType.login);
        heeader.setCrcCode(1234);
        EIMProtobuf.Msg.Builder msg = EIMProtobuf.Msg.newBuilder();
        msg.setHeader(heeader);
        EIMProtobuf.Login.Builder login = EIMProtobuf.Login.newBuilder();
        login.setClientToken(clientToken);
        login.setSingle(isMoblie);
        login.setSuffix(deveiceToken);
        login.setUniqueId(uid);
        msg.setLogin(login);
        LogUtil.d(login.toString());
        return msg.build().toByteArray();
    }

    /**
     * Returns the builder unbuilt so callers can attach it to a Msg builder. fromId, toId and
     * msgId must all be non-null, because generated setters reject null.
     */
    public static EIMProtobuf.Header.Builder setMsgHeader(String fromId, String toId, String msgId, EIMProtobuf.MsgType msg) {
        EIMProtobuf.Header.Builder header = EIMProtobuf.Header.newBuilder();
        header.setCrcCode(176589);
        header.setFrom(fromId);
        header.setTo(toId);
        header.setMsgId(msgId);
        header.setType(msg);
        return header;
    }

    /**
     * Sync request: username fills both the header's from slot and clientId, and userId fills the
     * header's to slot. seq and seqVersion are copied as given, including 0.
     */
    public static byte[] setMsgSyn(String username, String userId, String msgId, EIMProtobuf.SyncType syncType, long seq, long seqVersion) {
        EIMProtobuf.Msg.Builder outmsg = EIMProtobuf.Msg.newBuilder();
        EIMProtobuf.Header.Builder header = setMsgHeader(username, userId, msgId, EIMProtobuf.MsgType.msgSync);
        EIMProtobuf.MsgSync.Builder msg = EIMProtobuf.MsgSync.newBuilder();
        msg.setClientId(username);
        msg.setSyncType(syncType);
        msg.setSeq(seq);
        msg.setSeqVersion(seqVersion);
        outmsg.setHeader(header);
        outmsg.setMsgSync(msg);
        LogUtil.d(" msg syn " + outmsg.toString());
        return outmsg.build().toByteArray();
    }

    /**
     * Keepalive frames consist of a header with no body set. Ping and pong differ only in type and
     * crcCode.
     */
    public static byte[] setPing() {
        EIMProtobuf.Header.Builder header = EIMProtobuf.Header.newBuilder();
        header.setType(EIMProtobuf.MsgType.ping);
        header.setCrcCode(2000);
        EIMProtobuf.Msg.Builder outmsg = EIMProtobuf.Msg.newBuilder();
        outmsg.setHeader(header);
        return outmsg.build().toByteArray();
    }

    public static byte[] setPong() {
        EIMProtobuf.Header.Builder header = EIMProtobuf.Header.newBuilder();
        header.setType(EIMProtobuf.MsgType.pong);
        header.setCrcCode(123);
        EIMProtobuf.Msg.Builder outmsg = EIMProtobuf.Msg.newBuilder();
        outmsg.setHeader(header);
        return outmsg.build().toByteArray();
    }
}
