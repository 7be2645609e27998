package com.prilania.cysdk.beans;

import android.text.TextUtils;

/**
 * A tag defined on an element ("elem") or a page ("page"): from its source to its target.
 */
public class ElementBean implements Cloneable {
    public String type;
    public String platform;
    public String key;
    public CollectConfig source;
    public CollectConfig target;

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

    @Override
    public ElementBean clone() {
        try {
            ElementBean copy = (ElementBean) super.clone();
            copy.source = source == null ? null : source.clone();
            copy.target = target == null ? null : target.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
