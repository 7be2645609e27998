/*
 * Lazily creates one shared instance holding a script string, which JsInjectChromeClient.run()
 * uses in preference to reading the bridge file.
 */
package com.prilania.cysdk.collection;

import java.util.ArrayList;

public class JsContentCache {

    private String content;
    private static JsContentCache instance;

    private JsContentCache() {
        new ArrayList<>();

    }

    public static JsContentCache getInstance() {
        if (instance == null) {
            instance = new JsContentCache();
        }
        return instance;
    }

    public String getContent() {
        return content;
    }

}
