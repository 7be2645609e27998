/*
 * Walks the company-completion screens as a user would: the hub that shows completion and banners,
 * the basic-info form with its avatar, the chart form, and the preview. Each test opens the hub
 * through hub() and taps by visible text with the base helpers. It opens each next screen from the
 * intent the previous one started, then checks both that screen and the server's company record.
 * Forms hand their results back to the hub through back(), after which the hub is expected to show
 * reloaded figures.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15-J17, J21-J22: the completion hub, basic info with its avatar, the charts and the preview. */
@RunWith(RobolectricTestRunner.class)
public class CompanyProfileTest extends CompanyTestBase {

    /**
     * Kept so a test can take the hub through pause, stop and destroy itself and see what it sends
     * on the way out.
     */
    private ActivityController<AppendCompanyInfoActivity> controller;

    private AppendCompanyInfoActivity hub() throws Exception {
        controller = Robolectric.buildActivity(AppendCompanyInfoActivity.class).setup();
        AppendCompanyInfoActivity hub = controller.get();
        // The 去更新 button is the sign that the hub's data has arrived, and later checks assume a
        // loaded hub.
        assertTrue(AppServers.waitFor(() -> shows(hub, "去更新")));
        return hub;
    }

    @Test
    public void theHubShowsTheCompletionAndPointsAtTheFirstPartMissing() throws Exception {
        AppendCompanyInfoActivity hub = hub();
        // Two completion labels are expected at once, each with two non-breaking spaces before the
        // percentage; plain spaces would fail the exact-text lookup.
        assertTrue(shows(hub, "完善度\u00a0\u00a080%"));
        assertTrue(shows(hub, "完善度\u00a0\u00a050%"));
        assertTrue(shows(hub, "您的公司资料还未完善，是否前往完善"));
        click(hub, "去更新");
        // The update button carries the company bean, whose news_id is the company key 1001, the
        // same value the preview later receives as "key".
        assertEquals("1001", shadowOf(hub).getNextStartedActivity().getParcelableExtra("bean", com.prilania.mobile.leju.chain.home.bean.CompanyInfoBean.class).news_id);
        click(hub, "预览");
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(MoreCompanyInfoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1001", preview.getStringExtra("key"));
    }

    @Test
    public void savedInfoWithANewAvatarRaisesTheCompletionAndTellsHome() throws Exception {
        AppendCompanyInfoActivity hub = hub();
        click(hub, "公司资料");
        AddCompanyInfoActivity info = next(hub, AddCompanyInfoActivity.class);
        info.findViewById(R.id.change_image).performClick();
        pickFromGallery(info);
        assertTrue(AppServers.waitFor(() -> info.companyInfo.cover.endsWith(".jpg")));
        // The third text field in layout order is the one expected to land in the record's
        // location field.
        edit(info, 2).setText("让沟通更简单");
        click(info, "保存");
        assertTrue(AppServers.waitFor(info::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(info.companyInfo.cover, company().get("cover").getAsString());
        assertEquals("让沟通更简单", company().get("location").getAsString());

        // Hands the finished form's result to the hub; the hub is then expected to show 100% and
        // the banner for the next missing part instead of the old one.
        back(hub, info);
        assertTrue(AppServers.waitFor(() -> shows(hub, "完善度\u00a0\u00a0100%")));
        assertTrue(shows(hub, "您的架构管理还未完善，是否前往完善"));
        assertFalse("the banner of the last load only", shows(hub, "您的公司资料还未完善，是否前往完善"));
        // Destroying the hub is expected to make request_append the first broadcast the
        // application recorded.
        controller.pause().stop().destroy();
        assertEquals("request_append", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void anEmptyVisionIsNotSaved() throws Exception {
        AppendCompanyInfoActivity hub = hub();
        click(hub, "公司资料");
        AddCompanyInfoActivity info = next(hub, AddCompanyInfoActivity.class);
        // Nothing is typed, so the vision field is empty; the form must show its error toast and
        // stay open.
        click(info, "保存");
        assertEquals("公司愿景不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }

    @Test
    public void aBusinessChartIsAddedAndATapOnTheOrganisationChartsStripReplacesIt() throws Exception {
        AppendCompanyInfoActivity hub = hub();
        click(hub, "架构管理");
        CompanyFrameworkActivity framework = next(hub, CompanyFrameworkActivity.class);
        click(framework, "添加业务架构图");
        pickFromGallery(framework);
        // Once the business chart is picked, the empty_layer view is present and the add prompt is
        // gone.
        assertTrue(AppServers.waitFor(() -> framework.findViewById(R.id.empty_layer) != null && !shows(framework, "添加业务架构图")));

        // A finger on the organisation chart's "点击更换" strip, as the user touches it
        View strip = find(framework.getWindow().getDecorView(), "点击更换");
        // The strip is hit through the decor view with a down and an up at its centre in window
        // coordinates, so the touch goes through normal dispatch instead of calling the strip
        // directly.
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        float x = at[0] + strip.getWidth() / 2f, y = at[1] + strip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        framework.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        framework.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the up event posted to the main looper, so the chooser exists before
        // it is answered.
        shadowOf(getMainLooper()).idle();
        pickFromGallery(framework);
        // The organisation chart starts as org_chart.png, so a different ending shows the new
        // picture replaced it.
        assertTrue(AppServers.waitFor(() -> !ReflectionHelpers.<String>getField(framework, "orgChartUrl").endsWith("org_chart.png")));
        click(framework, "保存");
        assertTrue(AppServers.waitFor(framework::isFinishing));
        assertTrue(company().getAsJsonObject("structure_image").get("yewu").getAsString().endsWith(".jpg"));
        assertTrue(company().getAsJsonObject("structure_image").get("zuzhi").getAsString().endsWith(".jpg"));
    }

    @Test
    public void thePreviewJumpsToASectionAndOpensAChart() throws Exception {
        // key2 supplies the name that the wait below expects in the title.
        Intent intent = new Intent().putExtra("key", "1001").putExtra("type", 0).putExtra("key2", "新简称");
        MoreCompanyInfoActivity preview = open(MoreCompanyInfoActivity.class, intent);
        TextView name = preview.findViewById(R.id.tv_detail_name);
        assertTrue(AppServers.waitFor(() -> "新简称".contentEquals(name.getText()) && shows(preview, "组织构架")));
        // Lets pending posted work finish so the section positions are settled before the tab is
        // tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        preview.mTabLayout.getTabView(1).performClick();
        // Tab 1 must scroll the container so that the honours section sits at its own top plus
        // scrollOffset.
        assertEquals((int) preview.findViewById(R.id.company_honor_layout).getY() + preview.scrollOffset, preview.mSlContainer.getScrollY());

        preview.findViewById(R.id.iv_zuzhi).performClick();
        Activity picture = next(preview, PicPreviewActivity.class);
        // The chart opens alone in the picture preview, so its index reads 1/1.
        assertEquals("1/1", ((TextView) picture.findViewById(R.id.pic_preview_index)).getText().toString());
        assertTrue(picture.getIntent().getSerializableExtra("extra_image_items").toString().length() > 0);
    }
}
