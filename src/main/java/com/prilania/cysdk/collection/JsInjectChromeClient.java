/*
 * Wraps a web view's existing chrome client and forwards each overridden callback to it, while
 * using load progress to inject a bridge script and to report page changes. onProgressChanged
 * injects the script once per load and, at progress 100, decides whether the URL is a new page.
 * onPageChanged then posts a PageEvent (immediately, after 50 ms, or from an activity-monitor
 * callback) and, 1000 ms later, pushes app options into the page through sendAppOptions. The
 * jsInjected, pageFinished and lastUrl fields carry state between progress calls, while the shared
 * AppConfig.deviceTag decides whether the previous screen counts as native or H5.
 */
package com.prilania.cysdk.collection;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.lib.core.bean.PageEvent;
import app.view.Callback;
import app.config.AppConfig;
import app.event.EventBus;
import app.ui.view.util.DensityUtil;
import com.prilania.cysdk.beans.ClientSettings;
import com.prilania.cysdk.circle.CircleManager;
import com.prilania.cysdk.utils.AppInfo;
import com.prilania.cysdk.utils.FileUtils;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

public class JsInjectChromeClient extends WebChromeClient implements Runnable {

    /**
     * Held weakly so this client does not keep the view alive.
     */
    private WeakReference<View> webViewRef;
    /**
     * Bridge script text, cached after the first successful file read. The asset fallback is never
     * stored here, so while the file is missing it is retried on each injection.
     */
    private String jsContent;
    /**
     * pendingPage goes out as "p" in the next sendAppOptions only while pendingReport is set, and
     * that call clears the flag, so it is sent once.
     */
    private String pendingPage;
    private boolean pendingReport;
    /**
     * Set when the bridge script is injected for the current load and cleared when a page change
     * is reported, so injection happens at most once between reported changes.
     */
    private boolean jsInjected;
    /**
     * URL of the last reported change, compared with the current URL to skip a repeated report for
     * the same page when deviceTag is non-empty.
     */
    private String lastUrl;
    /**
     * True from a reported change at progress 100 until onPageChanged reaches its end, blocking a
     * second report from later progress callbacks in between.
     */
    private boolean pageFinished;
    /**
     * Client the web view had before wrapping; every overridden callback calls it, so it must not
     * be null.
     */
    private WebChromeClient delegateClient;

    /**
     * Wraps the web view's own chrome client.
     */
    public JsInjectChromeClient(View webView, WebChromeClient delegateClient) {
        this.webViewRef = new WeakReference<>(webView);
        this.delegateClient = delegateClient;
    }

    /**
     * Downloaded bridge script inside the SDK storage directory; readBridgeJs falls back to the
     * bundled asset when this file cannot be read.
     */
    private String getBridgeScriptPath(Context context) {
        return FileUtils.getStorageDir(context) + "/cycenter_bridge.min.js";
    }

    /**
     * Returns the weak reference itself, so callers must check get() for null.
     */
    public WeakReference<View> getWebView(){
        return webViewRef;
    };

    @Override
    public void onCloseWindow(WebView window) {
        this.delegateClient.onCloseWindow(window);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return this.delegateClient.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return this.delegateClient.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        this.delegateClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        this.delegateClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.delegateClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        this.delegateClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return this.delegateClient.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return this.delegateClient.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return this.delegateClient.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return this.delegateClient.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        return this.delegateClient.onJsTimeout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        this.delegateClient.onPermissionRequest(request);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        this.delegateClient.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Cancels any pending post of this client as a Runnable (see run()) before handling the
        // new progress value.
        view.removeCallbacks(this);
        final String curUrl = view.getUrl();
        // Injects as soon as the load reports any progress and has a URL; jsInjected stops repeats
        // on later progress steps of the same load.
        if (newProgress >= 1 && !jsInjected && curUrl != null) {
            jsInjected = true;
            injectJs(view);
        }
        // From 80 to 99 this block only logs; a change is reported only at exactly 100.
        if (newProgress >= 80) {
            // an empty last URL means the previous page was a native screen
            boolean isAct = StringUtils.isEmpty(AppConfig.deviceTag);

            Logger.logInfo("onPageChange", "=======================progress = " + newProgress + "-------url = " + curUrl + "------curUrl = " + lastUrl + "====ConstFile.lastUrl = " + AppConfig.deviceTag + "------isAct = " + isAct);

            // With a non-empty deviceTag, a report needs a non-empty URL that differs from
            // lastUrl: lastUrl page A with curUrl page A at 100 reports nothing, while page B
            // reports. With an empty deviceTag, any load reaching 100 reports, whatever the URL.
            // pageFinished blocks a second report until onPageChanged clears it.
            if ((!isAct && newProgress == 100 && !StringUtils.isEmpty(curUrl) && !curUrl.equals(lastUrl) && !pageFinished) || (isAct && newProgress == 100 && !pageFinished)) {
                // Clearing jsInjected lets the next load inject the bridge script again.
                jsInjected = false;
                pageFinished = true;
                // Recorded only when a change is reported.
                lastUrl = curUrl;
                onPageChanged(view, curUrl);
            }
        }
        // The delegate sees every progress value, after this client's own handling.
        delegateClient.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        this.delegateClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        this.delegateClient.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.delegateClient.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        this.delegateClient.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        this.delegateClient.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.delegateClient.onShowCustomView(view, callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return this.delegateClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Prefers the cached content, else loads the bridge file or asset as a javascript: URL. A
     * cleared view reference only logs.
     */
    @Override
    public void run() {
        Logger.logInfo("VdsJsHelper", "====================run----------------------");
        View view = webViewRef.get();
        if (view != null) {
            try {
                // isInApp is only logged; it does not change which script is loaded.
                boolean isInApp = CircleManager.getInstance().isInForeground();
                String js = JsContentCache.getInstance().getContent();
                Logger.logInfo("VdsJsHelper", "====================run---------------------js====" + js + "----------isapp = " + isInApp);
                // Only a WebView can load the script.
                if (view instanceof WebView) {
                    WebView webview = (WebView) view;
                    // Cached content is passed to loadUrl as it is, whereas file or asset text
                    // gets the javascript: prefix here.
                    if (StringUtils.isEmpty(js)) {
                        js = "javascript:" + readBridgeJs(webview.getContext());
                    }
                    webview.loadUrl(js);
                    Logger.logInfo("VdsJsHelper", "====================run------\u52a8\u6001\u6ce8\u5165js---------------this.getJsContent(webview.getContext())=" + js);
                } else {
                    ScrollableViewDetector.isWebView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logDebug("VdsJsHelper", "======================null WebView, hook cancelled");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String readBridgeJs(Context context) {
        // Once a file read has succeeded, returns the cached text without touching storage.
        if (!TextUtils.isEmpty(jsContent)) {
            return jsContent;
        }
        // read the bridge script from storage, falling back to the bundled asset
        FileInputStream inputStream = null;
        try {
            String path = (getBridgeScriptPath(context));
            inputStream = new FileInputStream(path);
            // Reads in 4096-byte chunks into a growable buffer (19200 bytes to start) and decodes
            // the whole at the end as UTF-8, so a multi-byte character split across two chunks
            // still decodes correctly.
            ByteArrayOutputStream sb = new ByteArrayOutputStream(19200);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = inputStream.read(buffer)) > 0) {
                sb.write(buffer, 0, len);
            }
            jsContent = sb.toString("UTF-8");
            Logger.logInfo("", "=================================\u4ece\u6587\u4ef6\u91cc\u9762\u8bfb\u53d6\u51fa\u6765\u7684js\u5185\u5bb9\uff1a" + jsContent);
            return jsContent;
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            String jsContent = FileUtils.readAsset(context, "crawler.mobile.min.js");
            Logger.logInfo("", "================================\u4eceAssets\u4e2d\u8bfb\u53d6\u7684js = " + jsContent);
            return jsContent;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        this.delegateClient.onConsoleMessage(message, lineNumber, sourceID);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        this.delegateClient.onShowCustomView(view, requestedOrientation, callback);
    }

    /**
     * Sends a JSON object of app, device, session and process values to the page's
     * webviewJSbridge.getAppOptions through DensityUtil.invokeJs. A JSONException stops the
     * filling, but the partly filled object is still sent.
     */
    public void sendAppOptions(View webView) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", DeviceInfo.getInstance().getAppKey());
            jsonObject.put("b", AppInfo.getVersionName());
            jsonObject.put("c", SdkSettings.getInstance().getChannel());
            jsonObject.put("d", CollectionSdk.getSessionId());
            jsonObject.put("e", DeviceInfo.getInstance().getDeviceId());
            jsonObject.put("g", "Android");
            // The s2 value comes from one of two SdkSettings fields, chosen by
            // AppConfig.useSystemServerProp.
            if (AppConfig.useSystemServerProp) {
                jsonObject.put("s2", SdkSettings.systemServerProp);
            } else {
                jsonObject.put("s2", SdkSettings.processName);
            }
            // p and t carry the pending page with the current time in milliseconds once and then
            // reset; otherwise both are sent as empty strings.
            if (pendingReport) {
                jsonObject.put("p", pendingPage);
                jsonObject.put("t", System.currentTimeMillis());
                pendingReport = false;
            } else {
                jsonObject.put("p", "");
                jsonObject.put("t", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logInfo("", "================getAppOptions===========getAppOptions=" + jsonObject.toString());
        DensityUtil.invokeJs(webView, "webviewJSbridge.getAppOptions", jsonObject);
    }

    /**
     * Works out the previous view name, posts a PageEvent from it to the new URL, moves
     * AppConfig.deviceTag to the new URL and schedules sendAppOptions. The early returns skip all
     * of these steps.
     */
    private void onPageChanged(final WebView view, final String current) {
        if (StringUtils.isEmpty(current)) {
            return;
        }
        final boolean isAct = StringUtils.isEmpty(AppConfig.deviceTag);
        String lastView = AppConfig.currentPage;
        String existedDeviceTag = AppConfig.deviceTag;
        // With a non-null currentPage, the previous view stays currentPage when isAct and is
        // deviceTag otherwise. With a null currentPage, it is the current activity's class name
        // when isAct and deviceTag otherwise. For example, deviceTag page A with currentPage
        // "Home" gives page A.
        if (lastView != null) {
            if (!isAct) {
                lastView = existedDeviceTag;
            }
        } else {
            if (isAct) {
                // Requires ActivityMonitor to have a current activity; the log line below needs it
                // whichever branch runs.
                lastView = ActivityMonitor.getInstance().getCurrentActivity().getClass().getName();
            } else {
                lastView = existedDeviceTag;
            }
        }
        Logger.logInfo("onPageChange", ActivityMonitor.getInstance().getCurrentActivity().getClass().getName() + "---lastUrl----" + existedDeviceTag + "---isAct--" + isAct);
        // A null current activity together with an empty deviceTag and an empty currentPage clears
        // deviceTag and the server settings' page URL and name, drops any pending activity-monitor
        // callback, and posts no event.
        if (AppConfig.currentActivity == null && isAct && "".equals(AppConfig.currentPage)) {
            Logger.logInfo("onPageChange", "=======================\u9875\u9762\u5173\u95ed\u7684\u65f6\u5019  \u91cd\u590d\u6253\u5370h5\u9875\u9762\u65e5\u5fd7   \u5236\u7a7a\u4e0a\u4e00\u4e2a\u9875\u9762\u5730\u5740");
            AppConfig.deviceTag = "";
            ClientSettings settings = SdkSettings.getInstance().getServerSettings();
            settings.pageUrl = "";
            settings.pageName = "";
            ActivityMonitor.getInstance().setCallback(null);
            return;
        }
        Logger.logInfo("onPageChange", "=======================pagechange--- " + "lasturl = " + lastView + " ---- to page == " + current + "=====ConstFile.lastUrl = " + existedDeviceTag + "--------------isAct = " + isAct + "--------------ConstFile.webActPageHasSendLog =" + AppConfig.nativePageLogged);
        if (isAct) {
            // nativePageLogged set means the native page was already logged, so the native-to-H5 event is
            // posted now and the flag is consumed.
            if (AppConfig.nativePageLogged) {
                Logger.logInfo("", "==================================\u539f\u751f\u9875\u9762\u5148\u4e0eH5\u52a0\u8f7d \uff0c \u76f4\u63a5\u6253\u5370\u539f\u751f\u5230h5\u65e5\u5fd7 ----ConstFile.lastUrl = " + existedDeviceTag);
                EventBus.post(new PageEvent(lastView, current, isAct));
                // Recording the new URL makes the next onProgressChanged treat the view as H5,
                // because deviceTag is then non-empty.
                AppConfig.deviceTag = current;
                Logger.logInfo("", "==================================H5\u65e5\u5fd7\u6253\u5370\u5b8c\u6bd5 \uff0c \u7ed9ConstFile.lastUrl \u8d4b\u503c = " + AppConfig.deviceTag);
                AppConfig.nativePageLogged = false;
            } else {
                // the native-to-H5 event is sent once the activity monitor calls back
                AppConfig.deviceTag = current;
                Logger.logInfo("", "==================================\u539f\u751f\u5230\u539f\u751f\u65e5\u5fd7\u6253\u5370\u5b8c\u6bd5  \uff0c \u6253\u5370\u539f\u751f\u5230H5 \uff0c \u7ed9ConstFile.lastUrl \u8d4b\u503c = " + AppConfig.deviceTag);
                // Copied into a final local because lastView is reassigned above and the callback
                // reads it later.
                final String finalLastView = lastView;
                ActivityMonitor.getInstance().setCallback(new Callback() {
                    @Override
                    public void onResult() {
                        Logger.logInfo("", "==================================H5\u52a0\u8f7d\u5148\u4e0e\u539f\u751f\uff0c\u56de\u8c03\u540e\u6253\u5370\u539f\u751f\u5230h5\u65e5\u5fd7 ----ConstFile.lastUrl = " + AppConfig.deviceTag);
                        EventBus.post(new PageEvent(finalLastView, current, isAct));
                    }
                });
            }
        } else {
            // H5-to-H5 changes post the event after 50 ms and only then move deviceTag to the new
            // URL, so deviceTag keeps the old URL during that delay.
            final String finalLastView = lastView;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("", "==================================h5 - h5 \u9875\u9762\u4e4b\u95f4\u7684\u65e5\u5fd7\u6253\u5370 ----ConstFile.lastUrl = " + AppConfig.deviceTag);
                    EventBus.post(new PageEvent(finalLastView, current, isAct));
                    AppConfig.deviceTag = current;
                    Logger.logInfo("", "==================================H5\u5230H5 \u65e5\u5fd7\u6253\u5370\u5b8c\u6bd5 \uff0c \u7ed9ConstFile.lastUrl \u8d4b\u503c = " + AppConfig.deviceTag);
                }
            }, 50);
        }
        // App options reach the page 1000 ms after every change that gets past the early returns,
        // whichever branch posted the event.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                JsInjectChromeClient.this.sendAppOptions(view);
            }
        }, 1000);
        // Reopens reporting for the next load that reaches 100.
        pageFinished = false;
    }

    private void injectJs(WebView view) {
        String js = readBridgeJs(view.getContext());
        // Joins a setup function that pushes appId, env and platform onto window._ejs, the bridge
        // script text, and an append of a new script element to the head, and loads the result as
        // a javascript: URL. The app key goes inside double quotes and sdkStarted goes in as a
        // bare literal, both exactly as written.
        String tmp = "(function () {" +
                "var _ejs = _ejs || [];" +
                "window._ejs = _ejs;" +
                "_ejs.push([\"appId\", \"" + DeviceInfo.getInstance().getAppKey() + "\"]); " +
                " _ejs.push([\"env\",  " + SdkSettings.sdkStarted + "]); " +
                " _ejs.push([\"platform\",\"client\"]); " +
                "})(); ";
        String jsScheme = "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.text =  " + tmp + js + "" +
                "document.getElementsByTagName('head')[0].appendChild(script);";
        Logger.logInfo("", "=====================\u52a8\u6001\u6ce8\u5165js===" + jsScheme);
        view.loadUrl("javascript:" + jsScheme);
    }


}
