/*
 * Checks where app links lead. One test repeatedly brings MainActivity back with an adlink extra,
 * the path the splash ad's link takes. For each link it reads the activity started: article
 * detail, company info, message lists chosen by type, or WebViewActivity for a plain web url. The
 * other test follows links from a WebViewActivity page to home and to login. Local servers start
 * with the backend's first user saved as signed in, and they stop after each test.
 */
package com.prilania.mobile.leju.chain.web;

import android.content.Intent;
import android.webkit.WebView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.AppendCompanyInfoActivity;
import com.prilania.mobile.leju.chain.mine.ui.LoginActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyArticleListActivity;
import com.prilania.mobile.leju.chain.mine.ui.MySystemListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link router: each kind of link opens its screen with the extras that screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {
    private AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    @Test
    public void theSplashAdsLinkOpensItsScreenWithItsExtras() {
        // setup() leaves MainActivity resumed, so each newIntent below is delivered to a running
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The link's id and d_id become the string extras article_id and article_did.
        Intent next = open(controller, "lejuchain://article_detail?id=3619&d_id=42");
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3619", next.getStringExtra("article_id"));
        assertEquals("42", next.getStringExtra("article_did"));
        assertEquals(AppendCompanyInfoActivity.class.getName(), open(controller, "lejuchain://append_company_info").getComponent().getClassName());
        // message_type 2 opens the article list with articleType 2 as an int extra, and type 4
        // opens the system list instead.
        next = open(controller, "lejuchain://message?message_type=2");
        assertEquals(MyArticleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("articleType", 0));
        next = open(controller, "lejuchain://message?message_type=4");
        assertEquals(MySystemListActivity.class.getName(), next.getComponent().getClassName());
        // A web link goes to WebViewActivity, with the link unchanged as its url extra.
        next = open(controller, "https://www.example.com/ad?id=9");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.com/ad?id=9", next.getStringExtra("url"));
        // Home is already on screen; an unknown message type has no screen.
        assertNull(open(controller, "lejuchain://home"));
        assertNull(open(controller, "lejuchain://message?message_type=9"));
        // A finished promotion brings Home back with "key".
        main.findViewById(R.id.tab_data).performClick();
        // The data tab was selected just before this, so a selected home tab afterwards can only
        // come from the key extra.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("key", "首页"));
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }

    /** MainActivity comes back to the front with the splash ad's link, as after a login. */
    private static Intent open(ActivityController<MainActivity> controller, String adlink) {
        // getNextStartedActivity takes the queued intent off the queue, so each call sees only
        // what its own link started, or null when it started nothing.
        controller.newIntent(new Intent(controller.get(), MainActivity.class).putExtra("adlink", adlink));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void aPagesLinksGoHomeAndToTheLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://www.example.com/vote");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.webView);
        // The home link is handled by the page, which returns true, and it starts MainActivity
        // with FLAG_ACTIVITY_CLEAR_TOP so the screens above it are dropped.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "lejuchain://home"));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The login link starts LoginActivity for a result, with request code 0.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "lejuchain://login");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);
    }
}
