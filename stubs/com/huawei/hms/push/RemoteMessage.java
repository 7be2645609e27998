/*
 * Stand-in for the Huawei HMS SDK's RemoteMessage (not to be had here): a data message's payload.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
