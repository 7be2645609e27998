/*
 * Covers the honours and managers lists reached from the completion hub. It exercises pinning,
 * deleting, hiding and previewing through each row's popup menu, adding and editing through the
 * forms, and the forms' required-field checks. fromHub() opens a list as the user does, and menu()
 * picks a popup option by its title. Each change is checked both on screen and in the server's
 * company record, whose order ids() turns into one string. Forms return their saved bean in the
 * result intent, and back() passes it to the list.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.home.bean.HonorBean;
import com.prilania.mobile.leju.chain.home.bean.Manager;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.widget.MaterialPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18-J20b, J23: honours and managers, their forms, and a manager's profile. */
@RunWith(RobolectricTestRunner.class)
public class HonorManagerTest extends CompanyTestBase {

    /** The hub's page of that entry, opened as the user does. */
    private <T extends android.app.Activity> T fromHub(String entry, Class<T> screen) throws Exception {
        // Waiting for 去更新 makes sure the hub has loaded before its entry is tapped.
        AppendCompanyInfoActivity hub = open(AppendCompanyInfoActivity.class, null);
        assertTrue(AppServers.waitFor(() -> shows(hub, "去更新")));
        click(hub, entry);
        return next(hub, screen);
    }

    /** Picks the option of the row's menu. */
    private static void menu(ListView rows, int row, int menuId, String option) {
        // getChildAt counts laid-out rows on screen, so row is a visible position with no header
        // offset.
        rows.getChildAt(row).findViewById(menuId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content holds the option list as its first child, and that list's items are
        // MaterialPopup.Option.
        ListView options = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(((MaterialPopup.Option) options.getAdapter().getItem(i)).title)) {
                // A null view is enough, since performItemClick passes it straight to the list's
                // item listener.
                options.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + option);
    }

    private static String ids(JsonArray list) {
        StringBuilder ids = new StringBuilder();
        for (com.google.gson.JsonElement item : list) ids.append(item.getAsJsonObject().get("id").getAsString()).append(' ');
        // Joins the ids with single spaces in stored order, e.g. "32 31 33", so the whole order is
        // checked in one comparison.
        return ids.toString().trim();
    }

    @Test
    public void aPinnedHonourMovesFirstAndADeletedOneGoesAfterTheConfirm() throws Exception {
        CompanyHonorActivity honors = fromHub("资质荣誉", CompanyHonorActivity.class);
        ListView rows = honors.findViewById(R.id.list);
        menu(rows, 1, R.id.material_popup, "置顶");
        assertTrue(AppServers.waitFor(() -> "省级专精特新中小企业".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText())));
        // Pinning row 1 moves id 32 ahead of 31 in the record, with 33 still last.
        assertEquals("32 31 33", ids(company().getAsJsonArray("honors")));

        menu(rows, 2, R.id.material_popup, "删除");
        // Deleting first asks for confirmation, and tapping 确定 carries it out.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(AppServers.waitFor(() -> rows.getAdapter().getCount() == 2));
        assertEquals("32 31", ids(company().getAsJsonArray("honors")));
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(honors).getResultCode());
    }

    private static void turn(NumberPicker wheel, int index) throws Exception {
        // setValueInternal with notify true fires the picker's value-change listener as a user's
        // turn does, which the public setValue does not.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, index, true);
    }

    @Test
    public void aNewHonourTakesItsDateFromTheWheelAndJoinsTheList() throws Exception {
        CompanyHonorActivity honors = fromHub("资质荣誉", CompanyHonorActivity.class);
        click(honors, "添加资质荣誉");
        AddCompanyHonorActivity honor = next(honors, AddCompanyHonorActivity.class);
        edit(honor, 0).setText("年度创新企业");
        click(honor, "请选择荣誉时间，必填");
        assertTrue(AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Index 1 on the year wheel and index 5 on the month wheel; the saved time is expected to
        // read month 5.
        turn(wheel.findViewById(R.id.wheel_province), 1);
        turn(wheel.findViewById(R.id.wheel_city), 5);
        wheel.findViewById(R.id.wheel_confirm).performClick();
        // Reads the year shown at index 1 instead of fixing one, so the expected date follows
        // whatever years the wheel lists.
        String year = ((NumberPicker) wheel.findViewById(R.id.wheel_province)).getDisplayedValues()[1];
        click(honor, "保存");
        assertTrue(AppServers.waitFor(honor::isFinishing));
        // The new honour is appended after the three existing ones, at index 3.
        JsonObject saved = company().getAsJsonArray("honors").get(3).getAsJsonObject();
        assertEquals(year + "年5月 年度创新企业", saved.get("time").getAsString() + " " + saved.get("desc").getAsString());
        Intent result = shadowOf(honor).getResultIntent();
        // The result extra named id is a boolean flag, true here, sent beside the saved bean that
        // carries the next id, 34.
        assertTrue(result.getBooleanExtra("id", false));
        assertEquals("34", result.getParcelableExtra("bean", HonorBean.class).id);

        back(honors, honor);
        // Three honours plus the new one make four rows.
        assertEquals(4, ((ListView) honors.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void anEditedHonourReplacesItsRow() throws Exception {
        CompanyHonorActivity honors = fromHub("资质荣誉", CompanyHonorActivity.class);
        ListView rows = honors.findViewById(R.id.list);
        menu(rows, 1, R.id.material_popup, "编辑");
        AddCompanyHonorActivity honor = next(honors, AddCompanyHonorActivity.class);
        // The form opens already filled with the row's date.
        assertTrue(shows(honor, "2024年6月18日"));
        edit(honor, 0).setText("国家级专精特新“小巨人”企业");
        click(honor, "保存");
        assertTrue(AppServers.waitFor(honor::isFinishing));
        assertEquals("国家级专精特新“小巨人”企业", company().getAsJsonArray("honors").get(1).getAsJsonObject().get("desc").getAsString());
        back(honors, honor);
        // Editing replaces the row in place: there are still three rows, and row 1 has the new
        // desc.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("国家级专精特新“小巨人”企业", ((HonorBean) rows.getAdapter().getItem(1)).desc);
    }

    @Test
    public void anHonourWithoutADateIsNotSaved() throws Exception {
        // Opened directly with only the company id and the title filled, so the date check is
        // reached with no list involved.
        AddCompanyHonorActivity honor = open(AddCompanyHonorActivity.class, new Intent().putExtra("id", "1001"));
        edit(honor, 0).setText("年度创新企业");
        click(honor, "保存");
        assertEquals("荣誉时间不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(honor.isFinishing());
    }

    @Test
    public void aHiddenManagerIsMarkedAndAManagerPreviewsAsAProfile() throws Exception {
        CompanyManagerActivity managers = fromHub("高管信息", CompanyManagerActivity.class);
        ListView rows = managers.findViewById(R.id.listView);
        // Hiding row 1 must set its is_show to "0" and make the row's icon mark visible.
        menu(rows, 1, R.id.popup, "隐藏");
        assertTrue(AppServers.waitFor(() -> rows.getChildAt(1).findViewById(R.id.icon).getVisibility() == View.VISIBLE));
        assertEquals("0", company().getAsJsonArray("managers").get(1).getAsJsonObject().get("is_show").getAsString());

        menu(rows, 0, R.id.popup, "预览");
        // Previewing row 0 opens the person screen showing the first manager's name, position and
        // motto.
        PersonIndexActivity person = next(managers, PersonIndexActivity.class);
        assertTrue(shows(person, "陈明"));
        assertTrue(shows(person, "创始人、首席执行官"));
        assertTrue(shows(person, "把复杂留给技术，把简单留给客户。"));
    }

    @Test
    public void aNewManagerWithACoverIsSavedAndReturned() throws Exception {
        CompanyManagerActivity managers = fromHub("高管信息", CompanyManagerActivity.class);
        click(managers, "添加高管");
        AddCompanyManagerActivity manager = next(managers, AddCompanyManagerActivity.class);
        click(manager, "添加人物封面");
        pickFromGallery(manager);
        edit(manager, 0).setText("王芳");
        // Fields 0, 2 and 3 take the name, position and description; field 1 is left empty.
        edit(manager, 2).setText("首席财务官");
        edit(manager, 3).setText("负责公司财务与投融资。");
        // The latest dialog here is the cover upload's progress, and the save waits for it to
        // close so the cover is set first.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(AppServers.waitFor(() -> !uploading.isShowing()));
        click(manager, "保存");
        assertTrue(AppServers.waitFor(manager::isFinishing));
        JsonObject saved = company().getAsJsonArray("managers").get(2).getAsJsonObject();
        assertEquals("王芳 首席财务官", saved.get("title").getAsString() + " " + saved.get("position").getAsString());
        assertTrue(saved.get("cover").getAsString().endsWith(".jpg"));
        // The saved bean comes back with id 43, after the two existing managers.
        assertEquals("43", shadowOf(manager).getResultIntent().getParcelableExtra("bean", Manager.class).id);
        back(managers, manager);
        // Two managers plus the new one make three rows.
        assertEquals(3, rows(managers).getAdapter().getCount());
    }

    private static ListView rows(CompanyManagerActivity managers) {
        return managers.findViewById(R.id.listView);
    }

    @Test
    public void aManagerWithoutAPositionIsNotSaved() {
        AddCompanyManagerActivity manager = open(AddCompanyManagerActivity.class, new Intent().putExtra("id", "1001"));
        edit(manager, 0).setText("王芳");
        // Field 2, the position, is left empty, so saving must stop with the position toast.
        edit(manager, 3).setText("负责公司财务与投融资。");
        click(manager, "保存");
        assertEquals("当前职位不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());
    }

    @Test
    public void aProfileWithoutAMottoHidesTheMottoRow() {
        PreviewBean.PersonBean person = new PreviewBean.PersonBean();
        person.title = "林晓";
        person.desc = "负责技术架构。";
        // The bean goes in the key extra; with no motto set, the motto row is gone while the
        // description stays visible.
        PersonIndexActivity screen = open(PersonIndexActivity.class, new Intent().putExtra("key", person));
        assertEquals(View.GONE, screen.person_motto.getVisibility());
        assertEquals(View.VISIBLE, screen.stretchyTextView.getVisibility());
    }
}
