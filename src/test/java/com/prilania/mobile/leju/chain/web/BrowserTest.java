/*
 * Drives WebViewActivity under Robolectric. Each test opens the activity with a url extra and then
 * acts through the WebView's shadow: it reads the last loaded url and headers, and it calls the
 * WebViewClient's callbacks directly. It then checks what the activity does in return, such as
 * toasts, dialogs, started intents, its result code and whether it is finishing. Before each test,
 * local servers start and the backend's first user is saved as the signed-in user. After each
 * test, the servers stop.
 */
package com.prilania.mobile.leju.chain.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.lib.view.CustomAlertDialog;
import com.prilania.mobile.leju.chain.mine.bean.BindBean;
import com.prilania.mobile.leju.chain.utils.RegistryObserver;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: what it loads, its title bar, and the links a page follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Local servers for this test, created anew before each test and stopped after it.
     */
    private AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        // Saves the backend's first user as the signed-in user, with the last two values empty, so
        // each page opens with a saved user already in place.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        // Stopping in an @After method still runs when an assertion fails, so a failed test
        // doesn't leave the servers running.
        servers.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so by the time this returns the
     * page has already asked its view to load; a null url puts a null extra.
     */
    private static WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Shadow of the activity's web view, through which the tests read what was loaded and reach
     * the installed WebViewClient.
     */
    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    /** The page asks to go to the url, as a tap on a link in it would. */
    private static boolean follow(Activity page, String url) {
        WebView view = page.findViewById(R.id.webView);
        // Calls shouldOverrideUrlLoading on the installed client directly; true means the activity
        // handled the url itself instead of letting the view load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void loadsTheUrlWithItsTrackingParametersAndTheAppHeader() {
        WebViewActivity page = open("https://www.example.com/company/1001?from=card&ljcj_s=yd_ljcj");
        // The two app parameters go after the page's own query, which is kept as it was:
        // from=card&ljcj_s=yd_ljcj gains &ljcj_source=android&ljcj_ln=ljcj_h5 at its end.
        assertEquals("https://www.example.com/company/1001?from=card&ljcj_s=yd_ljcj&ljcj_source=android&ljcj_ln=ljcj_h5",
                web(page).getLastLoadedUrl());
        // The same load also carries an APP_NAME header with the value android.
        assertEquals("android", web(page).getLastAdditionalHttpHeaders().get("APP_NAME"));
    }

    @Test
    public void withoutAUrlItOnlyWarns() {
        // With no url extra, the activity shows a toast and loads nothing, so the view's last
        // loaded url stays null.
        WebViewActivity page = open(null);
        assertEquals("链接地址有误", ShadowToast.getTextOfLatestToast());
        assertNull(web(page).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageCloseLeavesItAndBackAtItsStartLeavesWithTheResult() {
        WebViewActivity page = open("https://www.example.com/a");
        // The view is marked as able to go back before the finished-page callback, so the activity
        // sees history when it updates its title bar.
        web(page).setCanGoBack(true);
        web(page).getWebViewClient().onPageFinished(page.findViewById(R.id.webView), "https://www.example.com/b");
        page.findViewById(R.id.web_left).performClick();
        // With history, one tap on the left control goes back once in the view and leaves the
        // activity open.
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        assertTrue("close shows once the page can go back", page.findViewById(R.id.tv_before).isShown());
        page.findViewById(R.id.tv_before).performClick();
        assertTrue(page.isFinishing());

        // A fresh page has no history, so the same control finishes the activity with result code
        // 257.
        WebViewActivity first = open("https://www.example.com/a");
        first.findViewById(R.id.web_left).performClick();
        assertTrue(first.isFinishing());
        assertEquals(257, shadowOf(first).getResultCode());
    }

    @Test
    public void aTelLinkAsksBeforeCallingTheNumber() {
        WebViewActivity page = open("https://www.example.com/contact");
        // A tel: link is handled by the activity and not loaded, and it first asks for the call
        // permission.
        assertTrue(follow(page, "tel:01012345678"));
        // The permission is granted first, and only then is the latest dialog read; its positive
        // button starts ACTION_CALL with the same tel: uri.
        AppServers.grantAskedPermissions(page);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.bt_positive).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01012345678", call.getDataString());
    }

    @Test
    public void aDeniedCallPermissionOffersTheAppsSettings() {
        WebViewActivity page = open("https://www.example.com/contact");
        follow(page, "tel:01012345678");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Answers the pending request as denied, reusing its own request code and permission list
        // so the activity matches the answer to the call it asked about.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof CustomAlertDialog);
        // The dialog's positive button opens this app's details page in system settings and
        // dismisses the dialog.
        settings.findViewById(R.id.positiveButton).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + page.getPackageName(), next.getDataString());
        assertFalse(settings.isShowing());
    }

    @Test
    public void aTopicShareLinkSharesThePageWithItsPictureToTheChosenTarget() throws Exception {
        WebViewActivity page = open("https://www.example.com/topic");
        // The picture is served by the local backend, so the share can fetch its bytes into the
        // message's image data.
        String picture = servers.backend.baseUrl() + "files/cover_1.png";
        // Each query value is uri-encoded, so the non-ASCII text and the nested link's own : /
        // characters stay single values of the lejuchain link.
        follow(page, "lejuchain://topic_share?title=" + android.net.Uri.encode("新品发布") + "&desc=" + android.net.Uri.encode("示例科技")
                + "&link=" + android.net.Uri.encode("https://www.example.com/topic/1") + "&imgUrl=" + android.net.Uri.encode(picture));
        // The sheet does not appear synchronously with follow, so this polls for it; the class is
        // matched by its simple name.
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("LJBottomSheet")));
        // The list size before the tap is the index of the message the tap adds, so sends made
        // earlier in the run are not read by mistake.
        int sent = WbShareHandler.SENT.size();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(2).performClick();
        WeiboMultiMessage message = WbShareHandler.SENT.get(sent);
        // The Weibo text is the title, the description and the link, joined by single spaces.
        assertEquals("新品发布 示例科技 https://www.example.com/topic/1", message.textObject.text);
        assertNotNull("the page's picture goes with it", message.imageObject.imageData);
    }

    @Test
    public void theQqBindPageHandsItsResultToTheObserversAndCloses() {
        // This url together with the author extra puts the activity on its bind-result path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://my.ralsanex.com/bind/callbackAdd").putExtra("author", "AUTHOR");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        List<BindBean> bound = new ArrayList<>();
        // Records each BindBean the registry announces; it is removed in finally so it doesn't
        // stay on the shared singleton for later tests.
        RegistryObserver.Guard guard = (type, bean) -> bound.add(bean);
        RegistryObserver.getInstance().addOnChangedCallback(guard);
        try {
            WebView view = page.findViewById(R.id.webView);
            // Finishing the loaded page makes the activity evaluate JavaScript to read the page,
            // and the callback fetched next receives that result.
            web(page).getWebViewClient().onPageFinished(view, web(page).getLastLoadedUrl());
            // The value arrives as a JSON string literal that holds a pre-wrapped JSON body with
            // code 0 and, inside data, openid q1 and username 小明. The activity unwraps it, passes
            // a BindBean to the observers and finishes with result 257.
            web(page).getLastEvaluatedJavascriptCallback().onReceiveValue(
                    "\"<pre>{\\\"code\\\":0,\\\"message\\\":\\\"ok\\\",\\\"data\\\":{\\\"openid\\\":\\\"q1\\\",\\\"username\\\":\\\"小明\\\"}}</pre>\"");
        } finally {
            RegistryObserver.getInstance().removeOnChangedCallback(guard);
        }
        assertEquals("小明", bound.get(0).username);
        assertTrue(page.isFinishing());
        assertEquals(257, shadowOf(page).getResultCode());
    }
}
