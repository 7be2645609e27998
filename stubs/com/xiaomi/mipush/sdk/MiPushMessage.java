/*
 * Stand-in for the Xiaomi push SDK's MiPushMessage (not to be had here): a push message's fields,
 * read by the app's receiver. No Xiaomi push service delivers one here.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String alias;
    private String category;
    private String content;
    private String description;
    private String topic;
    private String title;
    private String userAccount;
    private int notifyId;
    private int passThrough;
    private final HashMap<String, String> extra = new HashMap<>();

    public String getMessageId() {
        return messageId;
    }

    public String getAlias() {
        return alias;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
