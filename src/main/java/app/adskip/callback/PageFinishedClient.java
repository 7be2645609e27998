/*
 * A WebViewClient that runs the default page-finished handling first, then passes each finished
 * URL to the LoadListener given at construction.
 */
package app.adskip.callback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells its LoadListener each page that finishes loading.
 */
public class PageFinishedClient extends WebViewClient {
    private final LoadListener listener;

    public PageFinishedClient(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onLoadFinished(url);
    }
}
