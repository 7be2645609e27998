/*
 * Holds the single OPPO push callback. registOppoPush registers with the vendor PushManager and
 * passes this instance, and onRegister later reports the returned registration id as the device
 * token under the stored appId. Every other callback is empty, so unregister, status, tag, alias
 * and account results are ignored.
 */
package com.ralratra.chat.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.http.ResponseCallback;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.LogUtil;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public class OPPORegisterManager implements PushCallback {
    private OPPORegisterManager() {
    }

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this same object.
     */
    private static OPPORegisterManager oppo = new OPPORegisterManager();

    public static OPPORegisterManager getInstance() {
        return oppo;
    }

    @Override
    public void onRegister(int status, String msg) {
        Log.e("onRegister", "status:" + status + "----msg:" + msg);
        // Only status 0 with a non-empty msg is reported; for example, status 0 with msg "" ends
        // here without any request.
        if (status != 0 || TextUtils.isEmpty(msg)) {
            return;
        }
        // msg is sent as the token. The outcome is only logged and is not retried.
        HttpRequestManager.reportDeviceToken(SharedPrefenceUtil.getString("appId"), msg, new ResponseCallback() {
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

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetAliases(int i, List<SubscribeResult> list) {

    }

    public void registOppoPush(Context context, String appKey, String appSecret) {
        try {
            // The result comes back through onRegister on this instance. An exception thrown while
            // registering is printed, and nothing is reported.
            PushManager.getInstance().register(context, appKey, appSecret, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
