/*
 * Collects exposure data for the view tree under a root view. getLayout finds the group from
 * rootView through ViewRoots. collect hands the groups to the ExposureCollector, walks the group's
 * first child through CollectRegistry with hookName and that collector, then wraps the first entry
 * of results, if there is one, in a single ExposureRecord.
 */
package com.prilania.cysdk.collection;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import analytics.lib.core.collect.ExposureCollector;
import analytics.lib.core.collect.ExposureRecord;
import app.ui.view.collect.CollectListener;
import app.ui.view.util.ViewRoots;
import com.prilania.cysdk.beans.ViewInfo;

public class ViewHooker {

    private View rootView;
    private final String hookName;

    public ViewHooker(String writeKey, long refreshInterval, View rootView, String hookName) {
        new SparseArray<>();

        this.callback = new ExposureCollector(this);
        this.rootView = rootView;
        this.hookName = hookName;
    }

    private List<ViewInfo> results;

    /**
     * Synchronized because results is replaced on each call and read afterwards. With no layout or
     * no entries it returns an empty list, and it never returns more than one record.
     */
    public synchronized List<ExposureRecord> collect(int[] groups) {
        results = new ArrayList<>();
        FrameLayout parent = getLayout();
        if (parent != null) {
            if (callback instanceof ExposureCollector) {
                ((ExposureCollector) callback).collect(groups);
            }
            CollectRegistry.collectView(parent.getChildAt(0), hookName, callback);
        }
        ArrayList events = new ArrayList<>(2);
        if (results.size() > 0) {
            ViewInfo info = results.get(0);
            ExposureRecord event = ExposureRecord.create();
            event.info = info;
            events.add(event);
        }
        return events;
    }

    private CollectListener callback;


    /**
     * Returns null when there is no root view; collect uses the returned group as a FrameLayout.
     */
    public HViewGroup getLayout() {
        if (rootView != null) {
            return ViewRoots.findHViewGroup(rootView);
        }
        return null;
    }


    public List<ViewInfo> getResults() {
        return results;
    }

}
