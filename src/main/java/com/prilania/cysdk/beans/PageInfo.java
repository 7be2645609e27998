package com.prilania.cysdk.beans;

/**
 * A page rule already defined on the circle server: its name, the page's controller and the URL
 * of its screenshot.
 */
public class PageInfo {
    private String ruleName;
    private String controllerName;
    private String screenshotUrl;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }
}
