/*
 * toJson returns the app key, version, visitor id, session, time and URL under short keys.
 */
package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad-skip page loaded ("aidalog"), sent at once.
 */
public class AidaLog extends BaseEventLog {
    private final String url;
    /**
     * The time is fixed in milliseconds when the object is created, not when toJson runs, so a
     * later upload still carries the load time.
     */
    private final String timestamp = String.valueOf(System.currentTimeMillis());

    public AidaLog(String url) {
        this.url = url;
    }

    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("a", getAppKey());
            jso.put("b", getAppVersion());
            jso.put("u", getVisitorId());
            jso.put("s2", getSessionSerial());
            jso.put("t1", timestamp);
            jso.put("ur", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }
}
