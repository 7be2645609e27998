/*
 * Stand-in for the OPPO push SDK's SptDataMessage (not to be had here): a data message's content.
 */
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
