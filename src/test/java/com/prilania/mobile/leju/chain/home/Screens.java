package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Home tests do as the user: find a view by its text, type a search. */
class Screens {

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<TextView> texts(View view) {
        List<TextView> all = new ArrayList<>();
        collect(view, all);
        return all;
    }

    private static void collect(View view, List<TextView> into) {
        if (view instanceof TextView) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The view showing text, once it shows (the server's answer and the layout may come first). */
    static TextView withText(Activity screen, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        AppServers.waitFor(() -> (found[0] = find(screen, text)) != null);
        if (found[0] == null) throw new AssertionError("no view shows " + text);
        return found[0];
    }

    private static TextView find(Activity screen, String text) {
        for (TextView view : texts(screen.getWindow().getDecorView())) {
            if (text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** The screen started last (null for none), leaving none to be read after it. */
    static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Robolectric hands the started screens back newest first
        }
        return last;
    }

    /** Types the word into the screen's search bar, searches, and returns the result list. */
    static ListView search(Activity screen, String word) throws InterruptedException {
        View searchView = screen.findViewById(R.id.searchView);
        EditText input = first(searchView, EditText.class);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = first(searchView, ListView.class);
        assertTrue(AppServers.waitFor(results::isShown));
        return results;
    }
}
