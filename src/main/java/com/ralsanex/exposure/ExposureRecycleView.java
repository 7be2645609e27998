/*
 * Applies the same exposure and click reporting to a RecyclerView, with three triggers for
 * exposure. They are a scroll listener that records the first and last visible positions from a
 * LinearLayoutManager, a scroll-state change to idle, and a data observer on the current adapter.
 * Each trigger runs collectExposureItems, which uses reflection on items from the
 * ExposureDataProvider list to build JSON keyed by content id for positions lastExposedPosition
 * through lastVisiblePosition. submitExposure drops ids already sent, and reportExposure uploads
 * the rest. An ExposureGestureListener catches taps; its callback maps the tapped child to its
 * adapter position and reports the click through buildItemData and reportClick.
 */
package com.ralsanex.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsanex.exposure.utils.ExposureConfig;
import com.ralsanex.exposure.utils.ExposureDataProvider;
import com.ralsanex.exposure.utils.ExposureHelper;
import com.ralsanex.exposure.utils.ExposureItemCallback;
import com.ralsanex.exposure.utils.ExposureLogger;
import com.ralsanex.exposure.utils.ExposureUploader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureRecycleView extends RecyclerView {

    /**
     * Supplies the item list that buildItemData reads by adapter position. While it is unset,
     * every lookup throws inside the catch and nothing is reported.
     */
    private ExposureDataProvider dataListener;
    private PageChannelProvider pageChannelListener;
    private ExposureItemCallback touchCallback;

    /**
     * Maps each content id already submitted as exposed to its JSON; submitExposure checks it to
     * drop repeats.
     */
    private Map<String, String> exposedItems = new HashMap<>();
    private ArrayList<String> clickedKeys = new ArrayList<>();
    /**
     * Maps item field names to report keys, loaded from the class named by the tag; it is null if
     * loading failed.
     */
    private Map<String, String> fieldKeys;

    private volatile int lastVisiblePosition;
    private volatile int firstVisiblePosition;
    private volatile int lastExposedPosition;

    /**
     * Refreshed from the RecyclerView on each onScrolled call.
     */
    private LayoutManager layoutManager;

    /**
     * The adapter that currently carries exposureObserver, kept so the observer can be
     * unregistered when the adapter changes.
     */
    private Adapter observedAdapter;

    /**
     * Only the full onChanged notification triggers a pass, because AdapterDataObserver's range
     * notifications do nothing by default. Before any scroll both positions are 0, so a data
     * change at that point collects position 0 only.
     */
    private final RecyclerView.AdapterDataObserver exposureObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    submitExposure(collectExposureItems());
                }
            };

    public ExposureRecycleView(Context context) {
        super(context);
        initialize(context);
    }

    public ExposureRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ExposureRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so it never stays registered on
        // an adapter this view no longer shows; a null adapter just removes it.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(exposureObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter == null) {
            return;
        }
        adapter.registerAdapterDataObserver(exposureObserver);
        observedAdapter = adapter;
    }

    public void setExposureDataListener(ExposureDataProvider exposureDataListener) {
        this.dataListener = exposureDataListener;
    }

    public void setExposurePageChannelListener(PageChannelProvider pageChannelListener) {
        this.pageChannelListener = pageChannelListener;
    }

    private void reportClick(Map<String, String> clickReportData) {
        try {
            if (clickReportData.size() == 0) {
                return;
            }
            String url = "http://stats.example/?site=bigdata&ctl=collect&act=click";
            JSONArray paramsArray = new JSONArray();
            for (String key : clickReportData.keySet()) {
                // Stops at the first id already clicked. The map holds at most one entry, so this
                // blocks repeat click reports for a row.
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
                paramsArray.put(params);
                ExposureLogger.log("ExposureListView", "exposureClickEventData:" +
                        params.toString());
                // The id is recorded after the event is built, so rows with empty content are not
                // marked as clicked.
                clickedKeys.add(key);
            }
            if (paramsArray.length() != 0) {
                ExposureUploader.upload(url, paramsArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the view, like submitExposure, so reading the range and updating
     * lastExposedPosition happen as one step.
     */
    private synchronized Map<String, String> collectExposureItems() {
        if (fieldKeys == null || fieldKeys.size() == 0) {
            return null;
        }
        Map<String, String> autoReportData = new HashMap<>();
        // The range includes the last visible position. Example: with lastExposedPosition 0, first
        // visible 2 and last visible 6, positions 0 to 6 are read and lastExposedPosition becomes
        // 2. When nothing shows, findLastVisibleItemPosition gives -1 and the loop reads nothing.
        for (int i = lastExposedPosition; i <= lastVisiblePosition; i++) {
            autoReportData.putAll(buildItemData(i, false));
        }
        lastExposedPosition = firstVisiblePosition;
        return autoReportData;
    }

    private void initialize(Context context) {
        // Inflation fails with NullPointerException unless ExposureConfig.appId is set and a tag
        // is present.
        if (TextUtils.isEmpty(ExposureConfig.appId)) {
            throw new NullPointerException("ExposureRecycleView is not init");
        }
        if (getTag() == null) {
            throw new NullPointerException(
                    "ExposureRecycleView in xml not set tag,tag\u2018s " +
                            "value is inflated on Activity's name or Fragment's name");
        }
        // The tag names the class whose field keys are loaded. If loading throws, the exception is
        // printed and the touch listener is not added. The scroll listener below is still added,
        // and it collects nothing because fieldKeys is null.
        try {
            fieldKeys = ExposureHelper.getFieldKeys(Class.forName((String) getTag()));
            addOnItemTouchListener(new ExposureGestureListener(this, new ExposureItemCallback() {
                @Override
                public void onItemClick(View view) {
                    // The app's callback runs first; then the tapped child's adapter position is
                    // reported as a click.
                    if (touchCallback != null) {
                        touchCallback.onItemClick(view);
                    }
                    // getChildAdapterPosition gives NO_POSITION (-1) for a child without a current
                    // position. The lookup in buildItemData then throws into its catch and returns
                    // an empty map, so no click is sent.
                    int index = getChildAdapterPosition(view);
                    reportClick(buildItemData(index, true));
                }

                @Override
                public void onItemLongClick(View view) {
                    if (touchCallback != null) {
                        touchCallback.onItemLongClick(view);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                Log.e("ExposureRecycleView", "onScrolled dx:" + dx);
                // Positions are updated only for LinearLayoutManager and its subclasses; with any
                // other layout manager they keep their last values.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager ll = (LinearLayoutManager) layoutManager;
                    lastVisiblePosition = ll.findLastVisibleItemPosition();
                    firstVisiblePosition = ll.findFirstVisibleItemPosition();
                    ExposureLogger.log("ExposureListView", "isVisible:" + isViewVisible());
                    // While the top of the list is visible, a pass runs on every scroll callback,
                    // so the first screen reports without waiting for idle.
                    if (firstVisiblePosition == 0 && isViewVisible()) {
                        submitExposure(collectExposureItems());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling stops, a pass covers everything from lastExposedPosition to
                // the current last visible position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    submitExposure(collectExposureItems());
                }
            }
        });
    }

    private boolean isViewVisible() {
        return getLocalVisibleRect(new Rect());
    }

    /**
     * Ignores a null or empty map. Otherwise it edits the map in place: ids already in
     * exposedItems are removed, new ones are recorded, and only what remains is uploaded.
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
            if (autoReportData.size() == 0) {
                return;
            }
            String url = "http://stats.example/?site=bigdata&ctl=collect&act=expose";
            JSONArray paramsArray = new JSONArray();
            for (String key : autoReportData.keySet()) {
                String itemContent = autoReportData.get(key);
                // Each row with non-empty JSON gets the page channel, a timestamp and the app
                // fields. user_flag falls back to ExposureConfig.fallbackUserFlag when userFlag is
                // empty.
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
                ExposureLogger.log("ExposureRecycleView", "exposureEventData:" +
                        params.toString());
                paramsArray.put(params);

            }
            // One upload carries the whole array; if anything throws, the trace is printed and the
            // batch is lost.
            ExposureUploader.upload(url, paramsArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the item at index from dataListener's list and reflects over the fields that fieldKeys
     * names. It returns one entry mapping the item's content id to its JSON, or an empty map when
     * the item is null, no id is found or anything throws.
     */
    private Map<String, String> buildItemData(int index, boolean isClick) {
        Map<String, String> result = new HashMap<>();
        try {
            // The size check covers indexes past the end of the list; a negative index reaches get
            // and throws into the catch.
            if (dataListener.getData() == null || dataListener.getData().size() <= index) {
                return result;
            }
            Object itemData = dataListener.getData().get(index);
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
                if (isClick) {
                    paramsObj.put("click_area", index);
                } else {
                    paramsObj.put("expose_area", index);
                }
                // setAccessible lets private fields be read. Each value goes into the JSON under
                // the report key that fieldKeys maps the field name to.
                field.setAccessible(true);
                paramsObj.put(fieldKeys.get(field.getName()), field.get(itemData));
                // Example: if fieldKeys.get("content_id") is articleId and the item's articleId
                // field holds a1, the entry maps a1 to the JSON. That field is reached only if it
                // is also a key of fieldKeys, and a non-String value throws into the catch.
                if (field.getName().equals(fieldKeys.get("content_id"))) {
                    itemKey = (String) field.get(itemData);
                }
            }
            // Items without an id produce no entry, so they are never exposed or clicked in
            // reports.
            if (!TextUtils.isEmpty(itemKey)) {
                result.put(itemKey, paramsObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
