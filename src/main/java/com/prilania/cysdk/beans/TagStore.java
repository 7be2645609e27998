/*
 * Keeps a process-wide, lock-guarded list of ElementBean tags for tracked pages and elements, and
 * builds new tags from capture data. createTag fills a source config with raw capture values and a
 * target config that may be normalized or overridden. getOrCreatePageTag reuses a stored page tag
 * or builds a fresh one without storing it. Readers iterate over snapshots copied under the lock,
 * so addTag and removeTag can run alongside them, and getCurrentAppTags returns clones with the
 * app package prefix stripped.
 */
package com.prilania.cysdk.beans;

import android.text.TextUtils;

import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.ui.view.util.DensityUtil;

public class TagStore {

    public static TagStore instance = new TagStore();

    private final Object lock = new Object();
    private List<ElementBean> tags = new ArrayList<ElementBean>();

    private TagStore() {

    }

    /**
     * windowName must be non-null because equals is called on it; "elem" fills element fields,
     * "page" clears them, and any other value leaves the target with only the page name.
     */
    public static ElementBean createTag(String pageName, String windowName,
                                        String pagePath, String elementPath, int index, String elementName,
                                        String elementText, String target_mode, String target_label,
                                        CollectConfig config) {
        CollectConfig source = new CollectConfig();
        source.pageName = pageName;

        CollectConfig target = new CollectConfig();
        target.pageName = source.pageName;

        source.pagePath = pagePath;

        source.targetMode = target_mode;
        if (windowName.equals("elem")) {
            source.elementPath = elementPath;
            source.elementText = elementText;
            source.elementName = elementName;

            source.targetLabel = target_label;

            // Only the target copy of the path is normalized; the source keeps the raw value. A
            // non-null config then overrides the target's page name, path and mode.
            target.elementPath = normalizeTagKey(elementPath);
            target.elementName = elementName;
            target.elementText = elementText;
            target.targetLabel = target_label;
            if (config != null) {
                target.pageName = config.pageName;
                target.pagePath = config.pagePath;
                target.targetMode = config.targetMode;
            } else {
                target.pagePath = pagePath;
                target.targetMode = target_mode;
            }

        } else if (windowName.equals("page")) {
            source.elementName = null;
            target.pagePath = pagePath;
            target.elementPath = null;
            target.elementName = null;
            target.elementText = null;
            target.targetMode = target_mode;
        }
        ElementBean tag = new ElementBean();
        tag.type = windowName;
        tag.platform = "Android";
        tag.source = source;
        tag.target = target;
        return tag;
    }

    public static TagStore getInstance() {
        return instance;
    }

    /**
     * Returns the backing list itself, not a snapshot, so callers see later changes and iterate
     * without the lock.
     */
    public List getTags() {
        return this.tags;
    }

    /**
     * Only the part before the first "::" is rewritten and the rest is re-appended. With
     * defaultFlagCopy set, everything before the last '#' becomes "*": "a/b#c::x" gives "*#c::x",
     * and a part with no '#' stays as is. Otherwise every match of the shared keyMatcher is
     * removed. With defaultFlag off the key is returned unchanged.
     */
    private static String normalizeTagKey(String key) {
        if (SdkSettings.defaultFlag) {
            final int dotIndex = key.indexOf("::");
            String attr = key;
            String tail = "";
            if (dotIndex != -1) {
                attr = key.substring(0, dotIndex);
                tail = key.substring(dotIndex);
            }
            if (SdkSettings.defaultFlagCopy) {
                int r = attr.lastIndexOf('#');
                if (r != -1) {
                    key = "*" + attr.substring(r) + tail;
                }
            } else {
                key = DensityUtil.keyMatcher.reset(attr).replaceAll("") + tail;
            }
        }
        return key;
    }

    /**
     * The current tag is always first; after it come stored page tags that match it but are not
     * the same tag, in store order, with null entries skipped.
     */
    public List getMatchedPageTags(ElementBean currentTag) {
        List<ElementBean> matchedTags = new ArrayList<ElementBean>(1);
        matchedTags.add(currentTag);
        for (ElementBean tag : snapshotTags()) {
            if (tag == null || !"page".equals(tag.type)) {
                continue;
            }
            if (currentTag.isSame(tag)) {
                continue;
            }
            if (currentTag.matches(tag)) {
                matchedTags.add(tag);
                Logger.logDebug("CYData.TagStore", "=======================getMatchedPageTags: " + tag);
            }
        }
        return matchedTags;
    }

    public List getCurrentAppTags() {
        List<ElementBean> appTags = new ArrayList<ElementBean>();
        // Only tags whose source page name starts with "package::" are kept; for package com.demo,
        // "com.demo::MainActivity" becomes "MainActivity".
        final String currentAppPrefix = DeviceInfo.getInstance().getPackageName() + "::";
        for (ElementBean tag : snapshotTags()) {
            if (!tag.source.pageName.startsWith(currentAppPrefix)) {
                continue;
            }
            tag = tag.clone();
            final int appPrefixLength = currentAppPrefix.length();
            CollectConfig s = tag.source;
            CollectConfig t = tag.target;
            s.pageName = s.pageName.substring(appPrefixLength);
            if (!TextUtils.isEmpty(t.pageName)) {
                // The target name is cut by prefix length whenever it is at least that long,
                // without checking that it starts with the prefix.
                if (t.pageName.length() >= appPrefixLength) {
                    t.pageName = t.pageName.substring(appPrefixLength);
                }
            }
            //遗留Activity内容
            final int idx1 = s.pagePath.indexOf("::");
            if (idx1 > 0) {
                s.pagePath = s.pagePath.substring(idx1 + 2);
                // The target path is cut at the source's offset rather than at its own "::"; a
                // target no longer than that offset is kept whole.
                if (!TextUtils.isEmpty(t.pagePath) && t.pagePath.length() > idx1 + 2) {
                    t.pagePath = t.pagePath.substring(idx1 + 2);
                }
            }
            //去除路径前边activityName::内容
            if (!TextUtils.isEmpty(s.elementPath)) {
                final int idx2 = s.elementPath.indexOf("::") + 2;
                if (idx2 > 0) {
                    s.elementPath = s.elementPath.substring(idx2);
                    if (!TextUtils.isEmpty(t.elementPath) && t.elementPath.length() > idx2) {
                        t.elementPath = t.elementPath.substring(idx2);
                    }
                }
            }
            appTags.add(tag);
        }
        return appTags;
    }

    public void addTag(ElementBean tag) {
        synchronized (lock) {
            tags.add(tag);
        }
    }

    private List<ElementBean> snapshotTags() {
        synchronized (lock) {
            // Copying under the lock lets callers iterate without holding it and without a
            // ConcurrentModificationException from concurrent adds or removes.
            return new ArrayList<ElementBean>(tags);
        }
    }

    public ElementBean getOrCreatePageTag(String pageName, String pagePath,
                                          String pageLabel) {
        // A null label becomes "" so it matches stored tags whose mode is "", which
        // TextUtils.equals would not treat as equal to null.
        if (pageLabel == null) {
            pageLabel = "";
        }
        for (ElementBean tag : snapshotTags()) {
            if (!"page".equals(tag.type)) {
                continue;
            }
            if (!"Android".equalsIgnoreCase(tag.platform)) {
                continue;
            }
            if (TextUtils.equals(tag.source.pageName, pageName) && TextUtils.equals(tag.source.pagePath, pagePath) && TextUtils.equals(tag.source.targetMode, pageLabel)) {
                return tag;
            }
        }
        // The new tag is returned without being added, so repeated calls build separate objects
        // until a caller stores one with addTag.
        return createTag(pageName, "page", pagePath, null, 0, null, null, pageLabel, null, null);
    }

    public void removeTag(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (lock) {
                for (ElementBean tag : tags) {
                    // Only the first tag with this key is removed, and the method returns at once
                    // instead of continuing over the modified list; empty or null keys are
                    // ignored.
                    if (TextUtils.equals(key, tag.key)) {
                        tags.remove(tag);
                        return;
                    }
                }
            }
        }
    }

}
