package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.base.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * What the article screens' tests share: the stand-ins started, the seeded user signed in, and
 * finding and tapping what a screen shows.
 */
abstract class ArticleScreens {
    AppServers servers;

    @Before
    public void signIn() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /** The stand-in's article of that id or title. */
    JsonObject article(String idOrTitle) {
        for (JsonElement article : servers.backend.db.getAsJsonArray("articles")) {
            JsonObject a = article.getAsJsonObject();
            if (idOrTitle.equals(a.get("id").getAsString()) || idOrTitle.equals(a.get("title").getAsString())) return a;
        }
        return null;
    }

    static TextView find(View root, String words) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the view or on the nearest of its parents that takes taps. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
