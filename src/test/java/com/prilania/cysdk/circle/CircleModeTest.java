/*
 * Drives circle mode end to end in a Robolectric activity that holds one centred button. Setup
 * starts a local collector server, points AppConfig.selectedManagerUrl at it, installs the
 * companion app's package, initialises the SDK and only then enables circle mode. Tests tap circle
 * mode's overlay window over a view and find dialogs across every window by type and text, while
 * the collector records the element rules saved. Results made on other threads are awaited by
 * polling while idling the main looper. Teardown closes circle mode, clears the shared tag store
 * and restores the manager URL.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.utils.ViewFinder;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.utils.CyioUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

import app.config.AppConfig;
import collector.CollectorServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Circle mode on a running activity, driven through its windows as a user does, against the
 * circle server of the collector stand-in and the companion app's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleModeTest {
    /**
     * Started fresh for each test; its circle endpoints keep the element rules the dialogs save.
     */
    private CollectorServer collector;
    /**
     * The manager URL in force before the test, put back in stop so later tests see it unchanged.
     */
    private String managerUrl;
    /**
     * The button the tests pick; its text is what a saved rule records as the element's content.
     */
    private Button buy;

    @Before
    public void start() throws Exception {
        collector = CollectorServer.start();
        managerUrl = AppConfig.selectedManagerUrl;
        // Set before the SDK is initialised below, so requests built from this URL reach the local
        // collector.
        AppConfig.selectedManagerUrl = collector.url() + "sdk-selected_manager/";
        // The companion app, installed as on a device: the package manager knows its archive.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        String apk = new File("target/cydc.apk").getAbsolutePath();
        PackageInfo companion = packageManager.getPackageArchiveInfo(apk, 0);
        // Both source paths are pointed at the archive file the package info was read from before
        // the package is installed.
        companion.applicationInfo.sourceDir = companion.applicationInfo.publicSourceDir = apk;
        shadowOf(packageManager).installPackage(companion);
        // The crash callback does nothing here; these tests only need the SDK running.
        CyioUtils.getInstance().hasInitSDK(RuntimeEnvironment.getApplication(), LejuApplication.cyioSdkParam, (t, e) -> { });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        buy = new Button(activity);
        buy.setText("购买");
        buy.setOnClickListener(v -> { });
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(buy, new FrameLayout.LayoutParams(200, 80, Gravity.CENTER));
        // Runs pending layout so the button has a size and screen position before any tap is aimed
        // at it.
        shadowOf(getMainLooper()).idle();
        // Enabled last, once the button is in place.
        CircleManager.getInstance().setEnabled(true);
    }

    @After
    public void stop() {
        // Circle mode is closed before the tag store is cleared and the collector stops.
        CircleManager.getInstance().close();
        // TagStore is a singleton, so without clearing, tags defined in one test would still be
        // there in the next.
        TagStore.getInstance().getTags().clear();
        AppConfig.selectedManagerUrl = managerUrl;
        collector.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so posted
     * UI work runs; fails the test if the supplier still gives null. A yes/no condition is written
     * as cond ? true : null.
     */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 500 && found.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(found.get());
        return found.get();
    }

    /** A tap on circle mode's window over the middle of the view. */
    private static void tapOver(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre of the view on screen; for example a 200×80 view at (440, 920) is tapped at
        // (540, 960).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // The events go to circle mode's overlay, not to the view; the overlay resolves which view
        // lies under the point, as the first test checks.
        View window = CircleManager.getInstance().getTipView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time; 50 ms between down and up makes a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The shown view of that type (and text) in any window. */
    private static <T extends View> T find(Class<T> type, String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every window root is searched, so views in circle mode's windows are found as well as
        // those in the activity.
        for (String name : windows.getViewRootNames()) {
            T view = find(windows.getRootView(name), type, text);
            if (view != null) return view;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A match must be shown; when text is given the view is cast to TextView, so text matching
        // is for TextView types only. The search is depth first and the first match wins.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(String text) throws InterruptedException {
        // Waits for a shown TextView (buttons included) with exactly this text, clicks it, then
        // lets the click's UI work run.
        waitFor(() -> find(TextView.class, text)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Defines the button as a rule named 购买按钮, picks it again and sees the existing rule listed,
     * then tries to save a second rule under the same name and expects a failure toast and still
     * one rule on the collector.
     */
    @Test
    public void aPickedElementIsDefinedOnTheServerListedWhenPickedAgainAndNotDefinedTwiceUnderOneName() throws Exception {
        tapOver(buy);
        // The overlay's selected node must be the button itself, showing the tap was resolved to
        // the view under it.
        assertSame(buy, CircleManager.getInstance().getTipView().getViewNode().view);
        click("圈选");
        click("提交");
        waitFor(() -> find(EditText.class, null)).setText("购买按钮");
        click("保存");
        // The saved rule is awaited as the first one carrying an image field, since saving
        // completes on another thread.
        JsonObject rule = waitFor(() -> collector.circle.elementRules().stream().filter(r -> r.has("image")).findFirst().orElse(null));
        assertEquals("购买按钮", rule.get("name").getAsString());
        assertEquals("购买", rule.getAsJsonArray("elements").get(0).getAsJsonObject().get("content").getAsString());
        // The tags window marks the defined element.
        waitFor(() -> CircleManager.getInstance().getTipView().getTagsWindow().getChildCount() == 1 ? true : null);

        tapOver(buy);
        click("圈选");
        click("提交");
        // Picking an element that already has a rule shows this message with the count 1 instead
        // of going straight to the form.
        waitFor(() -> find(TextView.class, "该元素已定义 1 个指标"));
        ListView rules = find(ListView.class, null);
        // Row 0 is built straight from the list's adapter and its rule-name view is looked up by
        // resource name.
        View row = rules.getAdapter().getView(0, null, rules);
        assertEquals("指标1:购买按钮", ((TextView) ViewFinder.findView(row, "tv_define_rule_name")).getText().toString());

        click("继续定义");
        waitFor(() -> find(EditText.class, null)).setText("购买按钮");
        click("保存");
        // A failed save shows only as a toast, so the test waits for its text before checking the
        // collector still holds one rule.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("保存失败") ? true : null);
        assertEquals(1, collector.circle.elementRules().size());
    }

    @Test
    public void aPickedElementWithoutTextIsNamedByItsClass() throws Exception {
        // The row sits at the top, away from the centred button, so a tap over it picks the row
        // alone.
        FrameLayout row = new FrameLayout(buy.getContext());
        row.setOnClickListener(v -> { });
        ((FrameLayout) buy.getParent()).addView(row, new FrameLayout.LayoutParams(200, 80, Gravity.TOP));
        shadowOf(getMainLooper()).idle();
        tapOver(row);
        click("圈选");
        // With no text to show, the picked element is named by its class.
        assertNotNull(find(TextView.class, "已选中：FrameLayout"));
    }

    @Test
    public void aCancelledDragTakesTheMagnifierAway() throws Exception {
        View window = CircleManager.getInstance().getTipView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        // The move goes 180 px right and 100 px down from the down point at (20, 300).
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 400, 0));
        shadowOf(getMainLooper()).idle();
        assertNotNull(find(CircleMagnifierWindow.class, null));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 200, 400, 0));
        shadowOf(getMainLooper()).idle();
        assertNull(find(CircleMagnifierWindow.class, null));
    }

    @Test
    public void previewingTheViewsPickedTogetherNeedsTwoOfThem() throws Exception {
        tapOver(buy);
        click("圈选");
        click("多选预览（1）");
        assertTrue(find(TextView.class, "提交") != null);
    }
}
