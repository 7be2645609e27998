package com.widget;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The FollowViews on screen, by the id of the company each shows. A view is held weakly, so one
 * that is never unregistered doesn't stay in memory.
 */
public class FollowStateRegistry {
    private static final FollowStateRegistry INSTANCE = new FollowStateRegistry();
    private final Map<String, Set<FollowView>> views = new HashMap<>();

    public static FollowStateRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String companyId, FollowView view) {
        if (companyId == null) return;
        Set<FollowView> set = views.get(companyId);
        if (set == null) {
            set = Collections.newSetFromMap(new WeakHashMap<>());
            views.put(companyId, set);
        }
        set.add(view);
    }

    public void unregister(String companyId, FollowView view) {
        Set<FollowView> set = companyId == null ? null : views.get(companyId);
        if (set == null) return;
        set.remove(view);
        if (set.isEmpty()) views.remove(companyId);
    }
}
