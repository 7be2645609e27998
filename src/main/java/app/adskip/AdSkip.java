package app.adskip;

import android.content.Context;

import app.adskip.web.WebLoader;

public class AdSkip {

    public static String aidGetterUrl = "https://static.sdk-host.example/adskip/aid_getter.html";

    private static WebLoader loader;
    private static boolean initialized;

    /**
     * Starts loading the aid getter page, only once.
     */
    public static void init(Context context) {
        // Repeat calls return here, so only one hidden WebView is ever added.
        if (initialized) return;
        loader = new WebLoader(context);
        loader.start();
        initialized = true;
    }
}
