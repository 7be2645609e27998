/*
 * Tests of SearchView's search history, which is saved under a preference key as JSON, a list of
 * AutoColumnsGridView.Bean read back by stored(). They also test its cancel button, which must
 * take the view off its parent. Each view gets an ArrayAdapter over an empty results list before
 * use.
 */
package com.widget;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    /**
     * setAdapter receives the adapter and the very list it wraps.
     */
    private static SearchView searchView(Activity activity) {
        SearchView view = new SearchView(activity);
        List<String> results = new ArrayList<>();
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, results), results);
        return view;
    }

    /**
     * Reads the history back as the view saved it, keeping only each entry's text in stored order,
     * newest first.
     */
    private static List<String> stored() {
        List<AutoColumnsGridView.Bean> history = new Gson().fromJson(SharedPrefUtil.get("history_test", ""),
                new TypeToken<List<AutoColumnsGridView.Bean>>() {
                }.getType());
        List<String> texts = new ArrayList<>();
        for (AutoColumnsGridView.Bean bean : history) texts.add(bean.text);
        return texts;
    }

    @Test
    public void theHistoryKeepsTheTenLatestSearchesNewestFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView first = searchView(activity);
        first.setHistory("history_test");
        // Saving 词1 to 词11 keeps ten entries, so 词1, the oldest, drops out. Saving 词5 again then
        // moves it to the front instead of adding it twice, which gives the list asserted below.
        for (int i = 1; i <= 11; i++) first.saveHistory("history_test", "词" + i);
        first.saveHistory("history_test", "词5");
        assertEquals(Arrays.asList("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), stored());

        // A second view on the same key starts from what the first stored, so adding 词12 pushes
        // out the oldest entry, 词2.
        SearchView next = searchView(activity);
        next.setHistory("history_test");
        next.saveHistory("history_test", "词12");
        assertEquals(Arrays.asList("词12", "词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3"), stored());
    }

    @Test
    public void aDoubleTapOnCancelTakesTheSearchAwayOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SearchView view = searchView(activity);
        root.addView(view);
        // The button is read through its private field name, so renaming cancelButton breaks this
        // test.
        TextView cancel = ReflectionHelpers.getField(view, "cancelButton");
        cancel.performClick();
        cancel.performClick();
        // Runs the main looper 200 ms ahead so that work the clicks posted with a delay runs. The
        // view must then be off its parent, and the second quick click must not fail.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(view.getParent());
    }
}
