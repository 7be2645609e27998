/*
 * Receives MiPush callbacks and turns notification taps and pass-through messages into the
 * internal ordered broadcasts that EIMBroadcastReceiver branches on. A tap becomes
 * ACTION_RECEIVE_NOTIFY_MSG. A pass-through message is first acknowledged through EIMManager and
 * then becomes ACTION_RECEIVE_PUSH_MESSAGE. A register command with result code 0 reports its
 * first argument as the device token. The other callbacks only log.
 */
package com.ralratra.chat.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.ralratra.chat.EIMManager;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.http.ResponseCallback;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    // 用于接收Service的注册命令结果及其他的命令返回。
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        LogUtil.i("XiaoMiPush onCommandResult is called: " + commandMessage.toString());
    }

    // push消息到达后回调该 onNotificationMessageArrived 函数。
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.i("XiaoMiPush onNotificationMessageArrived is called: " + message.toString());
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Formats the current local time as month-day followed by the time of day.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    // 用户点击通知栏时回调该 onNotificationMessageClicked 函数。
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The broadcast is sent before logging, so the tap reaches the app's receivers even if
        // building the log text fails.
        pareMsg(context, message, "com.ralratra.chat.ACTION_RECEIVE_NOTIFY_MSG");
        LogUtil.i("XiaoMiPush onNotificationMessageClicked is called: " + message.toString());
    }

    // 透传消息到达后回调该 onReceivePassThroughMessage 函数。
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 添加消息到达确认统计
        EIMManager.INST.receivePushAck(message.getMessageId());
        // 消息通知
        pareMsg(context, message, "com.ralratra.chat.ACTION_RECEIVE_PUSH_MESSAGE");
        LogUtil.i("onReceivePassThroughMessage is called: " + message.toString());
    }

    /**
     * ext, msgId and createTime come from the extras map as strings. A bad createTime is logged
     * and left at 0; any other error here means no broadcast at all.
     */
    @SuppressLint("WrongConstant")
    private void pareMsg(Context context, MiPushMessage message, String action) {
        try {
            PushMessageEntity entity = new PushMessageEntity();
            entity.alias = message.getAlias();
            entity.category = message.getCategory();
            entity.content = message.getContent();
            entity.description = message.getDescription();
            // A missing ext or msgId key leaves that field null rather than failing.
            entity.ext = (String) message.getExtra().get("ext");
            entity.msgId = (String) message.getExtra().get("msgId");
            entity.topic = message.getTopic();
            entity.title = message.getTitle();
            entity.userAccount = message.getUserAccount();

            // Numeric ids are stored as decimal strings by concatenation; for example, 5 becomes
            // "5".
            entity.notifyId = "" + message.getNotifyId();
            entity.passThrough = "" + message.getPassThrough();
            // createTime must be a decimal string. A missing or non-numeric value leaves the
            // field at its default and the message is still sent.
            try {
                // Long.valueOf parses through parseLong, so "42" becomes 42L, while " 42" or a
                // null value lands in the catch below.
                entity.createTime = Long.valueOf((String) message.getExtra().get("createTime"));
            } catch (NumberFormatException e) {
                LogUtil.e("mi-push invalid createTime: " + e.getMessage());
            }

            LogUtil.e("mi-push-action:" + action);
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("data", entity);
            // pushFrom 1 tags the MiPush source; the other receivers in this package send 3.
            intent.putExtra("pushFrom", 1);
            LogUtil.e("receive permission:" + Constant.permission);
            intent.addFlags(0x01000000);
            // Ordered broadcast delivered only to receivers holding Constant.permission; the flag
            // is passed as a raw int.
            context.sendOrderedBroadcast(intent, Constant.permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, final MiPushCommandMessage commandMessage) {
        LogUtil.i("XiaoMiPush onReceiveRegisterResult is called: " + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // The first command argument, or null when the argument list is missing or empty.
        final String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 counts as success. cmdArg1 is reported as it is, even if it is
            // null.
            if (commandMessage.getResultCode() == 0L) {
                HttpRequestManager.reportDeviceToken(SharedPrefenceUtil.getString("appId"), cmdArg1, new ResponseCallback() {
                    @Override
                    public boolean onFailure(int code, String message) {
                        LogUtil.i("XiaoMiPush reportDeviceToken is called: failed ..." + message);
                        return false;
                    }

                    @Override
                    public void onSuccess(int code, String value) {
                        LogUtil.i("XiaoMiPush reportDeviceToken is called: success");
                    }
                });
                LogUtil.i("XiaoMiPush onReceiveRegisterResult is called: success");
            } else {
                LogUtil.i("XiaoMiPush onReceiveRegisterResult is called: failed");
            }
        } else {
            LogUtil.i("XiaoMiPush onReceiveRegisterResult is called: failed");
        }
    }
}
