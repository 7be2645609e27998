package com.prilania.cysdk.beans;

/**
 * The native page last recorded and when it was entered.
 */
public class ActivityRecord {
    public String name;
    public String timestamp;
    public String pageName;

    public ActivityRecord(String name, String timestamp) {
        this.name = name;
        this.pageName = name;
        this.timestamp = timestamp;
    }
}
