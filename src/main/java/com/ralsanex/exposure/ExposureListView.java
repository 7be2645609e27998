/*
 * Tracks which ListView rows have been on screen and which were clicked, and uploads each as a
 * JSON report event. The view installs itself as its own scroll and item-click listener and
 * forwards each call to the listeners the app sets. Scroll callbacks record the visible window; on
 * an idle scroll state, or while the top row shows, collectExposureItems uses reflection to turn
 * rows into JSON keyed by content id. submitExposure drops ids already sent and reportExposure
 * uploads the rest; clicks go through buildItemData and reportClick, which skips ids already in
 * clickedKeys.
 */
package com.ralsanex.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.ralsanex.exposure.utils.ExposureConfig;
import com.ralsanex.exposure.utils.ExposureHelper;
import com.ralsanex.exposure.utils.ExposureLogger;
import com.ralsanex.exposure.utils.ExposureUploader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureListView extends ListView
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Listener the app sets through setScrollListener; each scroll callback is passed to it before
     * any exposure work.
     */
    private AbsListView.OnScrollListener scrollListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private PageChannelProvider pageChannelListener;


    /**
     * Content ids already sent as clicks, so each row is reported as clicked once per view
     * instance.
     */
    private ArrayList<String> clickedKeys = new ArrayList<>();
    /**
     * Maps the content id to the report JSON for every row already submitted as exposed; entries
     * are only added, never removed.
     */
    private Map<String, String> exposedItems = new HashMap<>();
    /**
     * Maps field names of the item class to report keys and is loaded in initialize from the class
     * named by the view's tag. It is also looked up with "content_id" to find the field that holds
     * the item's id. It stays null if loading failed, and then collectExposureItems returns null.
     */
    private Map<String, String> fieldKeys;

    /**
     * Set on each onScroll call together with visibleItemCount; the two give the visible window
     * read at collection time.
     */
    private volatile int firstVisibleItem;
    private volatile int visibleItemCount;
    /**
     * Position where the next collection pass starts; after each pass it is set to the first
     * visible row.
     */
    private volatile int lastExposedIndex;

    public ExposureListView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Both checks run from every constructor. Inflating the view before ExposureConfig.appId
        // is set, or without a tag, throws NullPointerException.
        if (TextUtils.isEmpty(ExposureConfig.appId)) {
            throw new NullPointerException("ExposureListView is not init");
        }
        if (getTag() == null) {
            throw new NullPointerException(
                    "ExposureListView in xml not set tag,tag\u2018s " +
                            "value is inflated on Activity's name or Fragment's name");
        }
        // The tag must be a String holding a fully qualified class name. If the cast or
        // Class.forName fails, the exception is only printed, fieldKeys stays null and the two
        // listener registrations below are skipped.
        try {
            fieldKeys = ExposureHelper.getFieldKeys(Class.forName((String) getTag()));
            setOnScrollListener(this);
            setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExposureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ExposureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private boolean isViewVisible() {
        // getLocalVisibleRect returns true when any part of the view is on screen. A list that is
        // hidden or scrolled out of its parent does not report from onScroll.
        return getLocalVisibleRect(new Rect());
    }

    private Map<String, String> collectExposureItems() {
        if (fieldKeys == null || fieldKeys.size() == 0) {
            return null;
        }
        Map<String, String> autoReportData = new HashMap<>();
        // Example: with lastExposedIndex 0, firstVisibleItem 3 and visibleItemCount 5, rows 0
        // through 7 are read and lastExposedIndex becomes 3. The next pass starts at 3, and any
        // ids repeated across passes are filtered out later by submitExposure.
        for (int i = lastExposedIndex; i < (firstVisibleItem + visibleItemCount); i++) {
            autoReportData.putAll(buildItemData(i, false));
        }
        lastExposedIndex = firstVisibleItem;
        return autoReportData;
    }

    @Override
    public void deferNotifyDataSetChanged() {
        super.deferNotifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is reported first and then forwarded to the app's listener. Both report steps
        // catch their own exceptions, so the forwarded call still runs.
        Log.e("ExposureListView", "clicked:" + position);
        reportClick(buildItemData(position, true));
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItemIndex, visibleCount, totalItemCount);
        }
        this.firstVisibleItem = firstVisibleItemIndex;
        this.visibleItemCount = visibleCount;
        ExposureLogger.log("ExposureListView", "isVisible:" + isViewVisible());
        // While the top row is visible, a pass runs on every scroll callback, so the first screen
        // is reported without waiting for the list to stop. Elsewhere, only the idle state in
        // onScrollStateChanged triggers a pass.
        if (firstVisibleItemIndex == 0 && isViewVisible()) {
            submitExposure(collectExposureItems());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        ExposureLogger.log("ExposureListView", "scrollState:" + scrollState);
        // Each time scrolling stops, rows from lastExposedIndex through the last visible row are
        // collected and submitted.
        if (scrollState == SCROLL_STATE_IDLE) {
            submitExposure(collectExposureItems());
        }
    }

    public void setExposurePageChannelListener(PageChannelProvider
                                                       pageChannelListener) {
        this.pageChannelListener = pageChannelListener;
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        // Super always receives this view, so click reporting stays installed. A real listener is
        // kept for forwarding; null or another ExposureListView leaves the stored listener
        // unchanged.
        super.setOnItemClickListener(this);
        if (onItemClickListener == null || onItemClickListener instanceof ExposureListView) {
            return;
        }
        this.itemClickListener = onItemClickListener;
    }

    @Override
    @Deprecated
    public void setOnScrollListener(OnScrollListener l) {
        // The argument is ignored and this view stays the scroll listener; the app passes its own
        // listener through setScrollListener instead.
        super.setOnScrollListener(this);
    }

    public void setScrollListener(OnScrollListener onScrollListenner) {
        this.scrollListener = onScrollListenner;
    }

    /**
     * The given map is edited in place: ids already sent are removed, new ones are recorded in
     * exposedItems, and only the remainder is uploaded. Example: given ids a and b where a was
     * sent earlier, only b is reported and added.
     */
    public synchronized void submitExposure(Map<String, String> autoReportData) {
        if (autoReportData == null || autoReportData.size() == 0) {
            return;
        }
        ArrayList<String> repeatKeys = new ArrayList<>();
        for (String key : autoReportData.keySet()) {
            if (exposedItems.containsKey(key)) {
                repeatKeys.add(key);
                continue;
            }
            exposedItems.put(key, autoReportData.get(key));
        }
        for (String key : repeatKeys) {
            autoReportData.remove(key);
        }
        reportExposure(autoReportData);
    }

    private void reportExposure(Map<String, String> autoReportData) {
        try {
            // Returns early when submitExposure has removed every entry as a repeat.
            if (autoReportData.size() == 0) {
                return;
            }
            String url = "http://stats.example/?site=bigdata&ctl=collect&act=expose";
            JSONArray paramsArray = new JSONArray();
            for (String key : autoReportData.keySet()) {
                String itemContent = autoReportData.get(key);
                // Rows with empty JSON are skipped. Every other row's JSON is parsed again and
                // given the page channel, a timestamp, the app id and the user flag, which falls
                // back to ExposureConfig.fallbackUserFlag when userFlag is empty.
                if (TextUtils.isEmpty(itemContent)) {
                    continue;
                }
                JSONObject params = new JSONObject(itemContent);
                String pageChannel;
                pageChannel = ExposureHelper.getPageChannel(pageChannelListener, fieldKeys);
                params.put("page_channel", pageChannel);
                params.put("expose_time", System.currentTimeMillis());
                params.put("channel_type", "app");
                params.put("device_type", "android");
                params.put("business_name", ExposureConfig.appId);
                params.put("app_id", ExposureConfig.appId);
                params.put("version", "1.0.0");
                params.put("user_flag", TextUtils.isEmpty(ExposureConfig.userFlag) ?
                        ExposureConfig.fallbackUserFlag : ExposureConfig.userFlag);
                ExposureLogger.log("ExposureListView", "exposureEventData:" +
                        params.toString());
                paramsArray.put(params);
            }
            // All rows go up together in one upload as a JSON array; on a parse or upload
            // exception the trace is printed and the whole batch is dropped.
            ExposureUploader.upload(url, paramsArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportClick(Map<String, String> clickReportData) {
        try {
            if (clickReportData.size() == 0) {
                return;
            }
            String url = "http://stats.example/?site=bigdata&ctl=collect&act=click";
            JSONArray paramsArray = new JSONArray();
            for (String key : clickReportData.keySet()) {
                // The loop stops at the first id already sent. buildItemData returns at most one
                // entry, so this blocks repeat reports of a clicked row.
                if (clickedKeys.contains(key)) {
                    break;
                }
                String itemContent = clickReportData.get(key);
                if (TextUtils.isEmpty(itemContent)) {
                    continue;
                }
                JSONObject params = new JSONObject(itemContent);
                String pageChannel;
                pageChannel = ExposureHelper.getPageChannel(pageChannelListener, fieldKeys);
                params.put("page_channel", pageChannel);
                params.put("click_time", System.currentTimeMillis());
                params.put("channel_type", "app");
                params.put("business_name", ExposureConfig.appId);
                params.put("app_id", ExposureConfig.appId);
                params.put("version", "1.0.0");
                params.put("user_flag", TextUtils.isEmpty(ExposureConfig.userFlag) ?
                        ExposureConfig.fallbackUserFlag : ExposureConfig.userFlag);
                ExposureLogger.log("ExposureListView", "exposureClickEventData:" +
                        params.toString());
                paramsArray.put(params);
                // The id is recorded only after its event is built, so a row whose JSON was empty
                // can still be reported on a later click.
                clickedKeys.add(key);
            }
            // Nothing is uploaded when every entry was skipped.
            if (paramsArray.length() != 0) {
                ExposureUploader.upload(url, paramsArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * @param index
     * @param isClick
     * @return content_id mapped to the item's report JSON
     */
    private Map<String, String> buildItemData(int index, boolean isClick) {
        // Reads the row object at index through getItemAtPosition and reflects over the fields its
        // own class declares; inherited fields are not seen. An empty map is returned for a null
        // row, a row with no id, or any exception, including one caused by a null fieldKeys.
        Map<String, String> result = new HashMap<>();
        try {
            Object itemData = getItemAtPosition(index);
            if (itemData == null) {
                return result;
            }
            JSONObject paramsObj = new JSONObject();

            Class clazz = itemData.getClass();
            Field[] fields = clazz.getDeclaredFields();
            String itemKey = "";
            for (Field field : fields) {
                if (field.isSynthetic()) {
                    continue;
                }
                if (!fieldKeys.containsKey(field.getName())) {
                    continue;
                }
                // The area key is written again for each matching field, always with the same
                // index, so it is present whenever at least one field matches.
                if (isClick) {
                    paramsObj.put("click_area", index);
                } else {
                    paramsObj.put("expose_area", index);
                }
                field.setAccessible(true);
                // setAccessible lets private fields be read. Each value is stored under the report
                // key that fieldKeys maps the field name to.
                paramsObj.put(fieldKeys.get(field.getName()), field.get(itemData));
                // The field whose name equals fieldKeys.get("content_id") supplies the map key,
                // and its value must be a String or the cast throws. Example: if that lookup gives
                // articleId and the row's articleId is a1, the result maps a1 to the row JSON.
                if (field.getName().equals(fieldKeys.get("content_id"))) {
                    itemKey = (String) field.get(itemData);
                }
            }
            // Rows with no id produce no entry at all.
            if (!TextUtils.isEmpty(itemKey)) {
                result.put(itemKey, paramsObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
