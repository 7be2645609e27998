package app.adskip.callback;

import android.webkit.WebChromeClient;

public class LogChromeClient extends WebChromeClient {

    /**
     * Console messages get only the default handling; nothing is recorded here.
     */
    @Override
    public void onConsoleMessage(String s, int i, String s1) {
        super.onConsoleMessage(s, i, s1);
    }
}
