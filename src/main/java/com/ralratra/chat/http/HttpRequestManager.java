/*
 * Sends the module's requests to the IM HTTP server and turns the answers into entities or
 * callbacks. Every call but upLoadFile goes through post, which builds a form from alternating
 * name/value arguments, enqueues it on the shared client and unwraps the envelope; fail decides
 * whether an error reaches the caller or only the log. getHistoryMsg parses data into
 * MessageEntity objects for its listener. getRelation parses data, saves the new version and seq
 * through EIMSPData and hands the result to MessageObserver to store and broadcast. Several calls
 * read the uid from EIMSPData when they are made.
 */
package com.ralratra.chat.http;

import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.bean.RelationBodyEntity;
import com.ralratra.chat.bean.RelationListEntity;
import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.business.OnResponseListener;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.EIMSPData;
import com.ralratra.chat.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The IM server's HTTP API (Constant.getImHttpBase()). Each call is a form POST answered in the
 * envelope {code, message, data} (code 0 = success), run on OkHttp's threads; the callbacks are
 * called there too.
 */
public class HttpRequestManager {
    /**
     * One client for all calls; a connect over 15 seconds or a read wait over 30 seconds ends in
     * the IOException path, code -1.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** Reports the vendor push token of this device, so the server can push to it. */
    public static void reportDeviceToken(String appId, String token, ResponseCallback callback) {
        // Saved locally before the request, so the token is kept even if the report fails.
        SharedPrefenceUtil.putString("deviceToken", token);
        post("device/token", callback, "appId", appId, "uid", EIMSPData.getUid(), "token", token);
    }

    public static void reportPushClickEvent(String msgId) {
        // With no callback, a failure is only logged and a success is ignored.
        post("push/click", null, "uid", EIMSPData.getUid(), "msgId", msgId);
    }

    /** Reports pushes read; msgIds is comma-separated. */
    public static void reportPushRead(String msgIds) {
        post("push/read", null, "uid", EIMSPData.getUid(), "msgIds", msgIds);
    }

    public static void enableReceivePush(int enable, ResponseCallback callback) {
        // enable is sent as its decimal text.
        post("push/enable", callback, "uid", EIMSPData.getUid(), "enable", String.valueOf(enable));
    }

    public static void setReceivePushAcceptTime(String openId, String begin, String end, String timeZone, ResponseCallback callback) {
        post("push/acceptTime", callback, "openId", openId, "begin", begin, "end", end, "timeZone", timeZone);
    }

    public static void bindClerk(String clerkUserId, ResponseCallback callback) {
        post("clerk/bind", callback, "uid", EIMSPData.getUid(), "clerkUserId", clerkUserId);
    }

    public static void delMsg(String msgId, ResponseCallback callback) {
        post("msg/delete", callback, "uid", EIMSPData.getUid(), "msgId", msgId);
    }

    public static void delRelation(String relationId, String uid, ResponseCallback callback) {
        // Unlike delMsg, the uid comes from the caller, not from EIMSPData.
        post("relation/delete", callback, "uid", uid, "relationId", relationId);
    }

    /**
     * Up to count messages of the chat with otherId (or the group chatId) older than lastMsgIndex
     * (a seq; empty for the newest), newest first.
     */
    public static void getHistoryMsg(String uid, String otherId, String chatId, int chatType, String lastMsgIndex, int count,
                                     final OnResponseListener<List<MessageEntity>> listener) {
        post("msg/history", new ResponseCallback() {
            @Override
            public boolean onFailure(int code, String body) {
                // Returns true only when a listener exists, so with no listener fail writes the
                // error to the log.
                if (listener != null) listener.onFailure(code, body);
                return listener != null;
            }

            @Override
            public void onSuccess(int code, String body) {
                // status is not read from the answer and stays 0.
                List<MessageEntity> list = new ArrayList<>();
                try {
                    // data must be a JSON array; a null or absent data arrives as "", fails to
                    // parse here and becomes code -1.
                    JSONArray array = new JSONArray(body);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        MessageEntity entity = new MessageEntity();
                        // optString gives "" for a missing key and optInt/optLong give 0, so
                        // absent fields never stay null.
                        entity.msgId = item.optString("msgId");
                        entity.fromId = item.optString("fromId");
                        entity.toId = item.optString("toId");
                        entity.groups = item.optString("groups");
                        entity.body = item.optString("body");
                        entity.bodyType = item.optString("bodyType");
                        entity.ext = item.optString("ext");
                        entity.msgType = item.optInt("msgType");
                        entity.seq = item.optLong("seq");
                        entity.chatType = item.optInt("chatType");
                        entity.createTime = item.optLong("createTime");
                        list.add(entity);
                    }
                } catch (Exception e) {
                    // This calls the callback's own onFailure, not fail, so with no listener the
                    // parse error is dropped without a log line.
                    onFailure(-1, e.toString());
                    return;
                }
                if (listener != null) listener.onSuccess(list);
            }
        }, "uid", uid, "otherId", otherId, "chatId", chatId, "chatType", String.valueOf(chatType),
                "lastMsgIndex", lastMsgIndex, "count", String.valueOf(count));
    }

    /**
     * Fetches the relations changed since version/seq, keeps the version and seq they bring, and
     * hands them to MessageObserver, which stores them.
     */
    public static void getRelation(String uid, long version, long seq) {
        post("relation/list", new ResponseCallback() {
            @Override
            public boolean onFailure(int code, String body) {
                // Returning false sends every failure to the log through fail; the caller hears
                // nothing.
                return false;
            }

            @Override
            public void onSuccess(int code, String body) {
                try {
                    JSONObject data = new JSONObject(body);
                    RelationListEntity entity = new RelationListEntity();
                    entity.version = data.optLong("version");
                    entity.seq = data.optLong("seq");
                    JSONArray array = data.optJSONArray("list");
                    // A missing or non-array list leaves entity.list empty, and version and seq
                    // are still saved.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        RelationBodyEntity relation = new RelationBodyEntity();
                        relation.relationId = item.optString("relationId");
                        relation.fromId = item.optString("fromId");
                        relation.nickName = item.optString("nickName");
                        relation.headImg = item.optString("headImg");
                        entity.list.add(relation);
                    }
                    // Saved before MessageObserver stores and broadcasts the list, so the next
                    // getRelation asks for changes since these values.
                    EIMSPData.setRelationVersion(entity.version);
                    EIMSPData.setRelationSEQ(entity.seq);
                    MessageObserver.getInstance().notificationGetRelation(entity);
                } catch (Exception e) {
                    // A parse error lands here before anything is saved; it is only logged, and
                    // observers are not told.
                    LogUtil.e("getRelation: " + e);
                }
            }
        }, "uid", uid, "version", String.valueOf(version), "seq", String.valueOf(seq));
    }

    /** Uploads a local image or voice file (multipart field file); the answer is {"msg":{fname, furl}}. */
    public static void upLoadFile(String localPath, Callback callback) {
        // Bypasses post: the whole file goes as application/octet-stream under the form field
        // file, and the raw OkHttp Callback gets the response unparsed, including the HTTP status,
        // and must close it.
        File file = new File(localPath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        client.newCall(new Request.Builder().url(Constant.getImHttpBase() + "upload").post(body).build()).enqueue(callback);
    }

    /** POSTs the name/value pairs (a null value goes as "") and unwraps the envelope for callback. */
    private static void post(final String path, final ResponseCallback callback, String... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        // pairs alternate name and value, so their count must be even: ("uid", "42", "msgId",
        // "m1") gives uid=42 and msgId=m1.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        Request request = new Request.Builder().url(Constant.getImHttpBase() + path).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(path, callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so it can be read only
                // this once.
                String text = response.body() == null ? "" : response.body().string();
                // A non-2xx status fails with the HTTP code and the raw body as the message, such
                // as 500 with the server's error text.
                if (!response.isSuccessful()) {
                    fail(path, callback, response.code(), text);
                    return;
                }
                JSONObject envelope;
                try {
                    envelope = new JSONObject(text);
                } catch (Exception e) {
                    fail(path, callback, -1, e.toString());
                    return;
                }
                // A missing code defaults to -1 and so counts as failure; only 0 is success.
                int code = envelope.optInt("code", -1);
                if (code != 0) {
                    fail(path, callback, code, envelope.optString("message"));
                } else if (callback != null) {
                    // data is passed as text: an object or array as its JSON, a number or string
                    // as its text, and a null or absent value as "". With no callback, a success
                    // is dropped.
                    callback.onSuccess(code, envelope.isNull("data") ? "" : envelope.opt("data").toString());
                }
            }
        });
    }

    private static void fail(String path, ResponseCallback callback, int code, String message) {
        // The error is logged when there is no callback or the callback returns false; a callback
        // returning true keeps the log quiet.
        if (callback == null || !callback.onFailure(code, message)) {
            LogUtil.e(path + " failed: " + code + " " + message);
        }
    }
}
