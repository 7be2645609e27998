/*
 * Dispatches the SDK's internal ordered broadcasts by action string. Each branch reads a
 * Parcelable from the "data" extra and hands it to the MessageObserver singleton, to EIMManager or
 * to HTTP reporting. Chat messages are stored as read or unread and, while the app is in the
 * background, re-sent as a background-message broadcast. That broadcast's branch shows the
 * notification. Push messages are skipped if their msgId is already stored. Any exception,
 * including a missing extra or malformed ext JSON, is caught and printed, and the rest of that
 * branch is dropped.
 */
package com.ralratra.chat.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralratra.chat.EIMInit;
import com.ralratra.chat.EIMManager;
import com.ralratra.chat.EIMProtobuf;
import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.bean.NotificationEntity;
import com.ralratra.chat.bean.OrderEntity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.bean.RelationListEntity;
import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.EIMMsgStatus;
import com.ralratra.chat.utils.EIMSPData;
import com.ralratra.chat.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class EIMBroadcastReceiver extends BroadcastReceiver {


    /**
     * Static, so it is shared by every receiver instance in the process. It starts false and
     * becomes true after the first chat message, so the first chat message after process start
     * never produces a background notification.
     */
    private static boolean firstLoad = false;

    public static List<String> msgIdList = new ArrayList<>();

    /**
     * Compared with the isOffline value read from a push message's ext JSON; ONLINE is also the
     * default when ext is empty.
     */
    private static int OFFLINE = 1;

    private static int ONLINE = 0;

    @SuppressLint("WrongConstant")
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.ralratra.chat.ACTION_RECEIVE_MESSAGE".equals(action)) {
                MessageEntity msgEntity = intent.getParcelableExtra("data");
                LogUtil.i("onReceive:" + msgEntity.toString());
                if (EIMProtobuf.MsgType.chat.equals(EIMProtobuf.MsgType.forNumber(msgEntity.msgType))) {
                    // Messages sent by the logged-in user are stored as already read, and messages
                    // from anyone else start unread. A null uid throws here and the message is not
                    // stored.
                    if (EIMSPData.getUid().equals(msgEntity.fromId)) {
                        msgEntity.status = EIMMsgStatus.Read.ordinal();
                    } else {
                        msgEntity.status = EIMMsgStatus.unRead.ordinal();
                    }
                    MessageObserver.getInstance().insertMsg(msgEntity);
                    // Re-broadcast as a notification only when this is not the first chat message
                    // since process start, the app is not in the foreground, and the
                    // foreground-notification switch is on.
                    if (firstLoad && !EIMInit.isForeground && Constant.IS_USE_FOREGROUND_NOTIFICATION) {
                        LogUtil.e("站内转推送！");
                        PushMessageEntity entity = new PushMessageEntity();
                        entity.msgId = msgEntity.getMsgId();
                        // bodyType is dereferenced directly, so a null bodyType throws here after
                        // the message has already been inserted, and no notification is sent.
                        // Voice and image bodies get fixed placeholder text instead of the raw
                        // body.
                        if (msgEntity.bodyType.equals("voice")) {
                            entity.content = "[语音消息]";
                        } else if (msgEntity.bodyType.equals("img")) {
                            entity.content = "[图片]";
                        } else {
                            entity.content = msgEntity.getBody();
                        }
                        // ext must be a JSON object string. fromId is added so the notification's
                        // ext names the sender, and the title falls back to fromId when
                        // fromNickName is missing or empty.
                        JSONObject json = new JSONObject(msgEntity.ext);
                        json.put("fromId", msgEntity.fromId);
                        String nickName = json.optString("fromNickName");
                        entity.title = TextUtils.isEmpty(nickName) ? msgEntity.fromId : nickName;
                        entity.ext = json.toString();
                        entity.passThrough = "3";
                        entity.pushMsgType = EIMProtobuf.PushMsgType.chatPush.getNumber();
                        Intent backgroundIntent = new Intent();
                        backgroundIntent.setAction("com.ralratra.chat.ACTION_RECEIVE_BACKGROUND_MSG");
                        backgroundIntent.putExtra("data", entity);
                        backgroundIntent.addFlags(0x01000000);
                        // Sent through the application context with the same permission. When it
                        // is delivered to this receiver, the ACTION_RECEIVE_BACKGROUND_MSG branch
                        // below shows it.
                        EIMInit.context.sendOrderedBroadcast(backgroundIntent, Constant.permission);
                    }
                    firstLoad = true;
                } else {
                    // Non-chat message types go to relation observers. A serviceRelationSync type
                    // also triggers a fresh relation-list request.
                    MessageObserver.getInstance().notifictionRelation(msgEntity);
                    if (EIMProtobuf.MsgType.serviceRelationSync.equals(EIMProtobuf.MsgType.forNumber(msgEntity.msgType))) {
                        EIMManager.INST.getRelationList();
                    }
                }
            } else if ("com.ralratra.chat.ACTION_RECEIVE_PUSH_MESSAGE".equals(action)) {
                PushMessageEntity entity = intent.getParcelableExtra("data");
                String msgId = entity.msgId;
                // A msgId that is already stored is ignored entirely: no notification is shown and
                // there is no second insert.
                if (!MessageObserver.getInstance().isHasPushMsg(msgId)) {
                    int isOffline = ONLINE;
                    if (!TextUtils.isEmpty(entity.ext)) {
                        /** 0:在线展示，1：离线展示 */
                        JSONObject jsonObject = new JSONObject(entity.ext);
                        // optInt returns 0 when the key is absent or not numeric, so a missing
                        // isOffline counts as online.
                        isOffline = jsonObject.optInt("isOffline");
                    }
                    if (Constant.IS_USE_PUSH_NOTIFICATION) {
                        // Only the notification is skipped for these devices; the message is still
                        // stored below.
                        if (isOffline == OFFLINE && EIMInit.isXiaomiOrHuaWeiOrVivoOrMeiZuOrOppo()) {
                            //这些机型上的离线消息不在本地展示
                        } else {
                            EIMManager.INST.showNotifictionIcon(context, entity);
                        }
                    }
                    MessageObserver.getInstance().insertPushMsg(entity);
                }
            } else if ("com.ralratra.chat.ACTION_RECEIVE_RELATION".equals(action)) {
                RelationListEntity entity = intent.getParcelableExtra("data");
                LogUtil.i("onReceiveRelation:" + entity.toString());
                MessageObserver.getInstance().notificationGetRelation(entity);
            } else if ("com.ralratra.chat.ACTION_RECEIVE_NOTIFY_MSG".equals(action)) {
                PushMessageEntity notifyEntity = intent.getParcelableExtra("data");
                // The tap is reported by msgId before observers are told. The push entity is then
                // wrapped in a NotificationEntity.
                HttpRequestManager.reportPushClickEvent(notifyEntity.msgId);
                NotificationEntity entity = new NotificationEntity();
                entity.message = notifyEntity;
                MessageObserver.getInstance().notificationMsgObserver(entity);
            } else if ("com.ralratra.chat.ACTION_RECEIVE_BACKGROUND_MSG".equals(action)) {
                PushMessageEntity entity = intent.getParcelableExtra("data");
                EIMManager.INST.showNotifictionIcon(context, entity);
            } else if ("com.ralratra.chat.ACTION_RECEIVE_ORDER_ACTION".equals(action)) {
                OrderEntity entity = intent.getParcelableExtra("data");
                MessageObserver.getInstance().notificationOrderMsgObserver(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
