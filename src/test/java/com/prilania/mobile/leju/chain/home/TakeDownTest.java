/*
 * Tests the take-down flow across three screens. On SoldOutListActivity articles are checked;
 * SoldOutApplyActivity takes one reason per article; on SoldOutReasonActivity a reason is chosen
 * and explained. The apply helper builds the apply screen's intent from the seeded articles and
 * down_types in the same shape the list sends, so apply tests skip the list. giveReason makes one
 * round trip from an apply row to the reason screen and back. Outcomes are read from the takedowns
 * array the server records and from the next started activity.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J14: picking articles to take down, a reason for each, and the request. */
@RunWith(RobolectricTestRunner.class)
public class TakeDownTest extends CompanyTestBase {

    @Test
    public void checkedArticlesFillTheStripAndGoToTheReasonsWithTheReasonList() throws Exception {
        SoldOutListActivity list = open(SoldOutListActivity.class, null);
        ListView rows = list.findViewById(R.id.list_view);
        // The test taps rows 0 and 2, so it waits until more than two rows are laid out.
        assertTrue(AppServers.waitFor(() -> rows.getChildCount() > 2));
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        rows.getChildAt(2).findViewById(R.id.checkbox).performClick();
        TextView count = list.findViewById(R.id.number);
        // Each checked box adds its article to the selection, and the count text follows it, here
        // 2.
        assertEquals("已选择2篇文章", count.getText().toString());

        androidx.recyclerview.widget.RecyclerView strip = list.findViewById(R.id.selectedList);
        // A RecyclerView creates no item views until it is measured and laid out, so this explicit
        // pass at 720 by 100 gives the strip a child to tap.
        strip.measure(0, 0);
        strip.layout(0, 0, 720, 100);
        // Tapping a cover in the strip drops that article from the selection, so the count goes
        // from 2 to 1.
        strip.getChildAt(0).findViewById(R.id.article_item_cover).performClick();
        assertEquals("已选择1篇文章", count.getText().toString());

        list.findViewById(R.id.apply).performClick();
        Intent apply = shadowOf(list).getNextStartedActivity();
        // The list hands the picked articles under "key" and the reasons under "key1". After the
        // strip removal, only article 560122 remains.
        ArrayList<ItemArticleBean> picked = apply.getParcelableArrayListExtra("key");
        assertEquals("560122", picked.get(0).d_id);
        assertEquals(1, picked.size());
        // The reason list carries all 5 seeded down_types.
        assertEquals(5, apply.getStringArrayListExtra("key1").size());

        // not_remind hides the reminder, and a freshly opened list keeps it hidden. The choice
        // therefore outlives the activity.
        list.findViewById(R.id.not_remind).performClick();
        SoldOutListActivity again = open(SoldOutListActivity.class, null);
        assertEquals("the reminder stays hidden", android.view.View.GONE, again.findViewById(R.id.remind).getVisibility());
    }

    /** The apply screen for the seeded articles of these d_ids, as the list hands them on. */
    private SoldOutApplyActivity apply(String... dIds) {
        // Articles keep their seeded order, not the order of dIds, and ids with no seeded article
        // are simply not added.
        ArrayList<ItemArticleBean> picked = new ArrayList<>();
        for (com.google.gson.JsonElement row : companyDb().getAsJsonArray("articles")) {
            if (Arrays.asList(dIds).contains(row.getAsJsonObject().get("d_id").getAsString())) {
                picked.add(new com.google.gson.Gson().fromJson(row, ItemArticleBean.class));
            }
        }
        ArrayList<String> reasons = new ArrayList<>();
        for (com.google.gson.JsonElement reason : companyDb().getAsJsonArray("down_types")) reasons.add(reason.getAsString());
        return open(SoldOutApplyActivity.class, new Intent().putExtra("key", picked).putExtra("key1", reasons));
    }

    private void giveReason(SoldOutApplyActivity apply, int row, String reason, String text) throws Exception {
        // The first row tap on a fresh screen needs no wait. Each later tap waits 2100 ms, which
        // clears the two-second window with 100 ms to spare.
        if (row > 0) Thread.sleep(2100); // one tap on a row in two seconds
        ListView rows = apply.findViewById(R.id.list_view);
        rows.getChildAt(row).findViewById(R.id.option).performClick();
        SoldOutReasonActivity reasons = next(apply, SoldOutReasonActivity.class);
        click(reasons, reason);
        edit(reasons, 0).setText(text);
        click(reasons, "完成");
        // back returns the reason screen's result to the apply screen. Without it the article
        // would have no reason.
        back(apply, reasons);
    }

    @Test
    public void eachArticleGoesWithItsReasonAndTheFiveStepsFollow() throws Exception {
        SoldOutApplyActivity apply = apply("560120", "560121");
        giveReason(apply, 0, "信息已过期", "合作已结束");
        giveReason(apply, 1, "重复发布", "与另一篇相同");
        click(apply, "下一步");
        // The apply screen finishes only after the request has gone through.
        assertTrue(AppServers.waitFor(apply::isFinishing));
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(apply).getResultCode());
        assertEquals(SoldOutResultActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        // Two articles give two records, in the order of their rows. Each record keeps its own
        // reason and text.
        JsonArray requests = companyDb().getAsJsonArray("takedowns");
        assertEquals(2, requests.size());
        JsonObject first = requests.get(0).getAsJsonObject();
        assertEquals("560120 信息已过期 合作已结束", first.get("d_id").getAsString() + " " + first.get("reason").getAsString() + " " + first.get("text").getAsString());
        assertEquals("重复发布", requests.get(1).getAsJsonObject().get("reason").getAsString());
    }

    @Test
    public void anArticleOnTheHomePageOnlyGetsTheShortResult() throws Exception {
        // Article 560122 leads to ResultActivity instead of SoldOutResultActivity.
        SoldOutApplyActivity apply = apply("560122");
        giveReason(apply, 0, "内容有误", "获奖年份写错");
        click(apply, "下一步");
        assertTrue(AppServers.waitFor(apply::isFinishing));
        Intent result = shadowOf(apply).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void anArticleWithoutAReasonStopsTheRequest() throws Exception {
        SoldOutApplyActivity apply = apply("560120", "560121");
        giveReason(apply, 0, "信息已过期", "合作已结束");
        click(apply, "下一步");
        // Only row 0 has a reason, so the check stops at the second article. The toast names it by
        // its 1-based number and its title.
        assertEquals("文章2: 示例科技与华东三家医院达成数字化合作  下架理由不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
        assertFalse(apply.isFinishing());
        // No record is written, so the local check runs before any request.
        assertEquals(0, companyDb().getAsJsonArray("takedowns").size());
    }

    @Test
    public void theReasonScreenWantsAReasonAndAText() {
        ArrayList<String> reasons = new ArrayList<>(List.of("内容有误", "其他原因"));
        SoldOutReasonActivity screen = open(SoldOutReasonActivity.class, new Intent().putExtra("key", reasons));
        // Text without a chosen reason is refused first.
        edit(screen, 0).setText("写错了");
        click(screen, "完成");
        assertEquals("请选择下架原因", ShadowToast.getTextOfLatestToast());
        click(screen, "内容有误");
        // Three spaces count as empty, so the text is trimmed before the check and the chosen
        // reason alone is not enough.
        edit(screen, 0).setText("   ");
        click(screen, "完成");
        assertEquals("下架理由不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
