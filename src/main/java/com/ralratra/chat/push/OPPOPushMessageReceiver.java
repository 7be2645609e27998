/*
 * Extends the OPPO push service: incoming data messages go to the base class and are then logged.
 * pareMsg builds a PushMessageEntity from the message content and the device time, and sends it as
 * an ordered broadcast tagged pushFrom 3 under Constant.permission.
 */
package com.ralratra.chat.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.LogUtil;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OPPOPushMessageReceiver extends PushService {

    @SuppressLint("WrongConstant")
    private void pareMsg(Context context, SptDataMessage message, String action) {
        try {
            PushMessageEntity entity = new PushMessageEntity();
            entity.content = message.getContent();
            // createTime is taken from the device clock when the message is handled, not from the
            // message.
            entity.createTime = System.currentTimeMillis();

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("data", entity);
            intent.putExtra("pushFrom", 3);
            intent.addFlags(0x01000000);
            context.sendOrderedBroadcast(intent, Constant.permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context, message);
        LogUtil.e("SptDataMessage:" + message.toString());
    }
}
