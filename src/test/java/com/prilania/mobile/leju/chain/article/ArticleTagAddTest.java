/*
 * Exercises the tag picker activity under Robolectric, using the servers and signed-in user that
 * the base class sets up. Each test opens the picker through open, which packs any tags already
 * chosen into the tagSelectedList extra. The tests read chips from the TagFlowLayouts by position
 * with chip and check the list the picker hands back through returned. The saved history under
 * history_tag is emptied before every test, so the history row starts from whatever the test
 * itself puts there.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag picker: hot tags, history, live search; the choice goes back to the writer.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTagAddTest extends ArticleScreens {

    @Before
    public void start() {
        SharedPrefUtil.put("history_tag", "");
    }

    /**
     * Sets only the name and id, which is all the picker shows and returns.
     */
    private static TagBean tag(String name, String id) {
        TagBean tag = new TagBean();
        tag.tag = name;
        tag.tag_id = id;
        return tag;
    }

    /**
     * An ArrayList is used so that putExtra takes it as a Serializable. setup() takes the activity
     * through create, start and resume, so its views are in place when it returns.
     */
    private static ArticleTagAddActivity open(TagBean... chosen) {
        ArrayList<TagBean> tags = new ArrayList<>();
        for (TagBean tag : chosen) tags.add(tag);
        return Robolectric.buildActivity(ArticleTagAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleTagAddActivity.class).putExtra("tagSelectedList", tags)).setup().get();
    }

    /**
     * Each child of the flow layout holds a tag_name_tv text view. An index past the end gives a
     * null child and so a NullPointerException.
     */
    private static String chip(TagFlowLayout flow, int i) {
        return ((TextView) flow.getChildAt(i).findViewById(R.id.tag_name_tv)).getText().toString();
    }

    /**
     * RESULT_OK is asserted before the list is read, so a test fails here rather than on a null
     * intent. The unchecked cast is needed because the extra comes back as a bare Serializable.
     */
    @SuppressWarnings("unchecked")
    private static List<TagBean> returned(Activity picker) {
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return (List<TagBean>) shadowOf(picker).getResultIntent().getSerializableExtra("tag_list");
    }

    @Test
    public void aHotTagTappedIsChosenRememberedAndReturned() throws Exception {
        // One tag, id 9, is chosen beforehand. A tapped hot tag therefore lands at index 1 of the
        // selected row, and the returned list has two entries.
        ArticleTagAddActivity picker = open(tag("白皮书", "9"));
        TagFlowLayout hot = picker.findViewById(R.id.hot_tag);
        // Eight chips mean the hot tags have arrived from the server.
        assertTrue(AppServers.waitFor(() -> hot.getChildCount() == 8));
        // The most used tags come first.
        assertEquals("人工智能", chip(hot, 0));
        hot.getChildAt(0).performClick();
        assertEquals("人工智能", chip(picker.findViewById(R.id.select_tag), 1));
        assertEquals("人工智能", chip(picker.findViewById(R.id.history_tag), 0));

        picker.findViewById(R.id.complete_btn).performClick();
        List<TagBean> tags = returned(picker);
        assertEquals(2, tags.size());
        assertEquals("1", tags.get(1).tag_id);
    }

    @Test
    public void aSearchListsTheTagsFoundAndAddsTheOneTapped() throws Exception {
        // No tags are chosen here, so the first tag added from the search sits at index 0.
        ArticleTagAddActivity picker = open();
        ((EditText) picker.findViewById(R.id.search_tag_ed)).setText("云");
        View results = picker.findViewById(R.id.search_tag_listView);
        assertTrue(AppServers.waitFor(() -> find(results, "云计算") != null));
        // click climbs from the add label to the nearest parent that has a click listener.
        click(find(results, "添加"));
        assertEquals("云计算", chip(picker.findViewById(R.id.select_tag), 0));

        ((EditText) picker.findViewById(R.id.search_tag_ed)).setText("没有这个标签");
        // A word the server has no tag for shows the empty layout.
        assertTrue(AppServers.waitFor(() -> picker.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        // Cancel still ends with RESULT_OK and the tags chosen so far, here only the one found
        // earlier, id 10.
        picker.findViewById(R.id.cancel_btn).performClick();
        assertEquals("10", returned(picker).get(0).tag_id);
    }

    @Test
    public void theHistoryKeepsTheTenLatestAndATapChoosesOne() {
        // Ten entries, ids 101 to 110, are saved as JSON under the key the picker reads when it
        // starts.
        List<TagBean> history = new ArrayList<>();
        for (int i = 1; i <= 10; i++) history.add(tag("标签" + i, String.valueOf(100 + i)));
        SharedPrefUtil.put("history_tag", new Gson().toJson(history));
        ArticleTagAddActivity picker = open();
        TagFlowLayout shown = picker.findViewById(R.id.history_tag);
        assertEquals(10, shown.getChildCount());
        // An eleventh entry goes first and the oldest, 标签10, drops out. The row keeps ten chips
        // and 标签9 moves to index 9.
        picker.addHistoryTag("history_tag", tag("新标签", "200"));
        assertEquals(10, shown.getChildCount());
        assertEquals("新标签", chip(shown, 0));
        assertEquals("标签9", chip(shown, 9));

        // Index 1 is now 标签1, since the new tag took index 0.
        shown.getChildAt(1).performClick();
        assertEquals("标签1", chip(picker.findViewById(R.id.select_tag), 0));
        picker.findViewById(R.id.search_history_clear).performClick();
        assertEquals("", SharedPrefUtil.get("history_tag", ""));
    }
}
