/*
 * The setters fill the crash fields, and toJson writes them into one JSON object under short keys,
 * together with the app, device and session values from BaseEventLog. Every field except type is a
 * string. An unset field stays null and is left out of the JSON, because JSONObject.put with a
 * null value removes the key.
 */
package com.prilania.cysdk.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crash record ("abnormal"): its type, the crash JSON, the time and the memory and CPU state.
 */
public class AbnormalLog extends BaseEventLog {
    private int type;
    private String content;
    private String time;
    private String cpuInfo;
    private String privateDirtyMemory;
    private String availMemory;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setPrivateDirtyMemory(String privateDirtyMemory) {
        this.privateDirtyMemory = privateDirtyMemory;
    }

    public void setAvailMemory(String availMemory) {
        this.availMemory = availMemory;
    }

    @Override
    public String toJson() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("a", getAppKey());
            jso.put("b", getAppVersion());
            jso.put("e", getOsVersion());
            jso.put("g", getDeviceModel());
            jso.put("u", getVisitorId());
            jso.put("s2", getSessionSerial());
            jso.put("type", type);
            jso.put("content", content);
            // The crash time goes under t1, the same key AidaLog uses for its time.
            jso.put("t1", time);
            jso.put("cpu", cpuInfo);
            jso.put("privateDirtyMemory", privateDirtyMemory);
            jso.put("availMemory", availMemory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }
}
