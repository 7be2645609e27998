/*
 * Tests the Contribution tab of the main activity. Before each test the main activity is built and
 * the tab is tapped, and the fragment tagged contribution supplies the view that the tests search.
 * Each test that reads articles first waits for the title 完成新一轮融资 to appear, which marks the list
 * as loaded. Taps on articles come at least a second after the load. The screen each tap opens is
 * read from Robolectric's record of started intents.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Contribution tab: the three sections, the search over own articles, the drafts button.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionTest extends ArticleScreens {
    /**
     * Both fields are set fresh by openTheTab before each test.
     */
    private MainActivity main;
    private View tab;

    @Before
    public void openTheTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_contribution).performClick();
        // The fragment is looked up after the tap. If no fragment carries this tag, getView is
        // called on null and throws here.
        tab = main.getSupportFragmentManager().findFragmentByTag("contribution").getView();
    }

    @Test
    public void theBoxShowsTheSectionsByStatusAndATabScrollsToItsSection() throws Exception {
        assertTrue(AppServers.waitFor(() -> find(tab, "完成新一轮融资") != null));
        ViewGroup tabs = tab.findViewById(R.id.tab_layout);
        // The checks below expect each section's heading at indexes 0, 2 and 4 of content, with
        // the first section's articles in child 1.
        assertEquals(3, tabs.getChildCount());
        ViewGroup content = tab.findViewById(R.id.content);
        assertEquals("未分发", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("下架", ((TextView) content.getChildAt(2)).getText().toString());
        assertEquals("已分发", ((TextView) content.getChildAt(4)).getText().toString());
        // Under review in green, rejected in red.
        assertEquals(ContextCompat.getColor(main, R.color.green_1FD064), find(content.getChildAt(1), "审核中").getCurrentTextColor());
        // Both status labels are searched for in child 1 and compared by text color, as the ARGB
        // int ContextCompat returns.
        assertEquals(ContextCompat.getColor(main, R.color.red_FF6565), find(content.getChildAt(1), "审核未通过").getCurrentTextColor());
        // The draft (3008) is in no section.
        assertEquals(null, find(content, "智能仓储方案草稿"));

        // Tapping the third tab scrolls the content's parent until the heading at index 4 is at
        // the top. getY is a float, so it is cast to int to match scrollY.
        tabs.getChildAt(2).performClick();
        assertEquals((int) content.getChildAt(4).getY(), ((View) content.getParent()).getScrollY());
    }

    @Test
    public void aTappedArticleOpensItsDetail() throws Exception {
        assertTrue(AppServers.waitFor(() -> find(tab, "完成新一轮融资") != null));
        // A tap within a second of the load is dropped.
        Thread.sleep(1000);
        click(find(tab, "完成新一轮融资"));
        // The detail screen receives both the article's id and its did as extras.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("article_id"));
        assertEquals("d3002", detail.getStringExtra("article_did"));
    }

    @Test
    public void aSearchListsTheMatchingArticlesKeepsTheWordAndOpensATappedOne() throws Exception {
        assertTrue(AppServers.waitFor(() -> find(tab, "完成新一轮融资") != null));
        // The search adds its overlay as the last child of root, so the last index picks it out.
        tab.findViewById(R.id.search).performClick();
        ViewGroup root = tab.findViewById(R.id.root);
        View overlay = root.getChildAt(root.getChildCount() - 1);
        EditText input = first(overlay, EditText.class);
        input.setText("融资");
        // The search is triggered through the editor action, as the keyboard's search key would
        // trigger it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = first(overlay, ListView.class);
        assertTrue(AppServers.waitFor(() -> find(results, "完成新一轮融资") != null));
        // A title that lacks the word must not be listed.
        assertEquals(null, find(results, "百强榜单"));
        // The searched word is kept in the saved history_article value.
        assertTrue(SharedPrefUtil.get("history_article", "").contains("融资"));

        Thread.sleep(1000);
        // The first row is tapped by position, and it opens article 3002.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("3002", shadowOf(main).getNextStartedActivity().getStringExtra("article_id"));
    }

    @Test
    public void aFoundArticleWithoutACreateTimeIsListed() throws Exception {
        assertTrue(AppServers.waitFor(() -> find(tab, "完成新一轮融资") != null));
        // Blanks article 3002's createtime in the backend data before searching, so the search
        // answer carries an empty create time and the row must still appear.
        article("3002").addProperty("createtime", "");
        tab.findViewById(R.id.search).performClick();
        ViewGroup root = tab.findViewById(R.id.root);
        View overlay = root.getChildAt(root.getChildCount() - 1);
        EditText input = first(overlay, EditText.class);
        input.setText("融资");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = first(overlay, ListView.class);
        assertTrue(AppServers.waitFor(() -> find(results, "完成新一轮融资") != null));
    }

    @Test
    public void theDraftsButtonOpensTheDrafts() {
        // No wait for the list is needed, since the drafts button starts ArticleDraftListActivity
        // by itself.
        tab.findViewById(R.id.article_save).performClick();
        assertEquals(ArticleDraftListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
