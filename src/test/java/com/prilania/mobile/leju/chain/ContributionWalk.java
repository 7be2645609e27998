/*
 * Walks the Contribution tab on the live main screen: the article box and its search, three
 * article details, the drafts with their delete and edit dialogs, a news item from the Home feed,
 * then importing, tagging, previewing, publishing and distributing a new article. Child screens
 * are opened from the intent their caller started. Results from the tag, channel and city pickers
 * are handed back through returnResult, which feeds the picker's result to the caller's
 * onActivityResult. find, first and click search the view tree by text or by type, and body prints
 * a web view's loaded HTML as plain text. Many steps wait a fixed 5 s instead of on a condition.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the Contribution tab and the article screens.
 */
class ContributionWalk {

    /**
     * Expects the contribution fragment registered under the tag "contribution"; it switches to
     * Home partway through for the news item and the write button, and leaves main on Home.
     */
    void visit(AppWalk walk, MainActivity main) throws Exception {
        main.findViewById(R.id.tab_contribution).performClick();
        // The fragment's view is read once and reused, so text searches stay inside this tab and
        // cannot match rows on other tabs.
        View tab = main.getSupportFragmentManager().findFragmentByTag("contribution").getView();
        // The distributed label appearing marks the box as loaded.
        AppServers.waitFor(() -> find(tab, "已分发") != null);
        walk.show(main, "the contribution box: unpublished, taken-down and distributed articles");

        // Search over own articles.
        tab.findViewById(R.id.search).performClick();
        // The search field is taken as the first visible EditText in the tab once the search
        // button has shown it.
        EditText input = first(tab, EditText.class);
        input.setText("示例科技");
        // Fires the keyboard's search action directly, as pressing search on the soft keyboard
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppServers.waitFor(() -> find(tab, "完成新一轮融资") != null);
        walk.show(main, "search of own articles for 示例科技");
        click(find(tab, "取消"));
        // The condition never holds, so this runs the looper for the full 5 s of real time, giving
        // the request and redraw the cancel triggers time to finish; the same pattern recurs
        // below.
        AppServers.waitFor(() -> false);

        // An article under review, then a distributed one.
        click(find(tab, "企业数字化转型白皮书"));
        // The tab's fragment starts the detail through its host, so the intent is found on main.
        Activity detail = AppWalk.open(AppWalk.next(main));
        AppServers.waitFor(() -> false);
        walk.show(detail, "an article under review, with revoke");
        body(detail, R.id.article_webView);
        detail.finish();
        AppServers.waitFor(() -> false);
        click(find(tab, "入选年度创新企业百强榜单"));
        detail = AppWalk.open(AppWalk.next(main));
        AppServers.waitFor(() -> false);
        walk.show(detail, "a distributed article: promotion and distribution figures, channels");
        detail.finish();
        AppServers.waitFor(() -> false);
        click(find(tab, "参加国际物流展"));
        detail = AppWalk.open(AppWalk.next(main));
        AppServers.waitFor(() -> false);
        // Opens the take-down progress before the shot, so the steps appear in it.
        detail.findViewById(R.id.open_Workflow_progress_btn).performClick();
        walk.show(detail, "an article being taken down: its progress");
        detail.finish();

        // Drafts.
        tab.findViewById(R.id.article_save).performClick();
        Activity drafts = AppWalk.open(AppWalk.next(main));
        AppServers.waitFor(() -> false);
        walk.show(drafts, "the drafts");
        // find takes the first row in the list holding the text, and click climbs to the view that
        // has the listener.
        click(find(drafts.findViewById(R.id.listView), "删除"));
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "delete a draft?");
        // The negative button cancels the delete, so the draft is still there for the edit below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_negative).performClick();
        click(find(drafts.findViewById(R.id.listView), "编辑"));
        Activity edit = AppWalk.open(AppWalk.next(drafts));
        AppServers.waitFor(() -> false);
        walk.show(edit, "a draft to edit");
        edit.findViewById(R.id.add_article_pic).performClick();
        // Answers the permission prompt the cover button raised, if any, by calling the screen's
        // onRequestPermissionsResult before the chooser dialog is read.
        AppServers.grantAskedPermissions(edit);
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "the cover from the camera or the album");
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.back_view).performClick();
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "give up editing?");
        // Confirms leaving, so the editor closes without saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();

        main.findViewById(R.id.tab_home).performClick();
        // The push bar shown earlier pushes the first news item below the screen: bring it to the top.
        android.widget.ListView feed = main.findViewById(R.id.list_view);
        // Scrolls to the first position past the header views, so the first news row is laid out
        // and can be found.
        feed.setSelection(feed.getHeaderViewsCount());
        AppServers.waitFor(() -> find(main.findViewById(R.id.main_container), "示例科技发布新一代企业协同平台") != null);
        click(find(main.findViewById(R.id.main_container), "示例科技发布新一代企业协同平台"));
        Activity news = AppWalk.open(AppWalk.next(main));
        AppServers.waitFor(() -> false);
        walk.show(news, "a news item of the home feed: tags and companies");
        body(news, R.id.news_content_webview);
        news.finish();
        writeAndDistribute(walk, main);
    }

    /** From Home's "write" button: import, tags, persons, preview, publish, distribute. */
    private void writeAndDistribute(AppWalk walk, MainActivity main) throws Exception {
        main.findViewById(R.id.btn_fg).performClick();
        Activity write = AppWalk.open(AppWalk.next(main));
        // The import dialog is taken as the latest one right after the write screen is built, so
        // it has to show while the screen is created.
        Dialog importDialog = ShadowDialog.getLatestDialog();
        ((EditText) importDialog.findViewById(R.id.inputUrlTv)).setText(walk.servers.backend.baseUrl() + "files/import_article.html");
        walk.show(importDialog.getWindow().getDecorView(), "import an article from its address");
        importDialog.findViewById(R.id.confirmTv).performClick();
        AppServers.waitFor(() -> false);
        walk.show(write, "the article imported: title, summary, cover, tags, persons");

        write.findViewById(R.id.tag_tv).performClick();
        // Takes the oldest started intent instead of draining the queue as next does.
        Activity tags = AppWalk.open(shadowOf(write).getNextStartedActivity());
        AppServers.waitFor(() -> false);
        walk.show(tags, "the tag picker: chosen and hot tags");
        ((EditText) tags.findViewById(R.id.search_tag_ed)).setText("云");
        // Waits the full 5 s so the search typed above can return.
        AppServers.waitFor(() -> false);
        walk.show(tags, "tags found for 云");
        tags.findViewById(R.id.complete_btn).performClick();
        // Passes the completed picker's result code and intent to the write screen, carrying the
        // chosen tags back.
        returnResult(write, tags);

        write.findViewById(R.id.add_relation_person).performClick();
        Activity persons = AppWalk.open(shadowOf(write).getNextStartedActivity());
        AppServers.waitFor(() -> false);
        walk.show(persons, "related persons to choose");
        // Leaves without choosing; no result is passed back.
        persons.finish();

        write.findViewById(R.id.action_submit).performClick();
        Activity preview = AppWalk.open(AppWalk.next(write));
        AppServers.waitFor(() -> false);
        walk.show(preview, "the preview");
        body(preview, R.id.news_content_webview);
        preview.finish();

        write.findViewById(R.id.submit_layout).performClick();
        // The write screen finishing marks the publish as accepted; the result screen is the one
        // it started.
        AppServers.waitFor(write::isFinishing);
        Activity result = AppWalk.open(AppWalk.next(write));
        walk.show(result, "published: go distribute");
        result.findViewById(R.id.send_article).performClick();
        AppServers.waitFor(result::isFinishing);
        Activity groups = AppWalk.open(AppWalk.next(result));
        AppServers.waitFor(() -> false);
        walk.show(groups, "distribution groups");

        ViewGroup rows = groups.findViewById(R.id.listView);
        // Rows are picked by index: the second row's select button opens the channel picker, the
        // first row's the city picker, and the third row's select_btn is tapped in place; the list
        // needs at least three laid-out rows.
        rows.getChildAt(1).findViewById(R.id.select_group).performClick();
        Activity channels = AppWalk.open(shadowOf(groups).getNextStartedActivity());
        AppServers.waitFor(() -> false);
        click(find(channels.getWindow().getDecorView(), "资讯头条"));
        click(find(channels.getWindow().getDecorView(), "财经快讯"));
        walk.show(channels, "all-network channels, two chosen, one full");
        channels.findViewById(R.id.select_num).performClick();
        walk.show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "the chosen channels");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Channels chosen in the picker reach the groups screen only through this call.
        returnResult(groups, channels);

        rows.getChildAt(0).findViewById(R.id.select_group).performClick();
        Activity cities = AppWalk.open(shadowOf(groups).getNextStartedActivity());
        AppServers.waitFor(() -> false);
        click(find(cities.getWindow().getDecorView(), "杭州"));
        walk.show(cities, "cities by province, one chosen");
        cities.findViewById(R.id.submit_layout).performClick();
        returnResult(groups, cities);
        AppServers.waitFor(() -> false);
        // Nothing started by this tap is read; the shot that follows shows the groups screen
        // itself.
        rows.getChildAt(2).findViewById(R.id.select_btn).performClick();
        walk.show(groups, "distribution groups with the chosen channels");

        groups.findViewById(R.id.distribute_article).performClick();
        AppServers.waitFor(groups::isFinishing);
        Activity done = AppWalk.open(AppWalk.next(groups));
        walk.show(done, "distributed");
        done.finish();
    }

    /**
     * The request is matched by the picker's own launch intent, paired with the picker's result
     * code and result intent.
     */
    private static void returnResult(Activity caller, Activity called) {
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** The body a screen loaded into its web view, as text: Robolectric draws no web page. */
    static void body(Activity screen, int webView) {
        // Only content loaded through loadDataWithBaseURL is seen; a page loaded by URL leaves
        // page null, and an empty body is printed.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) screen.findViewById(webView)).getLastLoadDataWithBaseURL();
        System.out.println("  body (web view): " + (page == null ? "" : Jsoup.parse(page.data).text()));
    }

    /** The shown text view whose text holds the words, or null. */
    static TextView find(View root, String words) {
        // Hidden subtrees are skipped, so text in a collapsed panel is never matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        // A substring match, unlike HomeProfileWalk's exact one; the first hit in depth-first
        // order wins, so a longer title containing the words matches too.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Unlike find, a hidden parent is still searched into; only the matching view itself has to be
     * visible.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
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
        // Climbing stops at the first view with a listener; if none has one up to the decor view,
        // its non-View parent fails the cast, and a detached view's null parent gives
        // NullPointerException.
        view.performClick();
    }
}
