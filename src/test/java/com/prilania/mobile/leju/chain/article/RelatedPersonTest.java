/*
 * Opens the related-person picker with person 5001 already chosen and waits for four rows from the
 * server. The first row's follow label reads 已关注, the chosen state. Tapping the follow view in row
 * 0 and then in row 3 leaves one person chosen, so done returns 赵强 alone with RESULT_OK.
 */
package com.prilania.mobile.leju.chain.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;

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
 * Related persons: the ones chosen before come ticked, a tap toggles, done returns the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedPersonTest extends ArticleScreens {

    @Test
    @SuppressWarnings("unchecked")
    public void thePersonsTickedAreReturned() throws Exception {
        // Only news_id is set, and that is enough for row 0 to show as already chosen.
        RelatedPersonBean before = new RelatedPersonBean();
        before.news_id = "5001";
        ArrayList<RelatedPersonBean> chosen = new ArrayList<>();
        chosen.add(before);
        RelatedPersonActivity picker = Robolectric.buildActivity(RelatedPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelatedPersonActivity.class).putExtra("personSelectedList", chosen)).setup().get();
        RecyclerView list = picker.findViewById(R.id.listView);
        assertTrue(AppServers.waitFor(() -> list.getChildCount() == 4));
        assertEquals("已关注", find(list.getChildAt(0), "关注").getText().toString());

        // The follow view is found by a literal resource id rather than an R field. A change to
        // the app's resources can move that id.
        View follow = list.getChildAt(0).findViewById(2131296934);
        follow.performClick();
        list.getChildAt(3).findViewById(2131296934).performClick();
        picker.findViewById(R.id.done).performClick();
        // The list is read before the result code is checked, so a null result intent would fail
        // on this line.
        List<RelatedPersonBean> persons = (List<RelatedPersonBean>) shadowOf(picker).getResultIntent().getSerializableExtra("personSelectedList");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, persons.size());
        assertEquals("赵强", persons.get(0).title);
    }
}
