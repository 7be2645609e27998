/*
 * Checks the input rules of two dialogs. The first is the report sheet's mail dialog, reached from
 * the main screen's data tab with local servers running. The second is RecommendTitleDialog, shown
 * directly over a bare activity. Each test types bad input, checks that it is refused with a toast
 * while the dialog stays open, then types good input and checks what comes out and that the dialog
 * closes.
 */
package com.prilania.mobile.leju.chain.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.dialog.RecommendTitleDialog;
import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared dialogs' own checks on what is typed into them, where the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void aReportMailListWithABadAddressIsRefusedUntilItIsMended() throws Exception {
        // The servers are created inside this test and stopped in finally, because no other test
        // in this class needs them.
        AppServers servers = new AppServers();
        try {
            UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The Data tab's "生成报告" opens the report sheet; its mail item asks for the addresses.
            main.findViewById(R.id.tab_data).performClick();
            View data = main.getSupportFragmentManager().findFragmentByTag("data").getView();
            TextView hot = data.findViewById(R.id.tv_hot_article);
            // Waits until the data tab has loaded its text, so the report has data behind it
            // before the sheet is opened.
            assertTrue(AppServers.waitFor(() -> hot.getText().toString().startsWith("您已分发")));
            data.findViewById(R.id.btn_share).performClick();
            assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LJBottomSheet && ShadowDialog.getLatestDialog().isShowing()));
            // The sheet item tagged 6 is the mail item, and it opens the address dialog.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(6).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText to = dialog.findViewById(R.id.et_email);
            // Addresses are split on the full-width semicolon. The second one has no dot after its
            // @ and is named in the toast, while the dialog stays open.
            to.setText("boss@example.com；team@example");
            dialog.findViewById(R.id.confirm_view).performClick();
            assertEquals("team@example: 地址有误", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Gives any mail request time to reach the backend, so the empty mails list shows that
            // none was sent, not merely that none has arrived yet.
            Thread.sleep(200);
            assertEquals(0, servers.backend.db.getAsJsonObject("data").getAsJsonArray("mails").size());
            // Spaces around the list are trimmed and both addresses pass. The dialog closes, and
            // the backend stores one mail whose to list keeps the typed order.
            to.setText(" boss@example.com；team@example.com ");
            dialog.findViewById(R.id.confirm_view).performClick();
            assertFalse(dialog.isShowing());
            JsonArray mails = servers.backend.db.getAsJsonObject("data").getAsJsonArray("mails");
            assertTrue("the report is mailed, to both", AppServers.waitFor(() -> mails.size() > 0));
            assertEquals("[\"boss@example.com\",\"team@example.com\"]", mails.get(0).getAsJsonObject().get("to").toString());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void aRecommendedTitleIsCutAtThirteenCharactersAndMustNotBeEmpty() {
        // A bare Activity is enough here, because the dialog is built and shown directly and not
        // through any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> confirmed = new ArrayList<>();
        RecommendTitleDialog dialog = new RecommendTitleDialog(activity, "推荐标题", confirmed::add);
        dialog.show();
        EditText title = dialog.findViewById(R.id.et_forecast);
        // Text of spaces alone counts as empty: a toast asks for a title and the callback is not
        // called.
        title.setText("   ");
        dialog.findViewById(R.id.confirm_tv2).performClick();
        assertEquals("请输入推荐标题", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // This title has 15 characters, and the callback gets the first 13, ending at 协同.
        title.setText("示例科技发布新一代企业协同平台");
        dialog.findViewById(R.id.confirm_tv2).performClick();
        assertEquals("示例科技发布新一代企业协同", confirmed.get(0));
        assertFalse(dialog.isShowing());
    }
}
