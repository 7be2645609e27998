package com.prilania.cysdk.beans;

import android.app.Activity;

import com.prilania.cysdk.collection.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a request to the circle server: the app (key, package, platform) and the page, by
 * default the activity's, plus what the caller sets: the enabled flag, the type (1 a page, 2 an
 * element) and the circled element's id.
 */
public class RequestBuilder {
    private final Activity activity;
    private Boolean enabled;
    private String page;
    private int type;
    private String circleId;

    public RequestBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public JSONObject build() {
        DeviceInfo device = DeviceInfo.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("appid", device.getAppKey());
            json.put("package", device.getPackageName());
            json.put("platform", "Android");
            json.put("page", page != null ? page : device.getPageName(activity));
            json.putOpt("enabled", enabled);
            if (type != 0) json.put("type", type);
            json.putOpt("circleid", circleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
