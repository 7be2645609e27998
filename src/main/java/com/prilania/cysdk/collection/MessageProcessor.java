/*
 * Dispatches each bus event by its runtime type. Tasks and runnables run; click and error records
 * and a first ad load result go to LogUploader; a start-upload request sends the stored logs; an
 * H5 page move becomes a page log. Any exception is swallowed and printed only in debug. Sending
 * stored logs reads rows from EventDatabase, posts them grouped by type, and deletes a group only
 * when the collector answers 200. H5 page logs read the last page kept in SdkSettings and then
 * update it.
 */
package com.prilania.cysdk.collection;

import android.util.Pair;

import analytics.lib.core.bean.PageEvent;
import app.config.AppConfig;
import app.event.ErrorEvent;
import app.page.tracker.BusTask;
import app.page.tracker.LoadResult;
import app.page.tracker.StartUploadEvent;
import app.page.tracker.net.HttpRequest;
import app.page.tracker.task.ClickEvent;

import com.prilania.cysdk.beans.ActivityRecord;
import com.prilania.cysdk.beans.AidaLog;
import com.prilania.cysdk.beans.ClientSettings;
import com.prilania.cysdk.beans.PageLogEntry;
import com.prilania.cysdk.utils.AppUtils;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.Md5Utils;
import com.prilania.cysdk.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles what the event bus carries: runs trackers and tasks, uploads logs, and sends the stored
 * logs when asked.
 */
public class MessageProcessor {
    private static final MessageProcessor instance = new MessageProcessor();

    public static MessageProcessor getInstance() {
        return instance;
    }

    /**
     * Checks run top to bottom and stop at the first match; an event of no listed type is ignored.
     */
    public void process(Object event) {
        try {
            if (event instanceof BusTask) {
                ((BusTask) event).run();
            } else if (event instanceof Runnable) {
                ((Runnable) event).run();
            } else if (event instanceof ClickEvent) {
                LogUploader.uploadLog(((ClickEvent) event).log);
            } else if (event instanceof ErrorEvent) {
                LogUploader.uploadLog(((ErrorEvent) event).record);
            } else if (event instanceof LoadResult) {
                // The flag is set before the upload, so only the first LoadResult seen while the
                // flag is false sends an AidaLog.
                if (!SdkSettings.getInstance().hasSentAdsLog()) {
                    SdkSettings.getInstance().setHasSentAdsLog(true);
                    LogUploader.uploadLog(new AidaLog(((LoadResult) event).url));
                }
            } else if (event instanceof StartUploadEvent) {
                uploadStored();
            } else if (event instanceof PageEvent) {
                logH5Page((PageEvent) event);
            }
        } catch (Exception e) {
            // Catching here keeps a failing task or upload from reaching whoever called process.
            if (SdkSettings.debug) e.printStackTrace();
        }
    }

    /**
     * Sends the stored logs, one request per log type in the form {"type":[log, ...]}, and drops
     * those the collector took.
     */
    private void uploadStored() throws JSONException {
        EventDatabase database = LogUploader.getLogStore();
        if (!SdkSettings.getInstance().isEnabled() || !AppUtils.isAppAvailable(DeviceInfo.getInstance().getContext())) return;
        // LinkedHashMap keeps the types in the order of their first log and each list in id order;
        // e.g. rows typed a, b, a give {"a":[1st, 3rd]} and then {"b":[2nd]}.
        Map<String, List<EventDatabase.StoredLog>> byType = new LinkedHashMap<>();
        for (EventDatabase.StoredLog log : database.getEvents()) {
            List<EventDatabase.StoredLog> logs = byType.get(log.logType);
            if (logs == null) byType.put(log.logType, logs = new ArrayList<>());
            logs.add(log);
        }
        for (Map.Entry<String, List<EventDatabase.StoredLog>> entry : byType.entrySet()) {
            JSONArray array = new JSONArray();
            // Each stored JSON goes in as a string, so the body carries it quoted, not as a nested
            // object.
            for (EventDatabase.StoredLog log : entry.getValue()) array.put(log.json);
            HttpRequest request = new HttpRequest();
            request.setCompressed(true);
            request.setBody(new JSONObject().put(entry.getKey(), array).toString().getBytes(StandardCharsets.UTF_8));
            Pair<Integer, byte[]> response = request.execute().getResult();
            Logger.logInfo("", "===============历史日志 " + entry.getKey() + " : " + response.first);
            // Any other status leaves the group stored for the next StartUploadEvent; each group
            // is kept or dropped on its own answer.
            if (response.first == 200) database.deleteEvents(entry.getValue());
        }
    }

    /**
     * Logs a move to an H5 page, from a native page or from another H5 page. H5 pages are named by
     * the MD5 of their URL, with the URL beside it.
     */
    private void logH5Page(PageEvent event) {
        SdkSettings settings = SdkSettings.getInstance();
        String now = String.valueOf(System.currentTimeMillis());
        PageLogEntry entry = new PageLogEntry();
        if (event.fromNative) {
            ActivityRecord last = settings.getProfile();
            entry.setPreviousPage(event.from);
            // With no native page recorded yet, the previous time falls back to now.
            entry.setPreviousTime(last == null ? now : last.timestamp);
        } else {
            entry.setPreviousPage(Md5Utils.md5(StringUtils.trimmed(event.from)));
            entry.setWebPageRef(event.from);
            entry.setPreviousTime(settings.getServerSettings().timestamp);
        }
        entry.setCurrentPage(Md5Utils.md5(StringUtils.trimmed(event.to)));
        entry.setWebPage(event.to);
        entry.setTimestamp(now);
        entry.setSessionId(CollectionSdk.getSessionId());
        LogUploader.uploadLog(entry);
        // Recorded after the upload, so the next H5-to-H5 move takes this page's URL and time as
        // its previous page.
        settings.setWebProfile(new ClientSettings(event.to, now));
        AppConfig.hasLogH5 = true;
    }
}
