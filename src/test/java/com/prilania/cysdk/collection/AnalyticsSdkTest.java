/*
 * Runs the analytics SDK in Robolectric the way the app starts it, through CyioUtils.hasInitSDK,
 * and checks what a local collector server receives: custom events, taps, page paths for fragments
 * and H5 pages, crash logs, exposure reports, the start message and the ad-skip page log. Each
 * test starts a new collector and initialises the SDK with a crash callback that records the
 * throwable it gets. Teardown stops the collector and restores the JVM's default
 * uncaught-exception handler, which initialisation replaces. Work on background threads is awaited
 * by polling the collector's logs or the SDK's event database, which holds logs that could not be
 * sent.
 */
package com.prilania.cysdk.collection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.cysdk.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import app.adskip.AdSkip;
import app.adskip.web.WebLoader;
import app.config.AppConfig;
import app.event.EventBus;
import app.page.tracker.StartUploadEvent;
import app.view.CrashHandler;
import collector.CollectorServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analytics SDK started and fed the way the app does it (CyioUtils, BaseFragment), against
 * the collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    /**
     * Some tests stop it to make uploads fail and start a new one to take them.
     */
    private CollectorServer collector;
    /**
     * The throwable the app's crash callback last received, set by the lambda given at
     * initialisation.
     */
    private final AtomicReference<Throwable> crash = new AtomicReference<>();
    /**
     * Saved before the SDK installs its own crash handler and put back afterwards, so each test
     * starts from the same handler.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    /**
     * The smallest BaseFragment that can be shown: no view setup and a layout from the app's
     * resources. It is public and static, as a fragment class must be for the fragment manager to
     * create it.
     */
    public static class ShownFragment extends BaseFragment {
        @Override
        protected void initViews() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.list_item_choice;
        }
    }

    @Before
    public void startSdk() throws Exception {
        // Read before hasInitSDK, which installs the SDK's CrashHandler as the default handler.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        collector = CollectorServer.start();
        CyioUtils.getInstance().hasInitSDK(RuntimeEnvironment.getApplication(), LejuApplication.cyioSdkParam,
                (thread, throwable) -> crash.set(throwable));
    }

    @After
    public void stop() {
        collector.stop();
        // Without this, the SDK's handler would stay installed into the next test.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** Waits, running the main looper, until the collector holds a log of the type that passes. */
    private JsonObject waitForLog(String type, java.util.function.Predicate<JsonObject> test) throws InterruptedException {
        // Only logs of the given type are searched, and the first that passes is returned.
        Supplier<JsonObject> find = () -> collector.logs(type).stream().filter(test).findFirst().orElse(null);
        // Up to 500 rounds of 10 ms, about 5 s, idling the main looper so handlers posted there
        // run.
        for (int i = 0; i < 500 && find.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        JsonObject found = find.get();
        assertTrue("no " + type + " log", found != null);
        return found;
    }

    @Test
    public void aCustomEventReachesTheCollectorWithItsId() throws Exception {
        // The key and value become the log's x field as a JSON object, v1 carries the event id and
        // d the current session id, as asserted below.
        CyioUtils.getInstance().setEventObject("app_ljh_mine_profile_click", "element", "审核");
        JsonObject log = waitForLog("client_eventu", l -> "app_ljh_mine_profile_click".equals(l.get("v1").getAsString()));
        assertEquals("{\"element\":\"审核\"}", log.get("x").getAsString());
        assertEquals(CollectionSdk.getSessionId(), log.get("d").getAsString());
    }

    /**
     * Matches the serialized JSON text, so it relies on v1 being written as "v1":"id" with no
     * spaces.
     */
    private static boolean stored(String eventId) {
        for (EventDatabase.StoredLog log : EventDatabase.getInstance().getEvents()) {
            if (log.json.contains("\"v1\":\"" + eventId + "\"")) return true;
        }
        return false;
    }

    @Test
    public void aFailedUploadIsStoredAndGoesOutWhenTheNetworkComesBack() throws Exception {
        // With the collector down the upload fails, so the event is expected in the database
        // instead.
        collector.stop();
        CyioUtils.getInstance().setEventId("stored_event", "{}");
        for (int i = 0; i < 500 && !stored("stored_event"); i++) Thread.sleep(10);
        assertTrue(stored("stored_event"));
        assertTrue(SdkSettings.lastSessionTime > 0);

        collector = CollectorServer.start();
        // The connectivity broadcast is what sets off the resend of stored logs; the network state
        // itself is not changed here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForLog("client_eventu", l -> "stored_event".equals(l.get("v1").getAsString()));
        // Once sent, the stored copy must be removed, which this loop waits for.
        for (int i = 0; i < 500 && stored("stored_event"); i++) Thread.sleep(10);
        assertFalse(stored("stored_event"));
    }

    @Test
    public void onAWifiOnlyDeviceStoredLogsGoOutWhenWifiComesBack() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, with no mobile network registered, makes a device that has
        // only Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        collector.stop();
        CyioUtils.getInstance().setEventId("wifi_event", "{}");
        for (int i = 0; i < 500 && !stored("wifi_event"); i++) Thread.sleep(10);
        assertTrue(stored("wifi_event"));

        collector = CollectorServer.start();
        // Again the broadcast sets off the resend, this time with Wi-Fi as the active network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForLog("client_eventu", l -> "wifi_event".equals(l.get("v1").getAsString()));
    }

    @Test
    public void aCrashIsRecordedBeforeTheAppsCallbackGetsIt() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric gives no process memory info, so the app's own process is not listed.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "other";
        shadowOf(manager).setProcesses(Collections.singletonList(other));
        IllegalStateException boom = new IllegalStateException("boom");
        // Calls the installed default handler directly, as the runtime would for an uncaught
        // exception, without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        // The SDK's CrashHandler must still be installed afterwards, and the app's callback must
        // have received the very same throwable.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(boom, crash.get());
        JsonObject log = waitForLog("abnormal", l -> true);
        // The crash log's content field is itself JSON text; a5 holds the exception's class name
        // and a6 its message.
        JsonObject content = com.google.gson.JsonParser.parseString(log.get("content").getAsString()).getAsJsonObject();
        assertEquals("java.lang.IllegalStateException", content.get("a5").getAsString());
        assertEquals("boom", content.get("a6").getAsString());
    }

    @Test
    public void aCrashGoesOnToTheHandlerInstalledBefore() throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "other";
        shadowOf(manager).setProcesses(Collections.singletonList(other));
        AtomicReference<Throwable> before = new AtomicReference<>();
        // Installed before the SDK, so it is the handler the SDK's handler must pass crashes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.set(e));
        // The splash initialises the SDK each time it opens.
        CyioUtils.getInstance().hasInitSDK(RuntimeEnvironment.getApplication(), LejuApplication.cyioSdkParam, (t, e) -> { });
        // After a second initialisation the crash must still reach the handler set above, not stop
        // at the SDK's handler from the first call.
        CyioUtils.getInstance().hasInitSDK(RuntimeEnvironment.getApplication(), LejuApplication.cyioSdkParam, (t, e) -> { });
        IllegalStateException boom = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, before.get());
    }

    @Test
    public void aTapOnAViewYieldsAClientEventNamingThatView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        // The id's resource name ends the logged xpath, after #, which is how the log is found
        // below.
        button.setId(R.id.btn_cancel);
        button.setText("取消");
        button.setOnClickListener(v -> { });
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(300, 120));
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at 1080×1920 so the button has real bounds, then
        // touches are dispatched through the decor as a screen would.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // 10 px into the 300×120 button from its top-left corner, so the point lies inside it.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));

        // The tap is logged with type client_event, unlike the client_eventu type of custom
        // events.
        JsonObject log = waitForLog("client_event", l -> l.get("xpath").getAsString().endsWith("#btn_cancel"));
        assertEquals("取消", log.get("content").getAsString());
        assertEquals("button", log.get("viewType").getAsString());
    }

    @Test
    public void aShownFragmentYieldsAPagepathRecord() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its lifecycle has run before the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShownFragment()).commitNow();
        shadowOf(getMainLooper()).idle();

        JsonObject log = waitForLog("pagepath", l -> ShownFragment.class.getName().equals(l.get("currentPage").getAsString()));
        // The activity hosting the fragment is recorded as the page before it.
        assertEquals(FragmentActivity.class.getName(), log.get("previousPage").getAsString());
    }

    @Test
    public void theLogConfigMakesLogsWaitUntilEnoughAreStored() throws Exception {
        // Posting this event sends stored logs; the loop waits until the database is empty so
        // leftovers don't count toward the threshold below.
        EventBus.post(new StartUploadEvent(true));
        for (int i = 0; i < 500 && !EventDatabase.getInstance().getEvents().isEmpty(); i++) Thread.sleep(10);
        // Upload type 2 with value 2: logs are held until two are stored, then sent together.
        collector.logConfig = "{\"uploadType\":2,\"uploadValue\":2}";
        // Initialising again fetches the new log config; the loop waits until the SDK has taken
        // type 2.
        CyioUtils.getInstance().hasInitSDK(RuntimeEnvironment.getApplication(), LejuApplication.cyioSdkParam, (t, e) -> { });
        for (int i = 0; i < 500 && SdkSettings.getInstance().getEventType() != 2; i++) Thread.sleep(10);
        try {
            CyioUtils.getInstance().setEventId("first_of_two", "{}");
            for (int i = 0; i < 500 && !stored("first_of_two"); i++) Thread.sleep(10);
            // After one event it is stored but must not yet be at the collector.
            assertTrue(collector.logs("client_eventu").stream().noneMatch(l -> "first_of_two".equals(l.get("v1").getAsString())));
            CyioUtils.getInstance().setEventId("second_of_two", "{}");
            // The second event reaches the threshold of two, so both are expected at the
            // collector.
            waitForLog("client_eventu", l -> "second_of_two".equals(l.get("v1").getAsString()));
            waitForLog("client_eventu", l -> "first_of_two".equals(l.get("v1").getAsString()));
        } finally {
            // Clears the server settings so the held-upload config doesn't carry into later tests.
            SdkSettings.getInstance().setSystemServerProp(null);
        }
    }

    @Test
    public void theStartMessageIsSentBeforeItReturns() {
        // No waiting follows: the start message must already be at the collector when this call
        // returns, with o set to the SDK parameter.
        CollectionSdk.getInstance().postStartMessage();
        List<JsonObject> logs = collector.logs("client_start");
        assertEquals(1, logs.size());
        assertEquals(LejuApplication.cyioSdkParam, logs.get(0).get("o").getAsString());
    }

    @Test
    public void anExposureReachesTheStatsServer() throws Exception {
        // Page channel and exposure area are reported, with the app's package name as
        // business_name.
        CyioUtils.getInstance().exposureEventData("首页", "hot_list");
        // Exposure reports arrive at the collector's stats endpoint, not among the logs.
        for (int i = 0; i < 500 && collector.stats("expose").isEmpty(); i++) Thread.sleep(10);
        JsonObject report = collector.stats("expose").get(0);
        assertEquals("首页", report.get("page_channel").getAsString());
        assertEquals("hot_list", report.get("expose_area").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("business_name").getAsString());
    }

    @Test
    public void anH5PageLoadedInAnActivityYieldsAPagepathRecord() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        WebView webView = new WebView(controller.get());
        controller.get().setContentView(webView);
        controller.start().resume();
        try {
            webView.loadUrl("https://h5.example/topic?id=7");
            // Progress 100 is what marks the page as loaded; the SDK's WebChromeClient must
            // already be set on the WebView by this point.
            webView.getWebChromeClient().onProgressChanged(webView, 100);
            JsonObject log = waitForLog("pagepath", l -> l.has("webPage") && "https://h5.example/topic?id=7".equals(l.get("webPage").getAsString()));
            assertEquals(Activity.class.getName(), log.get("previousPage").getAsString());
            // currentPage is the MD5 of the URL without its query, while the full URL is kept in
            // webPage.
            assertEquals(Md5Utils.md5("https://h5.example/topic"), log.get("currentPage").getAsString());
        } finally {
            // Reset so later tests start with no device tag.
            AppConfig.deviceTag = null;
        }
    }

    @Test
    public void aSecondH5PageInTheSameWebViewYieldsAPagepathRecord() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // As on a device, a javascript: URL runs in the page and leaves the page's URL as it is.
        WebView webView = new WebView(controller.get()) {
            private String page;

            @Override
            public void loadUrl(String url) {
                if (!url.startsWith("javascript:")) page = url;
                super.loadUrl(url);
            }

            @Override
            public String getUrl() {
                return page;
            }
        };
        controller.get().setContentView(webView);
        controller.start().resume().visible();
        try {
            webView.loadUrl("https://h5.example/topic?id=7");
            webView.getWebChromeClient().onProgressChanged(webView, 100);
            waitForLog("pagepath", l -> l.has("webPage") && "https://h5.example/topic?id=7".equals(l.get("webPage").getAsString()));
            webView.loadUrl("https://h5.example/topic?id=8");
            // Progress goes through 80 before 100, as a second load does.
            webView.getWebChromeClient().onProgressChanged(webView, 80);
            webView.getWebChromeClient().onProgressChanged(webView, 100);
            // Advances the main looper 100 ms so work the SDK posts with a delay runs.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            JsonObject log = waitForLog("pagepath", l -> l.has("webPage") && "https://h5.example/topic?id=8".equals(l.get("webPage").getAsString()));
            // Both URLs differ only in the query, so the first page's query-less hash is what the
            // second page records as its previous page.
            assertEquals(Md5Utils.md5("https://h5.example/topic"), log.get("previousPage").getAsString());
        } finally {
            AppConfig.deviceTag = null;
        }
    }

    @Test
    public void theAdSkipPageIsLoggedOnceWhenItLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // WebLoader adds its WebView as the last child of the content view, which is how the test
        // finds it.
        new WebLoader(activity).start();
        FrameLayout content = activity.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        // The page is reported finished twice for the same URL, yet only one aidalog may result.
        shadowOf(page).getWebViewClient().onPageFinished(page, AdSkip.aidGetterUrl);
        shadowOf(page).getWebViewClient().onPageFinished(page, AdSkip.aidGetterUrl);
        JsonObject log = waitForLog("aidalog", l -> true);
        assertEquals(AdSkip.aidGetterUrl, log.get("ur").getAsString());
        // Gives a second log time to arrive, if one were sent, before counting.
        Thread.sleep(200);
        assertEquals(1, collector.logs("aidalog").size());
    }
}
