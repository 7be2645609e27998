/*
 * Robolectric tests drive the company article list, its share sheet and the poster screen through
 * the CompanyTestBase helpers (open, next, back, edit, click, companyDb) against AppServers. Each
 * test opens a screen, polls AppServers.waitFor until the views that are filled over HTTP settle,
 * then taps views and reads the started intents, dialogs and toasts. The private poster helper
 * opens CustomActivity with the same key and articleid extras the first test sees the share sheet
 * send, and waits for its content. find walks a view tree for the first view of a given type.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J12: the share list, its share sheet, and the share poster with its edited text. */
@RunWith(RobolectricTestRunner.class)
public class SharePosterTest extends CompanyTestBase {

    @Test
    public void theOwnToggleNarrowsTheListAndTheSheetOpensTheArticlesPoster() throws Exception {
        CustomListActivity list = open(CustomListActivity.class, null);
        ListView rows = list.findViewById(R.id.list_view);
        // Rows arrive over HTTP, so the adapter count stays 0 until the reply lands; 10 is the
        // size of the first page.
        assertTrue(AppServers.waitFor(() -> rows.getAdapter().getCount() == 10));
        list.findViewById(R.id.own).performClick();
        // The own toggle reloads the list, and with the seeded data 10 rows drop to 8. Waiting for
        // 8 proves the filtered reply has replaced the old page.
        assertTrue("only the articles the company published itself", AppServers.waitFor(() -> rows.getAdapter().getCount() == 8));

        // getChildAt(0) is the first laid-out row, and its actionView opens the share sheet as a
        // dialog.
        rows.getChildAt(0).findViewById(R.id.actionView).performClick();
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // Sheet entries are found by tag on the dialog's decor view. The entry tagged 5 is the one
        // that starts CustomActivity, as the asserts below check.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(5).performClick();
        // getNextStartedActivity removes the intent from the queue, so it can be read only once.
        Intent poster = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("560120", poster.getStringExtra("key"));
        assertEquals("120", poster.getStringExtra("articleid"));
    }

    @Test
    public void theMonthFilterAndTheSearchFindTheirArticles() throws Exception {
        CustomListActivity list = open(CustomListActivity.class, null);
        ListView rows = list.findViewById(R.id.list_view);
        assertTrue(AppServers.waitFor(() -> rows.getAdapter().getCount() == 10));
        list.findViewById(R.id.time).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        ((NumberPicker) months.findViewById(R.id.wheel_province)).setValue(1);
        months.findViewById(R.id.wheel_confirm).performClick();
        assertTrue("the three of the newest month", AppServers.waitFor(() -> rows.getAdapter().getCount() == 3));

        // IME_ACTION_SEARCH on the field starts the search the way the keyboard's search key
        // would, with no button tap.
        EditText search = edit(list, 0);
        search.setText("营收");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results ListView sits inside searchView, so find walks that subtree. Its adapter is
        // a HeaderViewListAdapter, so the count is read from the wrapped adapter to leave headers
        // and footers out.
        ListView results = (ListView) find(list.findViewById(R.id.searchView), ListView.class);
        ListAdapter found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        assertTrue(AppServers.waitFor(() -> found.getCount() == 1));
        assertEquals("示例科技第三季度营收同比增长26%", ((ItemArticleBean) found.getItem(0)).title);
    }

    private CustomActivity poster() throws Exception {
        Intent intent = new Intent().putExtra("key", "560120").putExtra("articleid", "120");
        CustomActivity poster = open(CustomActivity.class, intent);
        TextView content = poster.findViewById(R.id.content);
        // The content view is empty until the article arrives, so a non-zero length marks the load
        // as done.
        assertTrue(AppServers.waitFor(() -> content.length() > 0));
        return poster;
    }

    @Test
    public void thePosterTakesTheEditedTextAndIsSavedToThePhone() throws Exception {
        CustomActivity poster = poster();
        assertEquals("示例科技有限公司实时播报", poster.title.getText().toString());
        poster.findViewById(R.id.modify).performClick();
        CustomModifyActivity modify = next(poster, CustomModifyActivity.class);
        // The leading and trailing spaces are there to show the text is trimmed: the poster later
        // shows it without them.
        edit(modify, 0).setText("  新平台明年一季度全面开放。 ");
        click(modify, "保存");
        // back hands the modify screen's result to the poster, which is the only way the edited
        // text reaches it.
        back(poster, modify);
        assertEquals("新平台明年一季度全面开放。", ((TextView) poster.findViewById(R.id.content)).getText().toString());

        click(poster, "保存");
        Dialog grid = ShadowDialog.getLatestDialog();
        // The save tap opens a grid dialog. Its entry tagged 5 writes the image, and the success
        // toast follows.
        grid.getWindow().getDecorView().findViewWithTag(5).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // share.maxImgUrl is the path of the saved image, so a non-zero file length shows bytes
        // were actually written.
        assertTrue(new java.io.File(poster.share.maxImgUrl).length() > 0);
    }

    @Test
    public void aLongArticleIsCutTo250CharactersOnThePoster() throws Exception {
        // The seeded article is changed before poster() opens the screen, so the server returns
        // the 300-character text.
        JsonObject article = companyDb().getAsJsonArray("articles").get(0).getAsJsonObject();
        article.addProperty("content", "长".repeat(300));
        TextView content = poster().findViewById(R.id.content);
        // 300 characters become the first 250 plus "...", which is 253 characters shown.
        assertEquals("长".repeat(250) + "...", content.getText().toString());
    }

    /**
     * Depth-first search: the view itself is checked, then each child in order. Returns the first
     * match, or null when nothing in the tree has the type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
