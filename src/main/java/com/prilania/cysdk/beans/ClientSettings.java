package com.prilania.cysdk.beans;

/**
 * The H5 page last recorded: its URL or name and when it was entered.
 */
public class ClientSettings {
    public String pageUrl;
    public String pageName;
    public String timestamp;

    public ClientSettings(String page, String timestamp) {
        this.pageUrl = page;
        this.pageName = page;
        this.timestamp = timestamp;
    }
}
