/*
 * Walks the follow-companies screen reached from the Home tab, then the Mine tab and each of its
 * entries, and hands each step to AppWalk.show. visit sets the walk field that open and feedback
 * read, so it must run before them. Some steps are confirmed through the UI, others through the
 * backend's follows and feedback arrays. feedback stocks a fake gallery provider and replays the
 * picker's result into the feedback screen, the way the sub-account form's result is replayed into
 * its list.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilania.mobile.leju.chain.mine.FeedbackTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the Mine tab and its screens, and the follow-companies screen
 * that Home's "关注公司" opens.
 */
class MineWalk {
    /**
     * Set by visit and read by open and feedback; null until visit runs.
     */
    private AppWalk walk;

    void visit(AppWalk walk, MainActivity main) throws Exception {
        this.walk = walk;
        main.findViewById(R.id.tab_home).performClick();
        Activity companies = open(main, R.id.btn_gzgs, R.id.list_view, "follow companies");
        ListView list = companies.findViewById(R.id.list_view);
        list.getChildAt(1).findViewById(R.id.followView).performClick();
        // The follow is confirmed in the backend's follows array rather than on screen.
        AppServers.waitFor(() -> walk.servers.backend.db.getAsJsonArray("follows").size() > 0);
        walk.show(companies, "the second company followed");
        ViewGroup search = companies.findViewById(R.id.search_view);
        // The input field is reached by position: the second child of the first child of the
        // search view's first child.
        EditText input = (EditText) ((ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(0)).getChildAt(1);
        input.setText("科技");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) ((ViewGroup) search.getChildAt(1)).getChildAt(0);
        AppServers.waitFor(() -> results.getAdapter().getCount() > 1);
        walk.show(companies, "companies found for 科技");
        companies.finish();

        main.findViewById(R.id.tab_mine).performClick();
        TextView name = main.findViewById(R.id.user_name);
        AppServers.waitFor(() -> name.length() > 0);
        // waitForImage casts the starting drawable to BitmapDrawable, so a drawable of any other
        // type throws ClassCastException, while null passes.
        waitForImage(main.findViewById(R.id.usrIcon));
        walk.show(main, "Mine tab with the avatar, name and entries");

        Activity account = visit(main, R.id.user_account_Layout);
        TextView phone = account.findViewById(R.id.tv_cell_phone);
        AppServers.waitFor(() -> phone.length() > 0);
        waitForImage(account.findViewById(R.id.headshot));
        walk.show(account, "profile with avatar and phone");
        account.findViewById(R.id.btn_account_logout).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        walk.show(logout.getWindow().getDecorView(), "log-out sheet");
        logout.dismiss();
        account.finish();

        int[] buttons = {R.id.mine_examine, R.id.mine_distribute, R.id.mine_service, R.id.mine_system};
        String[] kinds = {"review", "distribution", "service", "system"};
        // buttons and kinds are paired by index; the loop runs over buttons, so kinds must be at
        // least as long.
        for (int i = 0; i < buttons.length; i++) {
            open(main, buttons[i], R.id.listView, kinds[i] + " messages").finish();
        }

        open(main, R.id.my_follow_layout, R.id.list_view, "my follows").finish();

        Activity accounts = open(main, R.id.my_account_manage_layout, R.id.listView, "sub-accounts with the quota");
        ((ViewGroup) accounts.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        Activity add = AppWalk.open(AppWalk.next(accounts));
        ((EditText) add.findViewById(R.id.user_name)).setText("新编辑");
        ((EditText) add.findViewById(R.id.user_mobile)).setText("13700137000");
        walk.show(add, "new sub-account form filled in");
        ((ViewGroup) add.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        // Saving finishes the form. Its RESULT_OK, with no data, is then replayed into the list,
        // using the intent of the last activity started for a result.
        AppServers.waitFor(add::isFinishing);
        shadowOf(accounts).receiveResult(shadowOf(accounts).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ListView accountList = accounts.findViewById(R.id.listView);
        // Exactly two rows are expected once the new sub-account is added.
        AppServers.waitFor(() -> accountList.getAdapter().getCount() == 2);
        walk.show(accounts, "sub-accounts with the one added");
        accounts.finish();

        feedback(visit(main, R.id.my_feedback_layout));
        walk.show(visit(main, R.id.my_about_us_layout), "app name and version");
        walk.show(visit(main, R.id.my_my_user_privcy_layout), "the privacy policy (a web page, drawn blank here)");
        main.findViewById(R.id.tab_home).performClick();
    }

    /** Feedback with two pictures from the gallery, then sent. */
    private void feedback(Activity feedback) throws Exception {
        // The gallery list is static, so it is cleared before the three coloured photos are added,
        // so that earlier runs leave no images behind.
        FeedbackTest.Gallery.IMAGES.clear();
        for (int color : new int[]{Color.rgb(80, 140, 220), Color.rgb(240, 170, 60), Color.rgb(90, 180, 110)}) {
            FeedbackTest.Gallery.IMAGES.add(FeedbackTest.photo(color));
        }
        // Registers the fake gallery under the MediaStore authority, so the picker's media queries
        // are answered from IMAGES.
        Robolectric.setupContentProvider(FeedbackTest.Gallery.class, MediaStore.AUTHORITY);
        // Typed into the field, as a keyboard does, so its counter follows.
        ((EditText) feedback.findViewById(R.id.feed_back_content)).getText().append("希望消息列表可以按稿件筛选");
        RecyclerView pictures = feedback.findViewById(R.id.recyclerView);
        pictures.getChildAt(0).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        walk.show(choose.getWindow().getDecorView(), "camera or album");
        ListView choices = choose.findViewById(R.id.list_view);
        // Position 1 is the second choice of the sheet.
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        Activity grid = AppWalk.open(AppWalk.next(feedback));
        // The splash already had storage granted; otherwise the picker asks.
        if (shadowOf(grid).getLastRequestedPermission() != null) AppServers.grantAskedPermissions(grid);
        GridView cells = grid.findViewById(R.id.ip_grid);
        // Four grid cells are expected for the three photos.
        AppServers.waitFor(() -> cells.getAdapter().getCount() == 4);
        // Ticks the cells at positions 1 and 2.
        cells.performItemClick(null, 1, 1);
        cells.performItemClick(null, 2, 2);
        for (int i = 1; i < 4; i++) {
            ImageView cell = cells.getChildAt(i).findViewById(R.id.ip_image);
            // Frames pass too, so Glide learns the size of a cell laid out again after the ticks.
            for (int frame = 0; frame < 100 && cell.getDrawable() == null; frame++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        walk.show(grid, "gallery with two pictures ticked");
        grid.findViewById(R.id.ip_complete).performClick();
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent,
                shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // Three items are expected once the two picked pictures return.
        AppServers.waitFor(() -> pictures.getAdapter().getItemCount() == 3);
        shadowOf(getMainLooper()).idle();
        walk.show(feedback, "feedback with its text and two pictures");

        pictures.getChildAt(0).performClick();
        Activity preview = AppWalk.open(AppWalk.next(feedback));
        walk.show(preview, "picture preview with delete");
        preview.finish();

        // Sending is confirmed once the backend's feedback array is no longer empty.
        feedback.findViewById(R.id.right_text).performClick();
        AppServers.waitFor(() -> walk.servers.backend.db.getAsJsonArray("feedback").size() > 0);
        feedback.finish();
    }

    private static void waitForImage(ImageView image) throws InterruptedException {
        BitmapDrawable placeholder = (BitmapDrawable) image.getDrawable();
        AppServers.waitFor(() -> image.getDrawable() != placeholder);
    }

    /** Taps an entry and opens the screen it starts. */
    private static Activity visit(Activity from, int entry) throws Exception {
        from.findViewById(entry).performClick();
        return AppWalk.open(AppWalk.next(from));
    }

    /** Taps an entry, waits for the list the screen loads (its rows beside a footer), and shows the screen. */
    private Activity open(Activity from, int entry, int list, String what) throws Exception {
        Activity screen = visit(from, entry);
        ListView listView = screen.findViewById(list);
        // Footers count in the adapter's total, so the wait ends only when real rows exceed the
        // footer count; the null check covers a list with no adapter yet.
        AppServers.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > listView.getFooterViewsCount());
        walk.show(screen, what);
        return screen;
    }
}
