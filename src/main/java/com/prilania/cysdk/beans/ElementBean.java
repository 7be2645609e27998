package com.prilania.cysdk.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tag defined on an element ("elem") or a page ("page"): from its source to its target. id is
 * the circle server's id for it; content is the element's text (a page's: its rule name); detail
 * says where an element is on the device.
 */
public class ElementBean implements Cloneable {
    public String type;
    public String platform;
    public String key;
    public String id;
    public String content;
    public CollectConfig source;
    public CollectConfig target;
    public Detail detail;

    /**
     * Where a tagged element is: the app's package, the page, its path, its list index ("" or null
     * when not in a list) and its image's URL, if it is matched on that.
     */
    public static class Detail implements Cloneable {
        public String packageName;
        public String pageName;
        public String imageUrl;
        public String index;
        public String xPath;

        @Override
        public Detail clone() {
            try {
                return (Detail) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The same tag: the same key, or, without keys, the same type and source page and path.
     */
    public boolean isSame(ElementBean other) {
        if (key != null || other.key != null) return TextUtils.equals(key, other.key);
        return TextUtils.equals(type, other.type) && TextUtils.equals(source.pageName, other.source.pageName)
                && TextUtils.equals(source.pagePath, other.source.pagePath);
    }

    /**
     * Whether the other tag is on the same page: the same page name, and the same path where both
     * name one.
     */
    public boolean matches(ElementBean other) {
        return TextUtils.equals(source.pageName, other.source.pageName)
                && (TextUtils.isEmpty(source.pagePath) || TextUtils.isEmpty(other.source.pagePath)
                || TextUtils.equals(source.pagePath, other.source.pagePath));
    }

    /**
     * The tag as JSON: type, platform, id, content and, for an element, its page, path and index.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type).put("platform", platform).put("id", id).put("content", content);
            if (detail != null) {
                json.put("page", detail.pageName).put("xpath", detail.xPath).put("index", detail.index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public ElementBean clone() {
        try {
            ElementBean copy = (ElementBean) super.clone();
            copy.source = source == null ? null : source.clone();
            copy.target = target == null ? null : target.clone();
            copy.detail = detail == null ? null : detail.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
