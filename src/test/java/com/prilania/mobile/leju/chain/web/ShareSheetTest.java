/*
 * Opens share sheets from the company card on the main screen and from an article's detail page,
 * then taps a target by its label. It checks what the matching SDK class recorded in its SENT
 * list: the QQ zone call with its bundle, or the WeChat timeline request with its url and
 * thumbnail. It also checks that the article sheet's poster item starts CustomActivity with the
 * article's key. Before each test, local servers start and the backend's first user is saved.
 */
package com.prilania.mobile.leju.chain.web;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.home.CustomActivity;
import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet: a tap on a target hands the share to that target's SDK (the stand-ins keep it).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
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

    /**
     * Finds a sheet item by its visible text, not its position. It waits for a shown
     * LJBottomSheet, scans tags 0 to 7 and returns the first item whose grid text equals the
     * label, failing the test if none matches.
     */
    private static View target(String label) throws InterruptedException {
        assertTrue("the sheet shows", AppServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LJBottomSheet
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int tag = 0; tag < 8; tag++) {
            View item = sheet.getWindow().getDecorView().findViewWithTag(tag);
            // contentEquals compares against the TextView's CharSequence directly, without turning
            // it into a String first.
            if (item != null && label.contentEquals(((TextView) item.findViewById(R.id.grid_item_text)).getText())) return item;
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void theCompanyCardIsSharedToTheChosenTarget() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView company = main.findViewById(R.id.companyName);
        // Waits until the company name has loaded, so the card has data to share.
        assertTrue(AppServers.waitFor(() -> company.getText().length() > 0));
        main.findViewById(R.id.share).performClick();
        // Index that the tap's recorded call will take in Tencent.SENT.
        int sent = Tencent.SENT.size();
        target("QQ空间").performClick();
        // Tapping a target dismisses the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The recorded call is shareToQzone, and its bundle carries the card's name as title, its
        // summary and the company page as targetUrl.
        assertEquals("shareToQzone", Tencent.SENT.get(sent).call);
        Bundle params = Tencent.SENT.get(sent).params;
        assertEquals("示例科技有限公司", params.getString("title"));
        assertEquals("专注企业数字化服务的科技公司", params.getString("summary"));
        assertEquals("https://www.example.com/company/1001", params.getString("targetUrl"));
    }

    @Test
    public void anArticlesSheetSharesItWithItsCoverAndItsOwnItemOpensThePoster() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id", "3004");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        View share = detail.findViewById(R.id.share_layout);
        // The share control becomes visible only once the article has loaded, so the test waits
        // for it before tapping.
        assertTrue(AppServers.waitFor(() -> share.getVisibility() == View.VISIBLE));
        share.performClick();
        int sent = WXAPIFactory.SENT.size();
        target("朋友圈").performClick();
        // The timeline request carries the article's web url and the fetched cover as thumbnail
        // bytes.
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://news.example/a/d3004", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull("the cover is the thumbnail", req.message.thumbData);

        // The sheet is opened a second time for the poster item; its key extra d3004 equals the
        // last path segment of the url shared above.
        share.performClick();
        target("生成分享图").performClick();
        Intent poster = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("d3004", poster.getStringExtra("key"));
    }
}
