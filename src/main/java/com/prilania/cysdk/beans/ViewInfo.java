/*
 * Describes one tap on a view and serializes it. Setters fill the view's coordinates, paths, text
 * and type, and toJson merges them with the app and device values from the base class into a JSON
 * string.
 */
package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a view ("client_event"): where it was, the view's path, text and type, and the screen.
 */
public class ViewInfo extends BaseEventLog {
    /**
     * Fixed when the object is built, so t1 is the creation time, not the time toJson runs.
     */
    private final String timestamp = String.valueOf(System.currentTimeMillis());
    private String hashedXPath;
    /**
     * x and y are ints, so they are always written, as 0 when never set.
     */
    private int x;
    private int y;
    private String parentXPath;
    private String content;
    private String parentPath;
    private String viewType;
    private String activityName;

    public void setHashedXPath(String hashedXPath) {
        this.hashedXPath = hashedXPath;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setParentXPath(String parentXPath) {
        this.parentXPath = parentXPath;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("a", getAppKey());
            jso.put("b", getAppVersion());
            jso.put("c", getChannel());
            jso.put("e", getOsVersion());
            jso.put("g", getDeviceModel());
            jso.put("u", getVisitorId());
            // Unlike PageLogEntry, the session key s2 comes from the base class rather than from a
            // setter.
            jso.put("s2", getSessionSerial());
            jso.put("t1", timestamp);
            jso.put("hashedXPath", hashedXPath);
            jso.put("x", x);
            jso.put("y", y);
            // The parent XPath goes out under the key xpath, apart from both hashedXPath and
            // parentPath.
            jso.put("xpath", parentXPath);
            jso.put("content", content);
            jso.put("parentPath", parentPath);
            jso.put("viewType", viewType);
            jso.put("activity", activityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }
}
