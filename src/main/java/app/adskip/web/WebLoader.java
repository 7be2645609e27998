package app.adskip.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.adskip.AdSkip;
import app.adskip.callback.PageFinishedClient;
import app.adskip.callback.LoadListener;
import app.adskip.callback.LogChromeClient;
import app.event.EventBus;
import app.page.tracker.LoadResult;

import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.utils.Logger;

public class WebLoader {

    private Context context;

    public WebLoader(Context context) {
        this.context = context;
    }

    public void start() {
        // Any failure while injecting, such as a context that is not an Activity, marks the ads
        // log as already sent.
        try {
            injectWebView();
        } catch (Exception ignored) {
            SdkSettings.getInstance().setHasSentAdsLog(true);
        }
    }

    // Adds a hidden WebView to the activity's content view and loads the aid getter page
    private void injectWebView() {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // GONE lets the page load without taking layout space.
        webView.setVisibility(View.GONE);

        // The cast requires the context to be an Activity; otherwise the exception is caught in
        // start.
        ViewGroup group = findContentView((Activity)context);
        group.addView(webView, group.getChildCount());

        configureSettings(webView, context);

        webView.loadUrl(AdSkip.aidGetterUrl);
        webView.setWebViewClient(new PageFinishedClient(new PageLoadListener()));
        webView.setWebChromeClient(new LogChromeClient());
    }

    private void configureSettings(WebView webView, Context context) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024*1024*8 is 8 MiB of app cache.
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    private ViewGroup findContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Logs each finished URL and posts it as a LoadResult event.
     */
    class PageLoadListener implements LoadListener {
        @Override
        public void onLoadFinished(String url) {

            Logger.logError("loadVaFinish_",url);
            EventBus.post(new LoadResult(url));
        }
    }

}
