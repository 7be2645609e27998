/*
 * Robolectric tests of the result screen shown after an article action. open() passes a ResultBean
 * with an id, a net_step and a fixed desc, plus a "source" extra. Source "1" with net_step "2"
 * offers 去分发 and asks the server: article 3004 is let through to the group screen, and 3003 is
 * refused with the server's message. net_step "1" goes straight home, and source "2" reports a
 * saved draft and leads to the drafts.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result page after publishing, saving a draft or distributing, and "go distribute".
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleResultTest extends ArticleScreens {

    /**
     * source picks the kind of action reported and netStep what the main button does next; the id
     * is the article the button acts on.
     */
    private static ArticleResultActivity open(String source, String id, String netStep) {
        ResultBean bean = new ResultBean();
        bean.id = id;
        bean.net_step = netStep;
        bean.desc = "稿件已提交审核";
        return Robolectric.buildActivity(ArticleResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleResultActivity.class)
                .putExtra("resultbean", bean).putExtra("source", source)).setup().get();
    }

    @Test
    public void goDistributeOpensTheGroupsWhenTheServerAllowsIt() throws Exception {
        ArticleResultActivity result = open("1", "3004", "2");
        assertTrue(find(result.send_article, "去分发") != null);
        result.send_article.performClick();
        // Going to distribute waits for the server's answer before the screen closes.
        assertTrue(AppServers.waitFor(result::isFinishing));
        Intent groups = shadowOf(result).getNextStartedActivity();
        assertEquals(ArticleDistributeGroupActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals("3004", groups.getStringExtra("articleid"));
    }

    @Test
    public void goDistributeRefusedShowsTheServersMessage() throws Exception {
        ArticleResultActivity result = open("1", "3003", "2");
        result.send_article.performClick();
        // A refusal keeps the screen open and shows the server's text in a toast.
        assertTrue(AppServers.waitFor(() -> "该稿件已分发".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(result.isFinishing());
    }

    @Test
    public void withNoDistributionLeftItGoesBackHome() {
        ArticleResultActivity result = open("1", "3006", "1");
        // With net_step "1" the start happens at once, without waiting for the server.
        result.send_article.performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masks the flags so only FLAG_ACTIVITY_CLEAR_TOP is compared, whatever other flags are
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aSavedDraftClosesToTheDrafts() {
        ArticleResultActivity result = open("2", "3008", "1");
        // Source "2" shows the saved-draft title regardless of the fixed desc.
        assertEquals("保存成功", ((android.widget.TextView) result.findViewById(R.id.result_title)).getText().toString());
        result.send_article.performClick();
        assertEquals(ArticleDraftListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
