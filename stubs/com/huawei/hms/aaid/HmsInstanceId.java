/*
 * Stand-in for the Huawei HMS SDK's HmsInstanceId (not to be had here): getInstance and getToken.
 * There is no HMS on this machine, so no token is issued: getToken answers "".
 */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        return "";
    }
}
