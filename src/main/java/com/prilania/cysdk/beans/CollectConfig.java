package com.prilania.cysdk.beans;

/**
 * Where a tag points: the page, the element's path, text and name, and how the target matches.
 */
public class CollectConfig implements Cloneable {
    public String pageName;
    public String pagePath;
    public String elementPath;
    public String elementText;
    public String elementName;
    public String targetMode;
    public String targetLabel;

    @Override
    public CollectConfig clone() {
        try {
            return (CollectConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
