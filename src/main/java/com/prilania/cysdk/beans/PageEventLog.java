/*
 * Builds one page or element interaction record and serializes it as a compact JSON object with
 * short keys, together with device and session fields from BaseEventLog. Getters replace empty
 * values with placeholders (" ", or "NONE" for the page path), and the element path and text are
 * blanked unless the SdkSettings position flag is on. toJson delegates to toString, so both
 * produce the same payload.
 */
package com.prilania.cysdk.beans;

import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEventLog extends BaseEventLog {
    private String pageName;

    /**
     * Captured in epoch milliseconds when the object is constructed, not when it is serialized.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private String elementName;
    private String elementPath;
    private String elementText;
    private String pagePath;
    private String appName;

    // Never assigned; serialized as an empty "d" value.
    private String extra;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
    }

    public void setElementText(String elementText) {
        this.elementText = elementText;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPageName() {

        return StringUtils.isEmpty(pageName) ? " " : pageName;
    }

    public String getElementName() {

        return StringUtils.isEmpty(elementName) ? " " : elementName;
    }

    public String getElementPath() {

        // The global flag is read on every call, so output depends on the flag at serialization
        // time; with it off, a real path still becomes " ".
        return (!SdkSettings.getInstance().isPositionFlag() || StringUtils.isEmpty(elementPath)) ? " " : elementPath;
    }

    public String getElementText() {

        return (!SdkSettings.getInstance().isPositionFlag() || StringUtils.isEmpty(elementText)) ? " " : elementText;
    }

    public String getPagePath() {
        return StringUtils.isEmpty(pagePath) ? "NONE" : pagePath;
    }

    /**
     * Unlike the other getters there is no placeholder: a null name makes JSONObject.put drop the
     * "ap" key.
     */
    public String getAppName() {

        return appName;
    }

    public String getTimestamp() {

        return StringUtils.isEmpty(timestamp) ? " " : timestamp;
    }

    @Override
    public String toString() {
        JSONObject jso = new JSONObject();
        try {
            jso.put("a", getAppKey());
            jso.put("ap", getAppName());
            jso.put("b", getAppVersion());
            jso.put("c", getChannel());
            jso.put("d", StringUtils.isEmpty(extra) ? "" : extra);
            jso.put("e", getOsVersion());
            jso.put("f", getPlatform());
            jso.put("g", getDeviceModel());
            jso.put("h", getDeviceBrand());
            jso.put("i", StringUtils.isEmpty(SdkSettings.getInstance().getResolution()) ? " " : SdkSettings.getInstance().getResolution());
            jso.put("k", getElementName());
            jso.put("t1", getTimestamp());
            jso.put("n", getPagePath());
            jso.put("o", getPageName());
            jso.put("s", getElementText());
            jso.put("t", getElementPath());
            jso.put("u", getVisitorId());
            jso.put("s2", getSessionSerial());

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
