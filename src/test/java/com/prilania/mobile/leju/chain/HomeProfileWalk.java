/*
 * Walks three areas reached from the Home card, in the order visit calls them: share posters,
 * take-down requests, then the company profile. Each screen is opened from the intent its caller
 * started; where a child screen returns data, its result code and intent are passed by hand to the
 * caller's onActivityResult with receiveResult. Text lookups here need an exact match, click
 * climbs to the nearest parent with a listener and fails the run when the text is absent, and
 * dialogs are awaited as the newest showing one. settle idles the looper for about a second of
 * real time before most shots, so pictures fetched in the background are drawn.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilania.mobile.leju.chain.home.HomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the Home tab's share posters, take-down requests and company
 * profile, opened from the Home card's shortcuts.
 */
class HomeProfileWalk {
    /**
     * Set by visit and used by every step's show calls.
     */
    private AppWalk walk;

    void visit(AppWalk walk, MainActivity main) throws Exception {
        this.walk = walk;
        main.findViewById(R.id.tab_home).performClick();
        // Scrolls the Home feed back to its top so the card with the shortcuts is laid out again.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) ((ListView) fragment.getView().findViewById(R.id.list_view)).setSelection(0);
        }
        // findViewById returns null until the card is in the view tree, so the wait is on the
        // button existing.
        AppServers.waitFor(() -> main.findViewById(R.id.btn_share) != null);
        sharePosters(main);
        takeDown(main);
        profile(main);
    }

    /** 定制分享: the share list, its share sheet, the poster, its text edit and its save grid. */
    private void sharePosters(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_share).performClick();
        Activity list = AppWalk.open(AppWalk.next(main));
        ListView rows = list.findViewById(R.id.list_view);
        AppServers.waitFor(() -> rows.getChildCount() > 0);
        walk.show(list, "the company's articles to share");
        list.findViewById(R.id.time).performClick();
        // null means any showing dialog counts.
        Dialog months = waitForDialog(null);
        walk.show(months.getWindow().getDecorView(), "the share list's time filter");
        // Wheel index 1 is the entry the shot calls the newest month.
        turn(months.findViewById(R.id.wheel_province), 1);
        months.findViewById(R.id.wheel_confirm).performClick();
        // Waits until rows are back and the filter's label ends in 月.
        AppServers.waitFor(() -> rows.getChildCount() > 0 && ((TextView) list.findViewById(R.id.time)).getText().toString().endsWith("月"));
        settle();
        walk.show(list, "the articles of the newest month");
        // The first row's action button opens that article's share sheet.
        rows.getChildAt(0).findViewById(R.id.actionView).performClick();
        Dialog sheet = waitForDialog(null);
        walk.show(sheet.getWindow().getDecorView(), "share sheet of an article");
        // Entries in the sheet carry Integer tags, matched by equals against the boxed 5; the
        // screen it starts is read from list's started intents.
        sheet.getWindow().getDecorView().findViewWithTag(5).performClick();
        Activity poster = AppWalk.open(AppWalk.next(list));
        TextView title = poster.findViewById(R.id.title_content);
        AppServers.waitFor(() -> title.length() > 0);
        settle();
        walk.show(poster, "the article's share poster");
        poster.findViewById(R.id.modify).performClick();
        // The intent is kept so the poster's onActivityResult receives the edit's result matched
        // to it.
        Intent asked = AppWalk.next(poster);
        Activity modify = AppWalk.open(asked);
        EditText text = findEdit(modify.getWindow().getDecorView());
        text.setText("示例科技新一代智能客服平台今日发布，试点客户平均响应速度提升40%。");
        walk.show(modify, "the poster's text being edited");
        click(modify, "保存");
        shadowOf(poster).receiveResult(asked, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // The latest dialog is remembered so the wait below accepts only one shown after it.
        Dialog before = ShadowDialog.getLatestDialog();
        click(poster, "保存");
        Dialog grid = waitForDialog(before);
        walk.show(grid.getWindow().getDecorView(), "the edited poster's save and share grid");
        // The same Integer tag 5 is tapped in the save grid before the grid is closed.
        grid.getWindow().getDecorView().findViewWithTag(5).performClick();
        grid.dismiss();
        poster.finish();
        list.finish();
    }

    /**
     * 申请下架: two articles published to channels (the five steps follow), then one on the home
     * page only (the short result).
     */
    private void takeDown(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_ste).performClick();
        Activity list = AppWalk.open(AppWalk.next(main));
        ListView rows = list.findViewById(R.id.list_view);
        // At least three rows: two are picked now and the first one of what remains is taken for
        // the second request.
        AppServers.waitFor(() -> rows.getChildCount() > 2);
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        rows.getChildAt(1).findViewById(R.id.checkbox).performClick();
        settle();
        walk.show(list, "take-down list with two articles picked");
        submit(list, new String[]{"信息已过期", "重复发布"}, new String[]{"合作已结束，文中活动信息不再有效", "与另一篇稿件内容相同"},
                "the five steps of a take-down");
        // The first row no longer holding 智能客服 marks the list as refreshed after the first
        // request.
        AppServers.waitFor(() -> rows.getChildCount() > 0 && !((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString().contains("智能客服"));
        settle();
        // The new first row is picked alone for the second, shorter request.
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        submit(list, new String[]{"内容有误"}, new String[]{"文中获奖年份写错"}, "a take-down from the home page only");
        list.finish();
    }

    /**
     * One take-down request: a reason screen per picked article in row order, then 下一步 and the
     * result screen. reasons and texts must have the same length, no more than the rows laid out
     * on the apply screen. The apply screen's result reaches the list last, after the result
     * screen has closed.
     */
    private void submit(Activity list, String[] reasons, String[] texts, String result) throws Exception {
        list.findViewById(R.id.apply).performClick();
        Intent applied = AppWalk.next(list);
        Activity apply = AppWalk.open(applied);
        ListView picked = apply.findViewById(R.id.list_view);
        for (int i = 0; i < reasons.length; i++) {
            // Row i's option opens the reason picker for article i.
            picked.getChildAt(i).findViewById(R.id.option).performClick();
            Intent asked = AppWalk.next(apply);
            Activity reason = AppWalk.open(asked);
            click(reason, reasons[i]);
            findEdit(reason.getWindow().getDecorView()).setText(texts[i]);
            // Only in the two-article run and only for its first reason, so there is one shot of a
            // reason filled in.
            if (i == 0 && reasons.length > 1) walk.show(reason, "a take-down reason picked and explained");
            click(reason, "完成");
            shadowOf(apply).receiveResult(asked, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
            // With the 2.1 s pause, each tap on a row lands outside the two-second window.
            Thread.sleep(2100); // the screen takes one tap on a row in two seconds
        }
        settle();
        if (reasons.length > 1) walk.show(apply, "both articles with their reasons");
        // Tapping next is what finishes the apply screen; the result screen is the one it started.
        click(apply, "下一步");
        AppServers.waitFor(apply::isFinishing);
        Activity done = AppWalk.open(AppWalk.next(apply));
        walk.show(done, result);
        done.finish();
        // The apply screen's result code and intent go back to the list matched to the intent that
        // opened it.
        shadowOf(list).receiveResult(applied, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
    }

    /** 完善公司资料: the hub, each section's page, their previews and the company preview. */
    private void profile(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_list).performClick();
        Activity hub = AppWalk.open(AppWalk.next(main));
        // The hub is loaded once its update link text shows.
        waitText(hub, "去更新");
        walk.show(hub, "company profile completion");

        click(hub, "公司资料");
        Activity info = AppWalk.open(AppWalk.next(hub));
        settle();
        walk.show(info, "basic company info");
        info.findViewById(R.id.change_image).performClick();
        AppServers.grantAskedPermissions(info);
        Dialog chooser = waitForDialog(null);
        walk.show(chooser.getWindow().getDecorView(), "avatar from camera or album");
        chooser.dismiss();
        // The third text field, index 2 counting from 0 in layout order, gets the slogan.
        findEdit(info.getWindow().getDecorView(), 2).setText("让沟通更简单");
        // Previews before saving, so the preview shows the unsaved text.
        click(info, "预览");
        Activity infoPreview = AppWalk.open(AppWalk.next(info));
        waitText(infoPreview, "公司荣誉");
        settle();
        walk.show(infoPreview, "company preview of the unsaved info");
        infoPreview.finish();
        click(info, "保存");
        AppServers.waitFor(info::isFinishing);
        // Only the result code reaches the hub; the data intent is null.
        shadowOf(hub).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        // The text holds two non-breaking spaces, which the exact match requires.
        waitText(hub, "完善度\u00a0\u00a0100%");
        walk.show(hub, "completion after the info is saved");

        click(hub, "架构管理");
        Activity framework = AppWalk.open(AppWalk.next(hub));
        settle();
        walk.show(framework, "organisation and business charts");
        click(framework, "查看示例");
        walk.show(framework, "an example organisation chart");
        framework.findViewById(R.id.close).performClick();
        click(framework, "预览");
        Activity charts = AppWalk.open(AppWalk.next(framework));
        waitText(charts, "组织构架");
        // Advances the looper clock 300 ms so messages posted with up to that delay run before the
        // shot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        walk.show(charts, "company preview at its charts");
        charts.findViewById(R.id.iv_zuzhi).performClick();
        Activity picture = AppWalk.open(AppWalk.next(charts));
        settle();
        walk.show(picture, "the organisation chart full screen");
        picture.finish();
        charts.finish();
        framework.finish();

        click(hub, "资质荣誉");
        Activity honors = AppWalk.open(AppWalk.next(hub));
        walk.show(honors, "honours, pinned and hidden marked");
        ListView honorRows = honors.findViewById(R.id.list);
        // The second row's menu button; its popup is read as the application's latest popup
        // window.
        honorRows.getChildAt(1).findViewById(R.id.material_popup).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        walk.show(menu.getContentView(), "an honour's menu");
        menu.dismiss();
        click(honors, "添加资质荣誉");
        Intent adding = AppWalk.next(honors);
        Activity honor = AppWalk.open(adding);
        findEdit(honor.getWindow().getDecorView(), 0).setText("2025年度高新技术企业百强");
        click(honor, "请选择荣誉时间，必填");
        Dialog wheel = waitForDialog(null);
        // Each wheel is turned by index, 2, 5 and 3, whatever entries those hold.
        turn(wheel.findViewById(R.id.wheel_province), 2);
        turn(wheel.findViewById(R.id.wheel_city), 5);
        turn(wheel.findViewById(R.id.wheel_county), 3);
        walk.show(wheel.getWindow().getDecorView(), "the honour's date wheel");
        wheel.findViewById(R.id.wheel_confirm).performClick();
        walk.show(honor, "a new honour");
        click(honor, "保存");
        // Saving finishes the honour screen; its result then goes back to the list matched to the
        // adding intent.
        AppServers.waitFor(honor::isFinishing);
        shadowOf(honors).receiveResult(adding, shadowOf(honor).getResultCode(), shadowOf(honor).getResultIntent());
        settle();
        walk.show(honors, "the honours with the new one");
        honors.finish();

        click(hub, "高管信息");
        Activity managers = AppWalk.open(AppWalk.next(hub));
        settle();
        walk.show(managers, "managers, pinned marked");
        ListView managerRows = managers.findViewById(R.id.listView);
        managerRows.getChildAt(0).findViewById(R.id.popup).performClick();
        PopupWindow managerMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        walk.show(managerMenu.getContentView(), "a manager's menu");
        ListView options = findList(managerMenu.getContentView());
        // Position 0 and id 0 run the list's item listener as a tap on the first option would.
        options.performItemClick(options.getChildAt(0), 0, 0);
        Activity person = AppWalk.open(AppWalk.next(managers));
        settle();
        walk.show(person, "a manager's profile");
        person.finish();
        click(managers, "添加高管");
        Activity manager = AppWalk.open(AppWalk.next(managers));
        walk.show(manager, "a new manager's form");
        manager.finish();
        managers.finish();

        click(hub, "预览");
        Activity preview = AppWalk.open(AppWalk.next(hub));
        waitText(preview, "公司荣誉");
        settle();
        walk.show(preview, "the company's preview");
        preview.finish();
        hub.finish();
    }

    /** Turns the wheel to its entry at that index, as a fling there would. */
    private static void turn(NumberPicker wheel, int index) throws Exception {
        // setValueInternal is private in NumberPicker and reached by reflection; true asks it to
        // notify the change listener, as a user's turn does. The index is passed as the value, so
        // it picks the entry at that index only when the wheel's minimum is 0.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, index, true);
    }

    /** Lets the pictures in flight arrive. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms, about 1 s of real time, idling the looper after each.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void waitText(Activity activity, String text) throws InterruptedException {
        // Exact match on the whole text, searched over the activity's window.
        AppServers.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** The dialog shown after the given one, once it shows. */
    private static Dialog waitForDialog(Dialog before) throws InterruptedException {
        // A dialog counts only once it is newer than before and showing, so a dismissed latest
        // dialog is not returned.
        AppServers.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the text, or the nearest view holding it that takes taps. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so 保存 does not match a longer label that contains
        // it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText findEdit(View view) {
        return findEdit(view, 0);
    }

    /** The index-th text field in the view, in layout order. */
    private static EditText findEdit(View view, int index) {
        List<EditText> edits = new ArrayList<>();
        collectEdits(view, edits);
        // Throws IndexOutOfBoundsException when the view holds fewer fields.
        return edits.get(index);
    }

    private static void collectEdits(View view, List<EditText> edits) {
        // Unlike find, hidden fields are collected too, so they count toward the index.
        if (view instanceof EditText) edits.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectEdits(((ViewGroup) view).getChildAt(i), edits);
        }
    }

    private static ListView findList(View view) {
        // Follows only first children down; returns null at an empty group, and a leaf that is
        // neither a ListView nor a ViewGroup fails the cast.
        if (view instanceof ListView) return (ListView) view;
        return ((ViewGroup) view).getChildCount() > 0 ? findList(((ViewGroup) view).getChildAt(0)) : null;
    }
}
