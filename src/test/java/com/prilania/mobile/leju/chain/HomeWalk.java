/*
 * Drives the app through the Home tab under Robolectric and hands each screen or dialog it reaches
 * to AppWalk.show. Each step taps a view, waits on an AppServers condition for the loaded data,
 * and takes any screen the tap starts from the next started intent via AppWalk.next and
 * AppWalk.open. Each opened screen is finished when done, so the walk carries on from its caller.
 * The promotion part shares the picking field between pickSlot and returnResult, so each
 * returnResult must come after the pickSlot that opened its screen. Small static helpers find
 * views by gathering every TextView in a view tree.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.base.UserManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's walk through the Home tab and the screens it opens.
 */
class HomeWalk {

    void visit(AppWalk walk, MainActivity main) throws Exception {
        visitDashboardAndPromotion(walk, main);
    }

    /** The dashboard and its card actions, pinned articles, and the promotion screens. */
    private void visitDashboardAndPromotion(AppWalk walk, MainActivity main) throws Exception {
        main.findViewById(R.id.tab_home).performClick();
        ListView news = main.findViewById(R.id.list_view);
        // Waiting for more than ten rows makes sure the first page is in before its count is read
        // as firstPage.
        AppServers.waitFor(() -> news.getAdapter().getCount() > 10);
        walk.show(main, "Home tab: company card, score ring, completion, tips and the first news page");

        // With 12 rows, for example, the selection goes to row 10, two from the end.
        int firstPage = news.getAdapter().getCount();
        news.setSelection(firstPage - 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // No real scroll happens here, so the list's private scroll listener is read by reflection
        // and sent SCROLL_STATE_IDLE by hand. This is what triggers the next page; idleFor first
        // lets the new selection settle.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(news, "mOnScrollListener");
        scrolling.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // firstPage was captured before the load, so any growth beyond it shows the older page was
        // appended.
        AppServers.waitFor(() -> news.getAdapter().getCount() > firstPage);
        walk.show(main, "Home tab scrolled to the bottom: the older news appended");
        news.setSelection(0);

        // A push through the IM server shows in the bar
        String imId = UserManager.getInstance().getCacheKey();
        // The push goes to the user's cache key, so the walk waits until the IM server reports
        // that key online.
        AppServers.waitFor(() -> walk.servers.im.isOnline(imId));
        // The extras JSON carries a cover URL on the backend and a nested, escaped serviceExt. Its
        // serviceUrl is a lejuchain link with an article id, which the tapped notification is
        // expected to open.
        walk.servers.im.push(imId, "home-push-1", "稿件已发布", "《示例科技完成新一轮融资》已在示例资讯APP发布",
                "{\"cover\":\"" + walk.servers.backend.baseUrl() + "files/news1.png\","
                        + "\"serviceExt\":\"{\\\"serviceUrl\\\":\\\"lejuchain://article_detail?id=3002&d_id=d3002\\\"}\"}");
        AppServers.waitFor(main.findViewById(R.id.openNotification)::isShown);
        walk.show(main, "Home tab with the push-message bar");
        // Its notification, tapped, opens the article its link names
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification whose title equals the push title has its content intent sent;
        // any other notification is left alone.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if ("稿件已发布".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                notification.contentIntent.send();
            }
        }
        // Sending the PendingIntent starts the article screen, so the walk waits for that start
        // before reading it with AppWalk.next.
        AppServers.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity pushed = AppWalk.open(AppWalk.next(main));
        TextView pushedTitle = pushed.findViewById(R.id.article_title);
        // A non-empty title shows that the article has loaded.
        AppServers.waitFor(() -> pushedTitle.length() > 0);
        walk.show(pushed, "the article a tapped push notification opens");
        pushed.finish();

        main.findViewById(R.id.scoreProgress).performClick();
        // showDialog takes the latest dialog, so it must come right after the tap that opens it.
        showDialog(walk, "score help page");
        main.findViewById(R.id.share).performClick();
        showDialog(walk, "share card sheet");

        // Pinned articles: list, time filter, search
        main.findViewById(R.id.btn_to_top).performClick();
        Activity toUp = AppWalk.open(AppWalk.next(main));
        ListView pinned = toUp.findViewById(R.id.list_view);
        AppServers.waitFor(() -> pinned.getAdapter().getCount() > 0);
        walk.show(toUp, "pinned articles with their pin state");
        ((ViewGroup) toUp.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        showDialog(walk, "what pinning does");
        toUp.findViewById(R.id.time).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((NumberPicker) filter.findViewById(R.id.wheel_province)).setValue(1);
        walk.show(filter.getWindow().getDecorView(), "time filter of the pinned articles");
        filter.findViewById(R.id.wheel_confirm).performClick();
        AppServers.waitFor(() -> pinned.getAdapter().getCount() < 10);
        walk.show(toUp, "pinned articles of the last 7 days");
        // search types the word into the search field and waits for the results view to show.
        search(toUp, "融资");
        walk.show(toUp, "pinned articles searched for 融资");
        toUp.finish();

        // Promotion: list, apply, resource slots, result, records
        main.findViewById(R.id.btn_tg).performClick();
        Activity list = AppWalk.open(AppWalk.next(main));
        ListView promotable = list.findViewById(R.id.list_view);
        AppServers.waitFor(() -> promotable.getAdapter().getCount() > 0);
        walk.show(list, "promotable articles with the day's quota");
        list.findViewById(R.id.to_understand).performClick();
        showDialog(walk, "promotion rules page");

        // getView with a null convertView builds a fresh view for row 0 rather than using the one
        // on screen. Tapping its poster still starts the apply screen, which is read from list.
        promotable.getAdapter().getView(0, null, promotable).findViewById(R.id.poster).performClick();
        Activity apply = AppWalk.open(AppWalk.next(list));
        // The card container sits three parents above the status view; three children means all
        // three platform cards are built.
        ViewGroup cards = (ViewGroup) apply.findViewById(R.id.status).getParent().getParent().getParent();
        AppServers.waitFor(() -> cards.getChildCount() == 3);
        walk.show(apply, "platform cards and the deadline countdown");

        // The app's platform on its second day: a resource that asks for a title
        Activity resource = pickSlot(apply, cards, 0);
        walk.show(resource, "resource slot: time and resource grids");
        // selectSecondDay taps only when the day is not already selected, so a repeated call never
        // deselects it.
        selectSecondDay(resource);
        withText(resource, "首页焦点图").performClick();
        // waitForImage waits until the view's drawable is a different object from the one it held
        // before.
        waitForImage(resource.findViewById(R.id.bottomTip));
        walk.show(resource, "resource slot: the focus picture with its tip");
        // Confirming the focus picture opens a dialog asking for a recommended title.
        confirm(resource);
        Dialog title = ShadowDialog.getLatestDialog();
        walk.show(title.getWindow().getDecorView(), "recommended title dialog");
        ((EditText) title.findViewById(R.id.et_forecast)).setText("融资新闻");
        title.findViewById(R.id.confirm_tv2).performClick();
        // returnResult replays the resource screen's result into apply, using the intent kept by
        // pickSlot.
        returnResult(apply, resource);
        // The web platform offers its positions at once
        resource = pickSlot(apply, cards, 1);
        withText(resource, "要闻第二屏").performClick();
        waitForImage(resource.findViewById(R.id.bottomTip));
        walk.show(resource, "resource slot of a platform without the resource level");
        confirm(resource);
        returnResult(apply, resource);
        walk.show(apply, "platform cards with the chosen slots");

        // confirm taps the last view in apply's container, which submits the chosen slots.
        confirm(apply);
        AppServers.waitFor(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Activity result = AppWalk.open(AppWalk.next(apply));
        walk.show(result, "promotion result");
        result.finish();

        // The app's platform on the same day again: the booking just made would be replaced
        resource = pickSlot(apply, cards, 0);
        selectSecondDay(resource);
        withText(resource, "频道头条").performClick();
        withText(resource, "科技频道").performClick();
        waitForImage(resource.findViewById(R.id.bottomTip));
        walk.show(resource, "resource slot: a channel of the channel headlines");
        confirm(resource);
        // The resource and apply screens are finished without returnResult, so the replacement is
        // never sent back to apply.
        showDialog(walk, "replace-booking dialog");
        resource.finish();
        apply.finish();

        withText(list, "推广记录").performClick();
        Activity records = AppWalk.open(AppWalk.next(list));
        ListView recordList = records.findViewById(R.id.list_view);
        AppServers.waitFor(() -> recordList.getAdapter().getCount() > 0);
        walk.show(records, "promotion records: ongoing, then finished");
        ((ViewGroup) recordList.getChildAt(recordList.getChildCount() - 1).findViewById(R.id.platform_layout)).getChildAt(0).performClick();
        showDialog(walk, "the title of a finished promotion");
        records.finish();
        list.finish();
    }

    private static void showDialog(AppWalk walk, String what) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        walk.show(dialog.getWindow().getDecorView(), what);
        dialog.dismiss();
    }

    /**
     * The intent of the resource screen last opened by pickSlot; returnResult passes it back as
     * the request it answers.
     */
    private Intent picking;

    /** Taps the status button of a platform card and opens the resource screen it starts. */
    private Activity pickSlot(Activity apply, ViewGroup cards, int platform) throws Exception {
        cards.getChildAt(platform).findViewById(R.id.status).performClick();
        picking = AppWalk.next(apply);
        Activity resource = AppWalk.open(picking);
        // Three day views under the body mean the date row has loaded.
        AppServers.waitFor(() -> days(resource).size() == 3);
        return resource;
    }

    private void returnResult(Activity caller, Activity screen) {
        // Hands the screen's result code and data to the caller as the answer to picking, then
        // closes the screen.
        shadowOf(caller).receiveResult(picking, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        screen.finish();
    }

    /**
     * Gathers, in depth-first order, every TextView under the body's second child, including
     * nested ones.
     */
    private static List<TextView> days(Activity resource) {
        ViewGroup body = resource.findViewById(R.id.body);
        List<TextView> items = new ArrayList<>();
        collect(body.getChildAt(1), items);
        return items;
    }

    private static void selectSecondDay(Activity resource) {
        TextView day = days(resource).get(1);
        if (!day.isSelected()) day.performClick();
    }

    /** The bottom button of a screen (the last view of its content). */
    private static void confirm(Activity screen) {
        ViewGroup content = screen.findViewById(R.id.container);
        content.getChildAt(content.getChildCount() - 1).performClick();
    }

    private static void waitForImage(ImageView image) throws InterruptedException {
        Drawable placeholder = image.getDrawable();
        // The comparison is by identity, so a null starting drawable also works: the wait ends at
        // the first image set.
        AppServers.waitFor(() -> image.getDrawable() != placeholder);
    }

    private static void search(Activity screen, String word) throws Exception {
        View searchView = screen.findViewById(R.id.searchView);
        List<TextView> texts = new ArrayList<>();
        collect(searchView, texts);
        for (TextView text : texts) {
            // Every EditText inside the search view gets the word and a search action.
            if (text instanceof EditText) {
                text.setText(word);
                text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        }
        AppServers.waitFor(() -> ((ViewGroup) searchView).getChildAt(1).isShown());
    }

    private static View withText(Activity screen, String text) {
        // The looper is idled first so that pending posts have updated the views before they are
        // read. The first depth-first match is returned, and contentEquals compares characters, so
        // styled text also matches.
        shadowOf(getMainLooper()).idle();
        List<TextView> all = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), all);
        for (TextView view : all) {
            if (text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void collect(View view, List<TextView> into) {
        // The two checks are independent, so a view is both gathered and descended into when it
        // passes both.
        if (view instanceof TextView) into.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
