/*
 * Writes page-transition log entries when a fragment becomes visible. `run` takes a class-wide
 * lock and calls `trackPageChange`. That method compares the fragment's class name with the last
 * `ActivityRecord` held by `SdkSettings`, may route through `handleH5Exit` for web-page
 * transitions, then uploads a `PageLogEntry` and stores the new page as the profile. State is
 * shared through the `SdkSettings` singleton (profile, background time, pending events) and static
 * `AppConfig` flags. Once a web-page entry is logged, `pageTrackingEnabled` turns off and this
 * instance skips the normal entry.
 */
package app.page.tracker;

import android.app.Fragment;
import android.text.TextUtils;
import app.config.AppConfig;
import app.view.Callback;
import com.prilania.cysdk.beans.ActivityRecord;
import com.prilania.cysdk.beans.ClientSettings;
import com.prilania.cysdk.beans.PageLogEntry;
import com.prilania.cysdk.collection.ActivityMonitor;
import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.cysdk.collection.LogUploader;
import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.Md5Utils;
import com.prilania.cysdk.utils.StringUtils;

public class FragmentPageTracker extends BusTask {
    /**
     * Either this or `fragment` is used as the current page; every lookup prefers `fragment` when
     * it is non-null.
     */
    private Fragment nativeFragment;
    private androidx.fragment.app.Fragment fragment;
    private boolean supportFragment = false;

    /**
     * Set to false after `handleH5Exit` or `logNativeToH5` uploads a web-page entry, so
     * `trackPageChange` returns at its `pageTrackingEnabled` check instead of logging a second
     * entry.
     */
    private boolean pageTrackingEnabled = true;
    /**
     * When true, bypasses both same-page filters so an entry is logged even if the page is
     * unchanged and under 30 seconds have passed.
     */
    private boolean forceRecord = false;

    public FragmentPageTracker(androidx.fragment.app.Fragment fragment, Object listener, boolean supportFragment, boolean forceRecord) {
        this.fragment = fragment;
        this.supportFragment = supportFragment;
        this.forceRecord = forceRecord;
    }
    /**
     * Logs a move from the stored profile page to the current fragment class with a fresh
     * millisecond timestamp, then makes that class the profile. `logNativeToH5` reads this new
     * profile next, so the two calls must stay in this order.
     */
    private void logActivityBack() {
        ActivityRecord lastPage = SdkSettings.getInstance().getProfile();
        Object act = fragment == null ? nativeFragment : fragment;
        String curActivityName = act.getClass().getName();
        PageLogEntry entry = new PageLogEntry();
        Logger.logInfo("","==============页面跳转（doH5Page ----- doAct2ActBack）==" + lastPage.name + "----页面到-----------------" + curActivityName);
        String lastRecordedTime = lastPage.timestamp;
        entry.setPreviousTime(lastRecordedTime);
        entry.setPreviousPage(lastPage.name);
        long currentTime = System.currentTimeMillis();
        String fragmentKey = String.valueOf(currentTime);
        entry.setCurrentPage(curActivityName);
        entry.setTimestamp(fragmentKey);
        entry.setSessionId(resolveSessionId());
        LogUploader.uploadLog(entry);
        SdkSettings.getInstance().setProfile(new ActivityRecord(curActivityName, fragmentKey));
    }
    /**
     * Picks the session id in priority order: `SdkSettings.processName`, then `systemServerProp`,
     * and if both are empty the id from `CollectionSdk`.
     */
    private String resolveSessionId() {
        String lastSession = StringUtils.isEmpty(SdkSettings.processName) ? SdkSettings.systemServerProp : SdkSettings.processName;
        if (StringUtils.isEmpty(lastSession)) {
            Logger.logInfo("SessionId", "============================pagechangeLogRunnable --- getLastSession ---- lastSession is null ---  SessionHelper.getSessionId()");
            lastSession = CollectionSdk.getSessionId();
        } else {
            Logger.logInfo("SessionId", "============================pagechangeLogRunnable --- getLastSession ---- lastSession is --not-- null ---  SessionHelper.getSessionId()");
            CollectionSdk.getSessionId();
        }
        return lastSession;
    }
    private void trackPageChange() {
        // The check reads `fragment` or `nativeFragment` depending on `supportFragment`, so a
        // mismatched flag makes this false and the method stops below.
        boolean isFragmentPage = supportFragment ? fragment instanceof androidx.fragment.app.Fragment : nativeFragment instanceof Fragment;
        Object currentPage = fragment == null ? nativeFragment : fragment;
        String curActivityName = currentPage.getClass().getName();
        int curActivityHash = fragment != null ? fragment.hashCode() : nativeFragment.hashCode();
        int tagCount = CollectionSdk.getInstance().getTags().size();
        ActivityRecord lastPage = SdkSettings.getInstance().getProfile();

        // Nothing is logged without a previously recorded page name, because every entry needs a
        // previous page.
        if (lastPage == null || StringUtils.isEmpty(lastPage.name) || !isFragmentPage) {
            return;
        }
        Logger.logInfo("", "=======================lastPage.curName=" + lastPage.name + ", act.getClass().getName() = " + curActivityName);
        boolean isEqu = curActivityName.equals(lastPage.name);
        Logger.logInfo("", "=======================lastPage.curName=" + lastPage.name + ", act.getClass().getName() = " + curActivityName
                + "-----isequ = " + isEqu);
        long lastTime = SdkSettings.getInstance().getBackgroundProcessTime();
        long currentTime = System.currentTimeMillis();
        // Seconds since the app went to the background, or 0 when the stored time is -1 (not
        // backgrounded). Example: stored 1000000 ms and now 1045000 ms gives 45.
        long interval = lastTime == -1 ? 0 : (currentTime - lastTime) / 1000;
        Logger.logInfo("", "===========================AppConfig.webAct = " + (AppConfig.currentActivity == null ? "" : AppConfig.currentActivity.getClass().getName()) + "------AppConfig.hasLogH5 = "
                + AppConfig.hasLogH5 + "------AppConfig.lastActConWeb = " + AppConfig.lastActConWeb + "---------lastTime = " + lastTime + "---------curTime=" + currentTime + "----------interval= " + interval);
        boolean webEqu = AppConfig.currentPage == null ? false : curActivityName.equalsIgnoreCase(AppConfig.currentPage);
        Logger.logError("currentWebAct=", TextUtils.isEmpty(AppConfig.currentPage) ? "" : AppConfig.currentPage);
        boolean isH5ExitTransition = false;
        // The fragment matches the recorded web page, so any pending web-page exit or entry is
        // logged before the native entry.
        if (AppConfig.currentPage != null && webEqu) {//从H5信息回到了当前页面,或者下一页面
            isH5ExitTransition = true;
            AppConfig.lastActConWeb = true;
            handleH5Exit(interval);
        }
        Logger.logInfo("", "=======================isEqu=" + isEqu + " , AppConfig.needChangeSessionid = " + AppConfig.needChangeSessionId);
        // Same page with no session change requested: the page is only being re-shown, so no entry
        // is written.
        if (isEqu && !AppConfig.needChangeSessionId && !forceRecord) {
            Logger.logInfo("", "=======================是否是FragmentActivity=" + isFragmentPage + " , curActivityName = " + fragment.getClass().getName() + " , ---lastActivityPage = " + lastPage.name
                    + " --- AppConfig.needChangeSessionid = " + AppConfig.needChangeSessionId);
            return;//来自同一页面 不记录日志
        }
        if (!pageTrackingEnabled) return;
        // Reached on the same page only when a session change was requested. Example: interval 12
        // returns here, while interval 45 logs an END entry.
        if (isEqu && interval < 30 && !forceRecord) {
            return;//进入同一页面,时间间隔小于30s不记录日志
        }
        PageLogEntry entry = new PageLogEntry();
        Logger.logInfo("", "==============页面跳转(正常)==" + lastPage.name + "----页面到---" + (isEqu ? "END" : fragment.getClass().getName()));
        String trimmedKey = lastPage.name;
        String lastRecordedTime = lastPage.timestamp;
        entry.setPreviousTime(lastRecordedTime);
        entry.setPreviousPage(trimmedKey);
        entry.setCurrentPage(isEqu ? "END" : curActivityName);
        Long backgroundProcessTime = SdkSettings.getInstance().getBackgroundProcessTime();
        String timestamp = String.valueOf(System.currentTimeMillis());
        SdkSettings.getInstance().setDeviceId(timestamp);
        // For a return to the same page, the entry's time is the moment the app went to the
        // background, closing the earlier visit; otherwise it is now.
        entry.setTimestamp(isEqu ? String.valueOf(backgroundProcessTime) : timestamp);

        // Only a same-page return after more than 30 s reuses the stored session. Exactly 30
        // passes the filter above but takes the `else` branch and asks `CollectionSdk` for an id.
        if (isEqu && interval > 30) {
            entry.setSessionId(resolveSessionId());
        } else {
            Logger.logInfo("SessionId", "============================pagechangeLogRunnable  ---  页面跳转  ---  SessionHelper.getSessionId()");
            String session = CollectionSdk.getSessionId();
            entry.setSessionId(session);
        }
        // The profile's timestamp becomes the next entry's previous time, so it must be saved
        // before later transitions run.
        SdkSettings.getInstance().setProfile(new ActivityRecord(curActivityName, timestamp));
        // Clearing the background time to -1 makes the next interval compute as 0 until the app is
        // backgrounded again.
        if (isEqu) {
            Logger.logInfo("", "================================= 在打开屏幕的时候清除进入后台的时间==" + "BackGroudProcessTime" + "  被制空");
            SdkSettings.getInstance().setBackgroundProcessTime(-1);
        }
        // Queued events ride on this entry and are cleared only after the upload call, so none are
        // dropped between encoding and clearing.
        entry.setEvents(StringUtils.encodeEvents(SdkSettings.pendingEvents));
        LogUploader.uploadLog(entry);
        SdkSettings.pendingEvents.clear();

        // The page callback fires only when this run followed a web-page exit, after the native
        // entry is uploaded.
        if (isH5ExitTransition) {
            AppConfig.h5ExitLogged = true;
            Callback pageCallback = ActivityMonitor.getInstance().getPageCallback();
            if (pageCallback != null)
                pageCallback.onResult();
        }
    }
    @Override
    public void run() {
        // Locking on the class object serializes every tracker instance, because they all read and
        // write the same `SdkSettings` and `AppConfig` state.
        synchronized (FragmentPageTracker.class) {
            trackPageChange();
        }
    }
    /**
     * Two paths. When `needChangeSessionId` is set, it logs the web page identified by
     * `AppConfig.deviceTag` as ending (current page "END"). Otherwise it logs the native-to-web
     * move unless the fragment is already the recorded page.
     */
    private void handleH5Exit(long interval) {
        ClientSettings n = SdkSettings.getInstance().getServerSettings();
        if (AppConfig.needChangeSessionId) {

            if (!StringUtils.isEmpty(AppConfig.deviceTag)) {
                PageLogEntry pageLogEntry = new PageLogEntry();
                Logger.logInfo("", "==============页面跳转(doH5Page ----------锁屏或且后台 )==" + AppConfig.deviceTag + "----页面到-----------------" + "END");
                // Without a stored server timestamp, the previous time is estimated as now minus
                // the background interval. Example: interval 45 gives now − 45000 ms.
                String lastRecordTime = n == null || StringUtils.isEmpty(n.timestamp) ? System.currentTimeMillis() - interval * 1000 + "" : n.timestamp;
                pageLogEntry.setPreviousTime(lastRecordTime);
                Long backGroud = SdkSettings.getInstance().getBackgroundProcessTime();
                String backGroudProcessTime;
                // -1 means no background time was recorded, so the current time is used instead.
                if (backGroud == -1) {
                    backGroudProcessTime = String.valueOf(System.currentTimeMillis());
                } else {
                    backGroudProcessTime = String.valueOf(backGroud);
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                pageLogEntry.setTimestamp(backGroudProcessTime);
                // The previous page is sent as an MD5 of the trimmed tag, while the raw tag is
                // sent separately as the web page reference.
                pageLogEntry.setPreviousPage(Md5Utils.md5(StringUtils.trimmed(AppConfig.deviceTag)));
                pageLogEntry.setWebPageRef(AppConfig.deviceTag);
                pageLogEntry.setCurrentPage("END");
                pageLogEntry.setSessionId(resolveSessionId());
                SdkSettings.getInstance().setWebProfile(new ClientSettings(AppConfig.deviceTag, timestamp));
                LogUploader.uploadLog(pageLogEntry);
                // The `ClientSettings` object's timestamp is overwritten with the end time so
                // later reads of it see when the web page ended.
                if (n != null) {
                    n.timestamp = backGroudProcessTime; //重新赋值
                }
                Logger.logError("", "=================================H5 --- end==" + "BackGroudProcessTime" + "  被制空");
                SdkSettings.getInstance().setBackgroundProcessTime(-1);
                pageTrackingEnabled = false;
                AppConfig.hasLogH5 = true;
            }
        } else {
            // This branch runs only when no session change is pending and a web tag exists.
            if (!StringUtils.isEmpty(AppConfig.deviceTag) && !AppConfig.needChangeSessionId) {
                ActivityRecord lastPage = SdkSettings.getInstance().getProfile();
                Logger.logInfo("", "==============页面跳转（doH5Page ----- 从原生到h5页面）=" + "当前activity 页面=" + fragment.getClass().getName() + "--------上一个activity 页面" + lastPage.name);
                if (n != null && lastPage != null) {
                    Object act = fragment == null ? nativeFragment : fragment;
                    String packageCurActivity = act.getClass().getName();
                    // The fragment is already the recorded page, so logging would duplicate the
                    // last entry.
                    if (packageCurActivity.equals(lastPage.name)) {
                        return;
                    }
                    logActivityBack();
                    logNativeToH5(n);
                }
            }
        }
    }
    /**
     * Logs a move from the profile page to the web page, taking the name from `ClientSettings` and
     * falling back to `deviceTag` when it is empty. The web profile is stored with the same
     * timestamp as the entry.
     */
    private void logNativeToH5(ClientSettings n) {
        ActivityRecord lastPage = SdkSettings.getInstance().getProfile();
        PageLogEntry pageLogEntry = new PageLogEntry();
        String pageName = StringUtils.isEmpty(n.pageName) ? AppConfig.deviceTag : n.pageName;
        pageLogEntry.setPreviousTime(lastPage.timestamp);
        pageLogEntry.setPreviousPage(lastPage.name);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // As in `handleH5Exit`, the page field carries the MD5 of the trimmed name and the
        // readable name goes in the web page field.
        pageLogEntry.setCurrentPage(Md5Utils.md5(StringUtils.trimmed(pageName)));
        pageLogEntry.setWebPage(pageName);
        pageLogEntry.setTimestamp(timestamp);
        pageLogEntry.setSessionId(resolveSessionId());
        LogUploader.uploadLog(pageLogEntry);

        SdkSettings.getInstance().setWebProfile(new ClientSettings(pageName, timestamp));
        // Disabling tracking here makes the calling `trackPageChange` stop before writing its own
        // native entry.
        pageTrackingEnabled = false;
        AppConfig.hasLogH5 = true;
    }
}
