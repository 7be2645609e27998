/*
 * Robolectric tests of the article detail screen for backend articles in different states. The
 * helpers article, find and click come from ArticleScreens. open() starts the screen with an
 * article id and its derived did, then waits until the title is filled. Each test then checks what
 * that state shows and which screen, with which extras, each action starts. article reads the
 * backend record back to confirm server-side changes.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.CustomActivity;
import com.prilania.mobile.leju.chain.home.PromotionActivity;
import com.prilania.mobile.leju.chain.home.SoldOutApplyActivity;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article's detail: status, progress, body, figures and channels; revoke, take down, share,
 * edit and promote as its status allows.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends ArticleScreens {

    /**
     * Passes the id as "article_id" and "d" plus the id as "article_did", so "3003" goes with
     * "d3003". It waits until the title field holds text, meaning the details have arrived.
     */
    private static ArticleDetailActivity open(String id) throws Exception {
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("article_id", id).putExtra("article_did", "d" + id)).setup().get();
        assertTrue(AppServers.waitFor(() -> detail.article_title.length() > 0));
        return detail;
    }

    @Test
    public void anArticleUnderReviewCanBeRevokedToTheDrafts() throws Exception {
        ArticleDetailActivity detail = open("3006");
        assertEquals("审核中", detail.Workflow_status.getText().toString());
        // The body is loaded into the web view as data with a base URL, so the test reads the HTML
        // of the last such load.
        String html = shadowOf(detail.article_webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("梳理了三百家企业的转型路径"));
        // An article under review offers no take-down.
        assertEquals(View.GONE, detail.dismount_layout.getVisibility());

        detail.revoke_layout.performClick();
        // Revoking asks first; only the positive button in the latest dialog goes on with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        assertTrue(AppServers.waitFor(detail::isFinishing));
        // The backend record's status must become "10" after the revoke.
        assertEquals("10", article("3006").get("status").getAsString());
        assertEquals(ArticleDraftListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDistributedArticleShowsItsFiguresAndChannelsByGroup() throws Exception {
        ArticleDetailActivity detail = open("3003");
        assertEquals("3", detail.distribute_channel_num.getText().toString());
        assertEquals("12680", detail.readed_num.getText().toString());
        assertEquals("48小时", detail.promotion_time.getText().toString());
        // The two promotion rows are counted from the list adapter, not from drawn children.
        assertEquals(2, detail.promotionListView.getAdapter().getCount());
        assertEquals("全网渠道", detail.leju_finace_channel_name.getText().toString());
        ListView channels = detail.distributeListView;
        // Before filtering, the channel list has two entries.
        assertEquals(2, channels.getAdapter().getCount());

        // Tapping the all-channel group leaves a single entry in the same list, which then fills
        // with city rows such as 北京.
        detail.leju_all_channel.performClick();
        assertEquals(1, channels.getAdapter().getCount());
        assertTrue(AppServers.waitFor(() -> find(channels, "北京") != null));
        // Tapping the row showing this link must open the in-app browser with the same url.
        click(find(channels, "https://news.example/bj/d3003"));
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://news.example/bj/d3003", link.getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void takeDownOpensTheRequestWithTheArticleAndTheReasons() throws Exception {
        ArticleDetailActivity detail = open("3003");
        detail.dismount_layout.performClick();
        // The started intent carries two serialized lists. "key" holds the article beans and
        // "key1" holds the take-down reasons, hence the unchecked casts.
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertEquals(SoldOutApplyActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("3003", ((List<ItemArticleBean>) request.getSerializableExtra("key")).get(0).id);
        assertEquals("内容有误", ((List<String>) request.getSerializableExtra("key1")).get(0));
    }

    @Test
    public void shareOffersThePosterWhichOpensWithTheArticle() throws Exception {
        ArticleDetailActivity detail = open("3003");
        detail.share_layout.performClick();
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The share sheet is a dialog, so its items are searched in the latest dialog's window
        // rather than in the activity.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成分享图"));
        Intent poster = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), poster.getComponent().getClassName());
        // The poster screen gets the article's did ("d3003"), not its id.
        assertEquals("d3003", poster.getStringExtra("key"));
    }

    @Test
    public void aRejectedArticleOpensInTheWriter() throws Exception {
        ArticleDetailActivity detail = open("3005");
        assertEquals(View.VISIBLE, detail.edit_layout.getVisibility());
        detail.edit_layout.performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(WriteArticleActivity.class.getName(), write.getComponent().getClassName());
        // The writer gets the article id and source "2" for an article that is not new.
        assertEquals("3005", write.getStringExtra("articleid"));
        assertEquals("2", write.getStringExtra("source"));
    }

    @Test
    public void promoteOpensThePromotionOfTheArticle() throws Exception {
        ArticleDetailActivity detail = open("3004");
        detail.extension_layout.performClick();
        Intent promote = shadowOf(detail).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("3004", promote.getStringExtra("key"));
        // Starting the promotion also closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anArticleBeingTakenDownShowsItsProgressAndNoActions() throws Exception {
        ArticleDetailActivity detail = open("3000");
        assertEquals("下架中", detail.Workflow_status.getText().toString());
        assertEquals(View.VISIBLE, detail.Workflow_progress_layout.getVisibility());
        // While a take-down is in progress the whole bottom action bar is hidden and the progress
        // block is shown.
        assertEquals(View.GONE, detail.bottom_layout.getVisibility());
    }
}
