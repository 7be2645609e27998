/*
 * Collects a view tree recursively, one item per view, and builds a path string and text content
 * for each view. collect() first asks the listener and the exclusion tag, then resolves the class
 * name, index, paths and text, and reports clickable nodes to the listener. It then creates one
 * child item per child view, passing its own paths, state and flags down through the constructor.
 * Class names are shared across items through a static LRU cache. toJson(), buildInfo() and
 * computeHashes() read xPath and content, so they give useful results only after collect() has run
 * on the item.
 */
package com.prilania.cysdk.collection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.view.collect.CollectListener;
import app.ui.view.collect.NodeInfo;
import app.ui.view.util.DensityUtil;

import com.prilania.cysdk.beans.ScreenshotParcelable;
import com.prilania.cysdk.beans.ViewInfo;
import com.prilania.cysdk.beans.ViewTag;
import com.prilania.cysdk.circle.DisplayScale;
import com.prilania.cysdk.utils.IdUtils;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.Md5Utils;
import com.prilania.cysdk.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class to store information about views, and analyze their hierarchical
 * relationship with their parents and children for easier processing.
 */
public class CollectItem {
    /**
     * Upper bound on the number of view classes whose simple names are kept in classNameCache.
     */
    private static final int CACHE_SIZE = 100;
    public View view;
    /**
     * True when the root view of this walk sits at screen position (0,0); passed unchanged from
     * parent to child and used when measuring visible bounds in toJson().
     */
    public boolean atOrigin; // 坐标是不是出现(0,0)
    /**
     * Holds 0, 1 or 2 as assigned in collectChildren: 2 for pressed and clickable or pressed
     * content, 1 for collectable, 0 otherwise; values are inherited when no rule applies.
     */
    public int childState; // 节点的点击能力
    /**
     * Position within a list or pager container, or -1 when the item is not a list row; toJson()
     * writes it only when it is above -1.
     */
    public int listIndex = -1;
    /**
     * Raw child position inside the parent ViewGroup as given by the constructor; updateIndex()
     * turns it into childIndex.
     */
    private int siblingIndex; // 相对父View的索引
    public boolean inAdapterView;
    /**
     * Set for children of a button-like view or of any item already carrying the flag; toJson()
     * uses it to decide isContainer.
     */
    public boolean hasText;
    public boolean tagged = false;
    public String xPath; // 当前View的路径
    public String parentXPath; // 上一个的路径
    /**
     * MD5 of xPath alone, filled by computeHashes().
     */
    public String hashedPath; // 当前的hash路径
    /**
     * MD5 of xPath joined with the content, filled by computeHashes().
     */
    public String hashedXPath; // hash路径
    public String pathSuffix;
    /**
     * Chain of MD5 segments, one per ancestor path, each followed by a slash; appendPath() extends
     * it.
     */
    public String parentPath;
    public String className;
    /**
     * When set, toJson() clips the visible bounds to this rectangle and drops the item if they do
     * not overlap.
     */
    public Rect clipRect;
    /**
     * Index used in the path, after updateIndex() and possibly remapped by a ViewTag in
     * buildXPath().
     */
    public int childIndex;
    public NodeInfo callback;
    /**
     * -1 marks the hash as not yet computed; see hashCode().
     */
    private int cachedHash = -1;
    public String imageUrl;
    public String content;
    public String fallbackText;
    public ScreenshotParcelable screenshot;
    public boolean visited = false;
    CollectListener listener = null;

    /**
     * Maps a view class to its simple name so getSimpleName() runs once per class while it stays
     * among the 100 most recent entries.
     */
    @SuppressLint("NewApi")
    private static LruCache<Class, String> classNameCache = new LruCache<Class, String>(
        CACHE_SIZE);

    public CollectItem() {
    }

    /**
     * Construct an CollectItem
     *
     * @param view           the view to collect
     * @param childIndex     the index of child in containing parent
     * @param listIndex      as property of list, the index of view in list (-1 if not list children)
     * @param childState     the collectable state of child
     * @param inAdapterView  whether runs in adapterview
     * @param atOrigin       whether the view is located at the screen origin
     * @param hasText        flag inherited from the parent items
     * @param tagged         whether the view has been marked by a tag
     * @param parentXPath    the parent path of the view
     * @param containerXPath the path of the view
     * @param indexedXPath   the path suffix of the view
     * @param parentPath     the hashed path till current view
     * @param listener       the listener
     */
    public CollectItem(final View view, final int childIndex, final int listIndex, final int childState,
                       final boolean inAdapterView, final boolean atOrigin, final boolean hasText, final boolean tagged, final String parentXPath, final String containerXPath, final String indexedXPath, final String parentPath,
                       final CollectListener listener) {
        this.view = view;
        this.listIndex = listIndex;
        this.childState = childState;
        this.atOrigin = atOrigin;
        // The childIndex argument is stored as siblingIndex; the childIndex field is only set
        // later by updateIndex().
        this.siblingIndex = childIndex;
        this.inAdapterView = inAdapterView;
        this.hasText = hasText;
        this.tagged = tagged;
        // containerXPath becomes xPath and indexedXPath becomes pathSuffix, so a child starts with
        // its parent's finished paths and buildXPath() extends them.
        this.xPath = containerXPath;
        this.parentXPath = parentXPath;
        this.pathSuffix = indexedXPath;
        this.parentPath = parentPath;
        this.listener = listener;
    }

    /**
     * Drops what circle mode put on the item: its place in the screenshot, its node info and its
     * visited mark.
     */
    public void reset() {
        screenshot = null;
        callback = null;
        visited = false;
    }

    public void setListener(final CollectListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the view node and and collects its child views recursively.
     */
    public void collect() {
        // The listener can veto a view before any work is done; a vetoed or excluded view also
        // skips its whole subtree.
        if (!this.listener.shouldCollect(this))
            return;
        if (isExcluded())
            return;
        // The order matters: buildXPath() reads className and childIndex, so the class name and
        // index must be resolved before the path is built.
        resolveClassName();
        updateIndex();
        buildXPath();
        resolveText();
        if (isClickableNode()) {
            this.listener.onClickableItem(this);
        }
        // Web views are treated as leaves, so their internal children are never walked.
        if (ScrollableViewDetector.isWebView(this.view)) {
            return;
        }
        collectChildren(); // 展开所有子View
    }

    @SuppressLint("NewApi")
    private void resolveClassName() {
        // Runs only once per item; a cache miss on a class also registers that class with
        // ScrollableViewDetector.
        if (className == null) {
            final Class<? extends View> viewClass = view.getClass();
            className = classNameCache.get(viewClass);
            if (TextUtils.isEmpty(className)) {
                className = viewClass.getSimpleName();
                // Anonymous classes have an empty simple name, so they get a fixed placeholder
                // name instead.
                if (TextUtils.isEmpty(className))
                    className = "Anonymous";
                classNameCache.put(viewClass, className);
                ScrollableViewDetector.initRecyclerLayoutManager(viewClass, className);
            }
        }
    }

    /**
     * Returns the parent path without a trailing slash.
     *
     * @return
     */
    public String getParentPath() {
        // Strips at most one trailing slash, e.g. "a1/b2/" becomes "a1/b2"; a null or empty
        // parentPath gives "".
        if (StringUtils.isEmpty(this.parentPath))
            return "";
        int index = this.parentPath.lastIndexOf("/");
        if (index == this.parentPath.length() - 1) {
            return this.parentPath.substring(0, index);
        } else {
            return this.parentPath;
        }
    }

    /**
     * Returns the parent XPath
     *
     * @return
     */
    public String getParentXPath() {
        return parentXPath;
    }

    public String getContent() {
        return content;
    }

    /**
     * Creates items for the child views and collects them. The state of each child is derived
     * from the pressed and clickable flags of the child and of this view.
     */
    public void collectChildren() {
        // Only ViewGroups have children; other views end the recursion here.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) view;
        boolean parentPressed = parent.isPressed();;
        boolean parentClickable = parent.isClickable();;
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Starts from this item's state so that a child matching no rule below keeps it.
            int childState = this.childState;// inherit
            if (child == null) {
                return;
            }
            boolean childPressed = child.isPressed();
            boolean childClickable = child.isClickable();

            if (childPressed && childClickable) {
                childState = 2; // pressed and clickable
            } else if (childClickable) {
                childState = 0; // clickable but not pressed
            } else if (parentPressed && parentClickable) {
                if (ScrollableViewDetector.isViewPager(parent)) {
                    childState = i == ((ViewPager) parent).getCurrentItem() ? 2 : 0;
                } else if (parent instanceof AbsListView) {
                    childState = getMotionPosition((AbsListView) parent) == i ? 2 : 0;
                }
            } else if (this.childState > 0) {
                // Under a collectable or pressed parent, a TextView with text or any ImageView
                // becomes 2 and other views become 1.
                childState = ((child instanceof TextView) && !TextUtils.isEmpty(((TextView) child).getText())) || child instanceof ImageView ? 2 : 1; // pressed: 2; collectable: 1
            }
            // Children are flagged as in an adapter view once any ancestor is a list, pager or
            // RecyclerView, and the parent's finished paths and parentPath are passed down.
            CollectItem item = new CollectItem(child, i, this.listIndex, childState, this.inAdapterView || isContainerView(this.view), this.atOrigin,
                    this.hasText || DensityUtil.isButtonLike(this.view), tagged, this.parentXPath, this.xPath, this.pathSuffix, parentPath,
                    this.listener);
            DensityUtil.isButtonLike(this.view);
            item.setPath(parentXPath);
            // Children inherit the parent's imageUrl, which resolveText() uses as content for
            // image and web views.
            item.imageUrl = imageUrl;
            item.collect();
        }
    }

    /**
     * True for AbsListView, a ViewPager, or a view of the RecyclerView class once
     * ScrollableViewDetector has loaded it.
     */
    public static boolean isContainerView(View view) {
        return view instanceof AbsListView || ScrollableViewDetector.isViewPager(view) ||
                (ScrollableViewDetector.layoutManagerReady && (view.getClass().equals(ScrollableViewDetector.recyclerViewClass)));
    }

    private static int getMotionPosition(AbsListView parent) {
        try {
            // Reads AbsListView's hidden mMotionPosition through reflection and converts it to a
            // child index, e.g. motion position 12 with first visible position 10 gives child 2.
            Class<?> clss = Class.forName("android.widget.AbsListView");
            Field motionPositionField = clss.getDeclaredField("mMotionPosition");
            motionPositionField.setAccessible(true);
            final int motionPosition = motionPositionField.getInt(parent);
            return motionPosition - parent.getFirstVisiblePosition();
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (ClassNotFoundException e) {
        }
        // -1 on any reflection failure, which never equals a loop index, so no row gets state 2.
        return -1;
    }

    /**
     * Resolves the text content of the view.
     */
    private void resolveText() {
        String contStr = "";
        // For an EditText the hint is used as content, not the typed text.
        if (view instanceof EditText) {
            // hint: parse this as text
            CharSequence hint = ((EditText) view).getHint();
            contStr = !TextUtils.isEmpty(hint) ? hint.toString() : "";
        } //
        else if (view instanceof TextView) {
            String viewText = ((TextView) view).getText() != null ? ((TextView) view).getText().toString() : "";
            contStr = viewText;
        } //
        else if (view instanceof ImageView && !TextUtils.isEmpty(this.imageUrl)) {
            contStr = this.imageUrl;
        } //
        else if (view instanceof WebView) {
            contStr = this.imageUrl;
        } //
        else if (ScrollableViewDetector.isWebView(view)) {
            Logger.logInfo("", "暂时不支持");
        } //
        else if (view instanceof ImageView) {
            contStr = "";
        }
        // Empty content falls back first to the content description, then to fallbackText, before
        // being normalized and trimmed.
        if (TextUtils.isEmpty(contStr) && view.getContentDescription() != null) {
            contStr = view.getContentDescription().toString();
        }
        if (TextUtils.isEmpty(contStr) && !TextUtils.isEmpty(fallbackText)) {
            contStr = fallbackText;
        }
        content = StringUtils.trimWhitespace(StringUtils.normalize(contStr));
    }

    /**
     * Returns whether or not the impress item is a clickable node: a clickable view, a text, image or
     * web view, or a direct child of a list.
     */
    private boolean isClickableNode() {
        return view.isClickable() || (view instanceof TextView) || (view instanceof ImageView) || ((view instanceof WebView) || ScrollableViewDetector.isWebView(view)) || (view.getParent() != null && view.getParent() instanceof AbsListView);
    }

    @TargetApi(11)
    private synchronized boolean isVisible() {
        // Visible means VISIBLE state, nonzero width and height, and alpha above zero.
        boolean visible = this.view != null && this.view.getVisibility() == View.VISIBLE && this.view.getWidth() > 0 && this.view.getHeight() > 0;
        visible = visible && this.view.getAlpha() > 0f;
        return visible;
    }

    private String truncate(String def) {
        // Keeps at most the first 50 characters; null and empty strings are returned unchanged.
        return !TextUtils.isEmpty(def) && def.length() > 50 ? def.substring(0, 50) : def;
    }

    private void updateIndex() {
        // Falls back to the raw sibling index for ordinary parents and when the reflective
        // RecyclerView lookup throws.
        int index = siblingIndex;
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (ScrollableViewDetector.isViewPager(parent)) {
                // Inside a ViewPager the index is the pager's current item, not the child
                // position.
                index = ((ViewPager) parent).getCurrentItem();
            } else if (parent instanceof AbsListView) {
                // Inside an AbsListView the visible child position is shifted to the adapter
                // position, e.g. sibling 2 with first visible position 10 gives 12.
                index = siblingIndex + ((AbsListView) parent).getFirstVisiblePosition();
            } else if (ScrollableViewDetector.layoutManagerReady && parent.getClass().equals(ScrollableViewDetector.recyclerViewClass)) {
                try {
                    // For a RecyclerView parent the position comes from the child-position method
                    // that ScrollableViewDetector looked up by reflection.
                    index = (Integer) ScrollableViewDetector.getChildPositionMethod.invoke(parent, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        childIndex = index;
    }

    private void buildXPath() {
        // prefix is the parent's indexed path and suffix the parent's xPath; each branch below
        // appends a "Class[index]" segment to them.
        String prefix = parentXPath;
        String suffix = xPath;
        Object value = view.getTag(84159243);
        // A view carrying a tag under this key gets its path from the tag value: parentXPath
        // restarts at "/value" and no ID or parentPath segment is appended.
        if (value != null) {
            parentXPath = "/" + value;
            xPath += "/" + value;
        } else {
            String className = getClassName();
            ViewParent parent = view.getParent();
            // A view with no View parent, such as a window root, uses its raw child index.
            if (parent == null || !(parent instanceof View)) {
                parentXPath = prefix + "/" + className + "[" + childIndex + "]";
                xPath = suffix + "/" + className + "[" + childIndex + "]";
            } else if (parent instanceof ExpandableListView) {
                ExpandableListView elv = (ExpandableListView) parent;
                // childIndex here is already the adapter position from updateIndex(), so it can be
                // mapped to a packed group/child position.
                long flatPosition = ((ExpandableListView) view.getParent()).getExpandableListPosition(childIndex);
                int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
                // header or footer rows have no packed position
                if (ExpandableListView.getPackedPositionType(flatPosition) == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
                    this.inAdapterView = false;
                    if (childIndex < elv.getHeaderViewsCount()) {
                        parentXPath = prefix + "/ELH[" + childIndex + "]/" + className + "[0]";
                        xPath = suffix + "/ELH[" + childIndex + "]/" + className + "[0]";
                    } else {
                        // Footer index counts from the first footer, e.g. count 10 with 2 footers
                        // and childIndex 9 gives ELF[1].
                        int feIndex = childIndex - (elv.getCount() - elv.getFooterViewsCount());
                        parentXPath = prefix + "/ELF[" + feIndex + "]/" + className + "[0]";
                        xPath = suffix + "/ELF[" + feIndex + "]/" + className + "[0]";
                    }
                } else {
                    int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);
                    if (childPosition != -1) {
                        listIndex = childPosition;
                        parentXPath = prefix + "/ELVG[" + groupPosition + "]/ELVC[" + childPosition + "]/" + className + "[0]";
                        // xPath replaces the child position with "-" so that all children of every
                        // group share one path, while parentXPath keeps the exact group and child
                        // positions.
                        xPath = prefix + "/ELVG[" + groupPosition + "]/ELVC[-]/" + className + "[0]";
                    } else { //group
                        listIndex = groupPosition;
                        parentXPath = prefix + "/ELVG[" + groupPosition + "]/" + className + "[0]";
                        // For group rows xPath also drops the group position, so all group headers
                        // share one path.
                        xPath = prefix + "/ELVG[-]/" + className + "[0]";
                    }
                }
            } else if (isContainerView((View) parent)) {
                Object def = ((View) parent).getTag(84159238);
                if (def != null && def instanceof ViewTag) {
                    ViewTag vt = (ViewTag) def;
                    // A ViewTag on the container can remap the visible index before it becomes the
                    // list index.
                    childIndex = vt.mapIndex(childIndex);
                    truncate((String) ((List) vt.items).get(childIndex));
                }
                listIndex = childIndex;
                parentXPath = prefix + "/" + className + "[" + listIndex + "]";
                // Container children use the indexed prefix for both paths, so the row index is
                // part of xPath too, e.g. "MainWindow/ListView[0]" plus child 3 gives
                // ".../ListView[0]/LinearLayout[3]".
                xPath = prefix + "/" + className + "[" + listIndex + "]";
            } else {
                parentXPath = prefix + "/" + className + "[" + childIndex + "]";
                xPath = suffix + "/" + className + "[" + childIndex + "]";
            }
            // append ID
            if (SdkSettings.defaultFlag) {
                // When enabled, a resolved ID name is added as a "#id" suffix to both paths.
                String viewId = IdUtils.resolveIdName(view, tagged);
                if (viewId != null) {
                    bindHid(viewId);
                }
            }
            // Extends parentPath with the MD5 of the finished xPath so that children inherit the
            // chain.
            appendPath(view);
        }
    }

    private String getClassName() {
        return className;
    }


    private void bindHid(final String viewId) {
        // The tagged flag set here is passed on to children through collectChildren.
        if (view.getTag(84159240) != null)
            tagged = true;
        parentXPath += "#" + viewId;
        xPath += "#" + viewId;
    }

    /**
     * 过滤
     *
     * @return
     */
    private boolean isExcluded() {
        // A ViewTag with flag 1 excludes the view; collect() then skips the view and all of its
        // children.
        Object tag = view.getTag(84159238);
        if (tag != null && tag instanceof ViewTag) {
            ViewTag flag = (ViewTag) tag;
            if (flag.flag == 1) {
                return true;
            }
        }
        return false;
    }

    private ActivityMonitor getSingleton() {
        return ActivityMonitor.getInstance();
    }

    /**
     * Returns the hash of the XPath.
     *
     * @return the hashed path
     */
    public String getHashedPath() {
        return this.hashedPath;
    }

    public String getHashedXPath() {
        return this.hashedXPath;
    }

    @Override
    public boolean equals(final Object object) {
        // Two items are equal whenever their hash codes match, so items with different content,
        // path and index can compare equal on a hash collision.
        if (object == null || !(object instanceof CollectItem))
            return false;
        // using hash code as proxy
        return object.hashCode() == hashCode();
    }

    // return whether it is in the visible area
    public boolean isVisibleNode() {
        return isVisible() && !isExcluded();
    }

    /**
     * Returns the Json object representing current view.
     *
     * @return
     */
    public JSONObject toJson() {
        View visibleView = view;
        JSONObject data = new JSONObject();
        try {
            data.put("xpath", xPath);
            // The list index is written as a string and only for list rows.
            if (this.listIndex > -1) {
                data.put("index", String.valueOf(this.listIndex));
            }
            Rect r = new Rect();
            double scale = DisplayScale.getScale();
            // Bounds come from DensityUtil and are then scaled by DisplayScale so they match the
            // display scale factor.
            DensityUtil.getVisibleBounds(visibleView, r, this.atOrigin);
            if (this.clipRect != null) {
                boolean intersect = r.intersect(this.clipRect);
                if (!intersect)
                    return null; // ignore
            }
            data.put("left", r.left * scale);
            data.put("top", r.top * scale);
            data.put("width", r.width() * scale);
            data.put("height", r.height() * scale);
            boolean button = DensityUtil.isButtonLike(visibleView);
            // A node counts as a container when it is button-like, or when it has content and no
            // button-like ancestor.
            boolean isContainer = button || (!hasText && !TextUtils.isEmpty(this.content));
            data.put("isContainer", isContainer);
            data.put("nodeType", button ? "button" : "text");
            data.put("parentXPath", this.parentXPath == null ? "" : this.parentXPath);
            // put the content
            if (!TextUtils.isEmpty(this.content)) {
                data.put("content", this.content);
            }
            return data;
        } catch (JSONException e) {
            Logger.logDebug("CYIO.ViewNode", "generate impress view error", e);
        }
        return null;
    }

    /**
     * 获取矩阵信息 - ViewInfo
     *
     * @return 矩阵信息
     */
    public ViewInfo buildInfo() {
        View visibleView = view;
        ViewInfo info = new ViewInfo();
        // Hashes are recomputed here so that the info reflects the current xPath and content.
        computeHashes();
        info.setHashedXPath(getHashedXPath());
        // Coordinates come from the shared SdkSettings.tmpLocation and are 0 when it is unset.
        info.setX(SdkSettings.tmpLocation == null ? 0 : SdkSettings.tmpLocation[0]);
        info.setY(SdkSettings.tmpLocation == null ? 0 : SdkSettings.tmpLocation[1]);
        info.setParentXPath(this.parentXPath);
        info.setContent(this.content);
        info.setParentPath(this.getParentPath());
        info.setViewType(DensityUtil.getViewType(visibleView));
        info.setActivityName(getSingleton().getCurrentActivity() != null ? getSingleton().getCurrentActivity().getClass().getName() : "");
        return info;
    }

    public void computeHashes() {
        Logger.logInfo("", "=================================xpath=" + this.xPath + "-------content=" + this.content);
        // Content is joined with an underscore only when present, e.g. xPath
        // "MainWindow/TextView[0]" with content "OK" hashes "MainWindow/TextView[0]_OK".
        this.hashedXPath = Md5Utils.md5(this.xPath + (!StringUtils.isEmpty(this.content) ? "_" + this.content : ""));
        this.hashedPath = Md5Utils.md5(this.xPath);
    }

    public String getXPath() {
        return this.xPath;
    }

    public void setPath(final String base) {
    }

    protected void appendPath(final View child) {
        parentPath = parentPath + Md5Utils.md5(xPath) + "/";
    }

    @Override
    public int hashCode() {
        // The hash is computed once from content, xPath and listIndex; later changes to those
        // fields do not change it, and a result of exactly -1 is computed again on each call.
        if (cachedHash == -1) {
            int result = 17;
            result = 31 * result + (content != null ? content.hashCode() : 0);
            result = 31 * result + (xPath != null ? xPath.hashCode() : 0);
            result = 31 * result + listIndex;
            cachedHash = result;
        }
        return cachedHash;
    }
}
