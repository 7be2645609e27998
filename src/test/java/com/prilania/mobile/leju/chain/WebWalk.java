package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the in-app browser, the link router and the share sheet.
 */
class WebWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
        // Home: the company card's share button opens the share sheet.
        main.findViewById(R.id.tab_home).performClick();
        TextView company = main.findViewById(R.id.companyName);
        AppServers.waitFor(() -> company.getText().length() > 0);
        main.findViewById(R.id.share).performClick();
        showDialog(walk, "share sheet of the company card");

        // The score explains itself in a page inside a dialog.
        main.findViewById(R.id.scoreProgress).performClick();
        System.out.println("  the dialog's page: " + web(ShadowDialog.getLatestDialog().findViewById(R.id.wv)).getLastLoadedUrl());
        showDialog(walk, "score explanation page");

        // "查看公司主页" goes through the link router to the browser.
        main.findViewById(R.id.check_more).performClick();
        Activity page = AppWalk.open(AppWalk.next(main));
        WebView web = page.findViewById(R.id.webView);
        System.out.println("  the browser loads " + web(web).getLastLoadedUrl() + " with " + web(web).getLastAdditionalHttpHeaders());
        walk.show(page, "the company page in the browser");
        // A tel: link in the page asks before calling.
        web(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        AppServers.grantAskedPermissions(page);
        showDialog(walk, "call dialog of a tel: link");
        // A page's topic_share link opens the share sheet with the page's title and link.
        web(web).getWebViewClient().shouldOverrideUrlLoading(web, "lejuchain://topic_share?title=%E7%A4%BA%E4%BE%8B&link=https%3A%2F%2Fwww.example.com%2Fcompany%2F1001");
        showDialog(walk, "share sheet of a page's topic_share link");
        // A lejuchain:// link in the page goes to the app's own screen: an article, whose share
        // sheet has its own item beside the targets.
        web(web).getWebViewClient().shouldOverrideUrlLoading(web, "lejuchain://article_detail?id=3004&d_id=d3004");
        Activity article = AppWalk.open(AppWalk.next(page));
        AppServers.waitFor(() -> article.findViewById(R.id.share_layout).isShown());
        article.findViewById(R.id.share_layout).performClick();
        AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        showDialog(walk, "share sheet of an article, with its poster item");
        article.finish();
        page.finish();

        // Data: "how to get a hot article" opens its page in the browser.
        main.findViewById(R.id.tab_data).performClick();
        main.findViewById(R.id.to_understand_hot_article).performClick();
        Activity hot = AppWalk.open(AppWalk.next(main));
        System.out.println("  the browser loads " + web(hot.findViewById(R.id.webView)).getLastLoadedUrl());
        walk.show(hot, "the hot-article guide in the browser");
        hot.finish();
        // Data: "生成报告" opens the report sheet; its mail item asks for the addresses.
        View data = main.getSupportFragmentManager().findFragmentByTag("data").getView();
        TextView hotLine = data.findViewById(R.id.tv_hot_article);
        AppServers.waitFor(() -> hotLine.getText().length() > 0);
        data.findViewById(R.id.btn_share).performClick();
        AppServers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LJBottomSheet && ShadowDialog.getLatestDialog().isShowing());
        Dialog report = ShadowDialog.getLatestDialog();
        walk.show(report.getWindow().getDecorView(), "the data report sheet");
        report.getWindow().getDecorView().findViewWithTag(ShareUtils.TAG_MESSAGE).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email)).setText("boss@example.com；team@example");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_view).performClick();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        showDialog(walk, "the report's mail addresses, one mistyped");
        report.dismiss();
        main.findViewById(R.id.tab_home).performClick();
    }

    private static ShadowWebView web(WebView view) {
        return shadowOf(view);
    }

    private static void showDialog(AppWalk walk, String what) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        walk.show(dialog.getWindow().getDecorView(), what);
        dialog.dismiss();
    }
}
