/*
 * Receives HMS push callbacks. Data messages and send results are only logged, and each new
 * non-empty push token is reported to the server under the appId stored in shared preferences.
 */
package com.ralratra.chat.push;

import android.text.TextUtils;

import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.http.ResponseCallback;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.LogUtil;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaWeiMessageReceiver extends HmsMessageService {

    //透传时调用
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.e("hua wei onMessageReceived:" + remoteMessage.getData());
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        LogUtil.e("hua wei onMessageSent:" + s);
    }

    //获取到token后调用
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        String appId = SharedPrefenceUtil.getString("appId");
        // A null or empty token is not reported. The outcome of the report is only logged, and
        // nothing here retries it.
        if (!TextUtils.isEmpty(token)) {
            HttpRequestManager.reportDeviceToken(appId, token, new ResponseCallback() {
                @Override
                public boolean onFailure(int code, String message) {
                    LogUtil.i("HuaWeiPush reportDeviceToken :Failure");
                    return false;
                }

                @Override
                public void onSuccess(int code, String value) {
                    LogUtil.i("HuaWeiPush reportDeviceToken :success");
                }
            });
        }
    }
}
