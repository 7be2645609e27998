/*
 * Robolectric tests of distributing article 3004 across three groups of channels or cities.
 * groups() opens the group screen and waits for its three rows. pick() opens the picker a row
 * starts, ticks names and hands the picker's result back to the group screen, the way the system
 * would after the picker closes. The tests then submit and check the stored distribution in the
 * backend or the refusal message.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;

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
 * Distribution: the groups, the channel and city pickers they open, the submission.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDistributeTest extends ArticleScreens {

    /**
     * Waits for exactly three row views. The row indices used by pick assume that count and order.
     */
    private ArticleDistributeGroupActivity groups() throws Exception {
        ArticleDistributeGroupActivity groups = Robolectric.buildActivity(ArticleDistributeGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDistributeGroupActivity.class).putExtra("articleid", "3004")).setup().get();
        ViewGroup rows = groups.findViewById(R.id.listView);
        assertTrue(AppServers.waitFor(() -> rows.getChildCount() == 3));
        return groups;
    }

    /** Opens the picker a group row's 选择 starts, picks the names and returns what it answers. */
    private static void pick(ArticleDistributeGroupActivity groups, int row, String... names) throws Exception {
        ViewGroup rows = groups.findViewById(R.id.listView);
        rows.getChildAt(row).findViewById(R.id.select_group).performClick();
        Intent request = shadowOf(groups).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(request.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, request).setup().get();
        assertTrue(AppServers.waitFor(() -> find(picker.getWindow().getDecorView(), names[0]) != null));
        for (String name : names) click(find(picker.getWindow().getDecorView(), name));
        picker.findViewById(R.id.submit_layout).performClick();
        // Without receiveResult the group screen would never learn the picks, because Robolectric
        // does not deliver activity results by itself.
        shadowOf(groups).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theChannelsCitiesAndGroupPickedAreSentOut() throws Exception {
        ArticleDistributeGroupActivity groups = groups();
        pick(groups, 1, "资讯头条", "财经快讯");
        pick(groups, 0, "杭州");
        ((ViewGroup) groups.findViewById(R.id.listView)).getChildAt(2).findViewById(R.id.select_btn).performClick();
        // The expected count after two channels, one city and the third group is four.
        assertEquals("已选择4个渠道", groups.distribute_article_count.getText().toString());

        groups.findViewById(R.id.distribute_article).performClick();
        assertTrue(AppServers.waitFor(groups::isFinishing));
        // After a successful submit, the next screen gets source "3".
        assertEquals("3", shadowOf(groups).getNextStartedActivity().getStringExtra("source"));
        // The stored JSON lists groups in row order g1, g2, g3, even though row 1 was picked
        // first. City entries carry city_pub, channel entries carry only an id, and the
        // whole-group pick has no list.
        assertEquals("[{\"group_id\":\"g1\",\"list\":[{\"id\":\"hz\",\"city_pub\":\"杭州\"}]},{\"group_id\":\"g2\",\"list\":[{\"id\":\"c21\"},{\"id\":\"c25\"}]},{\"group_id\":\"g3\"}]",
                article("3004").getAsJsonArray("distribution").toString());
    }

    @Test
    public void aFullChannelCantBeTickedNorIsItTakenByAll() throws Exception {
        ArticleDistributeGroupActivity groups = groups();
        ((ViewGroup) groups.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.select_group).performClick();
        Intent request = shadowOf(groups).getNextStartedActivity();
        ArticleDistributeChannelActivity channels = Robolectric.buildActivity(ArticleDistributeChannelActivity.class, request).setup().get();
        assertTrue(AppServers.waitFor(() -> find(channels.getWindow().getDecorView(), "行业资讯网") != null));
        // A full channel's row (the text's parent view) is disabled, while a channel with room
        // stays enabled.
        assertFalse(((View) find(channels.findViewById(R.id.list), "行业资讯网").getParent()).isEnabled());
        assertTrue(((View) find(channels.findViewById(R.id.list), "资讯头条").getParent()).isEnabled());
        // Select-all then reports four picked.
        channels.findViewById(R.id.select_btn_layout).performClick();
        assertEquals("已选择(4)", channels.select_num.getText().toString());
    }

    @Test
    public void nothingPickedIsRefusedBeforeSending() throws Exception {
        ArticleDistributeGroupActivity groups = groups();
        groups.findViewById(R.id.distribute_article).performClick();
        // An empty pick is refused on the device with a toast, and nothing reaches the backend.
        assertEquals("分发渠道不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, article("3004").getAsJsonArray("distribution").size());
    }

    @Test
    public void aFullCityIsRefusedByTheServerWithItsMessage() throws Exception {
        ArticleDistributeGroupActivity groups = groups();
        pick(groups, 0, "深圳");
        groups.findViewById(R.id.distribute_article).performClick();
        // The refusal for a full city comes from the server, so the test waits for its message in
        // a toast.
        assertTrue(AppServers.waitFor(() -> "深圳已满".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(groups.isFinishing());
        // The refused submit leaves the screen open and the backend's distribution empty.
        assertEquals(0, article("3004").getAsJsonArray("distribution").size());
    }
}
