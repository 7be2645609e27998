/*
 * Builds one custom user event record (id, type, value and URL) and serializes it as a compact
 * JSON object with short keys beside inherited device and session fields. toString is synchronized
 * and toJson delegates to it, so both give the same payload. The timestamp is fixed at
 * construction in epoch milliseconds.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEventLog extends BaseEventLog {
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private String eventId;
    private String eventType;
    private String eventValue;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns CollectionSdk's session id, logging it at info level on every call; it is serialized
     * under key "d".
     */
    public String getUserId() {
        String uid = CollectionSdk.getSessionId();
        Logger.logInfo("CYIO", "===========================UserEventLog===uid = "
                + uid);
        return uid;
    }

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        // An empty or null URL is reported as "none", so the "ur" key is always present.
        return StringUtils.isEmpty(url) ? "none" : url;
    }

    @Override
    public synchronized String toString() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("a", getAppKey());
            jso.put("b", getAppVersion());
            jso.put("c", getChannel());
            jso.put("d", getUserId());
            jso.put("e", getOsVersion());
            jso.put("g", getDeviceModel());
            jso.put("t1", getTimestamp());
            jso.put("pt", SdkSettings.getInstance().getDeviceId());
            // Event id, value and type get no placeholder; when one is null, JSONObject.put leaves
            // its key out.
            jso.put("v1", getEventId());
            jso.put("x", getEventValue());
            jso.put("u", getVisitorId());
            jso.put("s2", getSessionSerial());
            jso.put("y4", getEventType());
            jso.put("ur", getUrl());
            // "w2" is the constant "0" for every user event.
            jso.put("w2", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }

    @Override
    public String toJson() {
        return this.toString();
    }
}
