/*
 * Receives vivo push callbacks. A tapped notification becomes an ACTION_RECEIVE_NOTIFY_MSG ordered
 * broadcast, and each new regId is reported as the device token under the stored appId. pareMsg
 * copies the content, title, ext parameter and message id, and stamps the device time as
 * createTime.
 */
package com.ralratra.chat.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.http.ResponseCallback;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.LogUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        //消息被点击时回调
        LogUtil.e("vivo push:" + upsNotificationMessage.toString());
        // Routed to the notify action, whose receiver branch reports the click by msgId and
        // informs observers.
        pareMsg(context, upsNotificationMessage, "com.ralratra.chat.ACTION_RECEIVE_NOTIFY_MSG");
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        //获取到vivo的push regid 上传服务器
        LogUtil.e("vivo regID:" + s);
        // The regId is sent as it is, without an emptiness check, and the result is only logged.
        HttpRequestManager.reportDeviceToken(SharedPrefenceUtil.getString("appId"), s, new ResponseCallback() {
            @Override
            public boolean onFailure(int code, String message) {
                LogUtil.i("VivoPush reportDeviceToken is called: failed ..." + message);
                return false;
            }

            @Override
            public void onSuccess(int code, String value) {
                LogUtil.i("VivoPush reportDeviceToken is called: success");
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void pareMsg(Context context, UPSNotificationMessage message, String action) {
        try {
            PushMessageEntity entity = new PushMessageEntity();
            entity.content = message.getContent();
            // A missing ext key leaves ext null. A non-String value throws ClassCastException,
            // which the catch below handles, and then no broadcast is sent.
            entity.ext = (String) message.getParams().get("ext");
            // Converted to a String by concatenation, so an id of 12345 becomes "12345".
            entity.msgId = message.getMsgId() + "";
            entity.title = message.getTitle();
            entity.createTime = System.currentTimeMillis();

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("data", entity);
            // Tagged with the same pushFrom value as the OPPO receiver, so a consumer cannot tell
            // these two sources apart by this extra.
            intent.putExtra("pushFrom", 3);
            intent.addFlags(0x01000000);
            context.sendOrderedBroadcast(intent, Constant.permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
