/*
 * Holds one page transition and turns it into a JSON string. Callers fill the fields through the
 * setters, then toJson adds the app and device values from the base class's getters. No setter
 * checks its value, and nothing is sent from here.
 */
package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page transition ("pagepath"): the page left and when it was entered, the page entered and when.
 */
public class PageLogEntry extends BaseEventLog {
    private String previousTime;
    private String previousPage;
    private String currentPage;
    private String timestamp;
    private String sessionId;
    private String events;
    private String webPageRef;
    private String webPage;

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public void setWebPageRef(String webPageRef) {
        this.webPageRef = webPageRef;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }

    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            // The one-letter keys carry the shared app and device values. The transition's own
            // fields follow under longer keys, except the timestamp and session id, which go as t1
            // and s2.
            jso.put("a", getAppKey());
            jso.put("b", getAppVersion());
            jso.put("c", getChannel());
            jso.put("e", getOsVersion());
            jso.put("g", getDeviceModel());
            jso.put("u", getVisitorId());
            // A field never set stays null, and org.json's put removes the key for a null value,
            // so that field is left out of the string.
            jso.put("previousPage", previousPage);
            jso.put("previousTime", previousTime);
            jso.put("currentPage", currentPage);
            jso.put("t1", timestamp);
            jso.put("s2", sessionId);
            jso.put("events", events);
            jso.put("webPageRef", webPageRef);
            jso.put("webPage", webPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }
}
