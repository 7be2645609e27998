package com.prilania.mobile.leju.chain.web;

import android.app.Activity;
import android.widget.EditText;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.dialog.EmailInputDialog;
import com.prilania.mobile.leju.chain.dialog.RecommendTitleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared dialogs' own checks on what is typed into them.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> confirmed = new ArrayList<>();

    @Test
    public void aMailListWithABadAddressIsRefusedUntilItIsMended() {
        EmailInputDialog.Builder builder = new EmailInputDialog.Builder(activity);
        EmailInputDialog dialog = builder.create();
        builder.setListener(confirmed::add);
        dialog.show();
        EditText to = dialog.findViewById(R.id.et_email);
        to.setText("boss@example.com；team@example");
        dialog.findViewById(R.id.confirm_view).performClick();
        assertEquals("team@example: 地址有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(confirmed.isEmpty());
        to.setText(" boss@example.com；team@example.com ");
        dialog.findViewById(R.id.confirm_view).performClick();
        assertEquals("boss@example.com;team@example.com", confirmed.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRecommendedTitleIsCutAtThirteenCharactersAndMustNotBeEmpty() {
        RecommendTitleDialog dialog = new RecommendTitleDialog(activity, "推荐标题", confirmed::add);
        dialog.show();
        EditText title = dialog.findViewById(R.id.et_forecast);
        title.setText("   ");
        dialog.findViewById(R.id.confirm_tv2).performClick();
        assertEquals("请输入推荐标题", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        title.setText("示例科技发布新一代企业协同平台");
        dialog.findViewById(R.id.confirm_tv2).performClick();
        assertEquals("示例科技发布新一代企业协同", confirmed.get(0));
        assertFalse(dialog.isShowing());
    }
}
