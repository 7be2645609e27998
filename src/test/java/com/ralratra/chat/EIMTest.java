/*
 * Runs the IM and push module against a local backend and a local IM socket server, pointing the
 * module at both through system properties before each test. A login listener on EIMManager.INST
 * records success and failure codes in two atomic fields that the tests wait on. The module's
 * results arrive on the main looper, so waitFor idles that looper between short sleeps. After each
 * test the socket is dropped, observers are cleared, both servers stop and the properties are
 * removed.
 */
package com.ralratra.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.bean.RelationBodyEntity;
import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.business.OnImLoginListener;
import com.ralratra.chat.utils.EIMSPData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM/push module as the app starts it (EIMInit.init in LejuApplication.onCreate, EIMService
 * bound for real), against the IM server stand-in and the IM HTTP endpoints of the backend one.
 */
@RunWith(RobolectricTestRunner.class)
public class EIMTest {
    private BackendServer backend;
    private ImServer im;
    private Application app;
    /**
     * Set from the listener's callbacks, which may run on another thread, hence the atomic type.
     */
    private final AtomicBoolean loggedIn = new AtomicBoolean();
    /**
     * Most recent failure code from the listener, or null while no failure has been reported.
     */
    private final AtomicReference<Integer> failure = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        im = ImServer.start();
        // The module reads its HTTP base and its socket host and port from these properties, so
        // they must be set before any login.
        System.setProperty("leju.im.base", backend.baseUrl() + "eim/");
        System.setProperty("leju.im.host", im.host());
        System.setProperty("leju.im.port", String.valueOf(im.port()));
        app = RuntimeEnvironment.getApplication();
        // Registered on the singleton before each test; only failure and login success are
        // recorded, and the token and kick callbacks do nothing.
        EIMManager.INST.registerLoginListener(new OnImLoginListener() {
            @Override
            public void onFailure(int code, String msg) {
                failure.set(code);
            }

            @Override
            public void onGetTokenSuccess(int code, String msg) {
            }

            @Override
            public void onKickListener() {
            }

            @Override
            public void onLoginSuccess() {
                loggedIn.set(true);
            }
        });
    }

    @After
    public void stop() throws Exception {
        // Disconnects and clears the observers first, so no socket callback or stored message
        // carries into the next test; leju.api.base is cleared too, although only one test sets
        // it.
        EIMManager.INST.disconnect();
        MessageObserver.getInstance().deleteObservers();
        im.stop();
        backend.stop();
        System.clearProperty("leju.api.base");
        System.clearProperty("leju.im.base");
        System.clearProperty("leju.im.host");
        System.clearProperty("leju.im.port");
    }

    /** Runs the main looper until the condition holds, as the module's broadcasts arrive there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, so at least five seconds pass
        // before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void login(String imId) throws InterruptedException {
        // Idles first, so work queued by init or by earlier steps has run before login starts.
        shadowOf(getMainLooper()).idle();
        EIMManager.INST.login(imId);
        waitFor(loggedIn::get);
    }

    private List<Notification> shown(String title) {
        List<Notification> list = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf lets a notification without a title be compared instead of throwing.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) list.add(n);
        }
        return list;
    }

    @Test
    public void loginReachesOnLoginSuccessThroughTheImServer() throws Exception {
        login("u-demo");
        assertTrue(im.isOnline("u-demo"));
        // A successful login also stores the uid in the module's preferences and sets the login
        // state.
        assertEquals("u-demo", EIMSPData.getUid());
        assertTrue(EIMManager.INST.getLoginState());
    }

    @Test
    public void loginWithTheImServerUnreachableReachesOnFailure() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so a later connection to that port finds
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the port set in start before login reads it; the listener then reports code -1
        // and never reports success.
        System.setProperty("leju.im.port", String.valueOf(closedPort));
        shadowOf(getMainLooper()).idle();
        EIMManager.INST.login("u-demo");
        waitFor(() -> failure.get() != null);
        assertEquals(-1, (int) failure.get());
        assertFalse(loggedIn.get());
    }

    @Test
    public void onAXiaomiPhoneLoginReportsTheMiPushRegistrationIdAsTheDeviceToken() throws Exception {
        try {
            // A Xiaomi brand sends init down the MiPush path. Both static fields are restored in
            // finally, because they would otherwise leak into later tests.
            EIMInit.deviceMan = "Xiaomi";
            // After init with db storage and the MiPush id and key, a login makes the backend
            // receive exactly one token carrying app-1, the uid and a non-empty value.
            EIMInit.init(app, new EIMConfig.Builder("app-1").isUseDb(true).setXiaomi_push_id("mi-id").setXiaomi_push_key("mi-key").build());
            login("u-demo");
            JsonArray tokens = backend.db.getAsJsonObject("eim").getAsJsonArray("tokens");
            waitFor(() -> tokens.size() == 1);
            JsonObject device = tokens.get(0).getAsJsonObject();
            assertEquals("app-1", device.get("appId").getAsString());
            assertEquals("u-demo", device.get("uid").getAsString());
            assertFalse(device.get("token").getAsString().isEmpty());
        } finally {
            EIMInit.deviceMan = Build.BRAND;
            EIMInit.XiaoMiPush = false;
        }
    }

    @Test
    public void aPushIsShownAndStoredAndARepeatOfItDropped() throws Exception {
        login("u-demo");
        im.push("u-demo", "p1", "稿件已发布", "您的稿件已发布", "{\"isOffline\":0}");
        waitFor(() -> shown("稿件已发布").size() == 1);
        List<PushMessageEntity> stored = MessageObserver.getInstance().getPushMsgList(1, 20);
        assertEquals(1, stored.size());
        assertEquals("您的稿件已发布", stored.get(0).content);
        // The same id p1 is pushed again. The wait for a second ack shows the repeat arrived, and
        // the extra idle lets any display finish, yet there is still one notification and one
        // stored message.
        im.push("u-demo", "p1", "稿件已发布", "您的稿件已发布", "{\"isOffline\":0}");
        waitFor(() -> im.acks.size() == 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shown("稿件已发布").size());
        assertEquals(1, MessageObserver.getInstance().getPushMsgList(1, 20).size());
    }

    @Test
    public void tappingAPushNotificationReportsTheClickAndOpensThePageItsLinkNames() throws Exception {
        // Set before MainActivity is built, so the app's own requests go to the local backend as
        // well.
        System.setProperty("leju.api.base", backend.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("u-demo");
        // serviceExt holds a JSON string whose serviceUrl is a lejuchain article link; tapping the
        // notification routes that link.
        im.push("u-demo", "p1", "稿件已发布", "您的稿件已发布",
                "{\"serviceExt\":\"{\\\"serviceUrl\\\":\\\"lejuchain://article_detail?id=2001&d_id=9001\\\"}\"}");
        waitFor(() -> shown("稿件已发布").size() == 1);
        shown("稿件已发布").get(0).contentIntent.send();
        JsonArray clicks = backend.db.getAsJsonObject("eim").getAsJsonArray("clicks");
        AtomicReference<Intent> opened = new AtomicReference<>();
        // Polls the started activities, because other activities may be started first; it keeps
        // the article detail intent once seen and also waits for the click to be recorded.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && ArticleDetailActivity.class.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null && clicks.size() == 1;
        });
        // The link's id 2001 becomes the article_id extra, and the recorded click is the message
        // id p1.
        assertEquals("2001", opened.get().getStringExtra("article_id"));
        assertEquals("p1", clicks.get(0).getAsString());
    }

    @Test
    public void logoutClosesTheSocket() throws Exception {
        login("u-demo");
        EIMManager.INST.disconnect();
        // The server may see the socket close before the client's channel stores the logged-out flag.
        waitFor(() -> !im.isOnline("u-demo") && !EIMManager.INST.getLoginState());
    }

    @Test
    public void anIncomingChatIsAckedAndStoredUnread() throws Exception {
        login("u-demo");
        // A chat with id c1 from another user: once it is stored, the unread sum is 1 and the
        // server has an ack for c1.
        im.chat("u-demo", "editor-li", "c1", "稿件已收到", "{}");
        waitFor(() -> MessageObserver.getInstance().sumNum() == 1);
        waitFor(() -> im.acks.contains("c1"));
    }

    @Test
    public void aRelationSyncNoticeFetchesAndStoresTheRelationList() throws Exception {
        login("u-demo");
        // The notice makes the client fetch the relation list. The stored list then holds
        // editor-li with its nickname, and the relation version becomes 3.
        im.relationSync("u-demo");
        waitFor(() -> MessageObserver.getInstance().findItemByArgs("editor-li") != null);
        RelationBodyEntity relation = MessageObserver.getInstance().findItemByArgs("editor-li");
        assertEquals("李编辑", relation.getNickName());
        assertEquals(3, EIMSPData.getRelationVersion());
    }

    @Test
    public void theKeepAliveJobThatInitStartsStartsTheImServiceAgain() {
        List<ComponentName> started = new ArrayList<>();
        // Drains every service start queued since the app started, which includes init's start of
        // EIMJobService.
        for (android.content.Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent());
        }
        assertTrue(started.contains(new ComponentName(app, EIMJobService.class)));
        EIMJobService job = Robolectric.buildService(EIMJobService.class).create().get();
        // onStartJob returns false, ending this run, and it starts EIMService, which is the next
        // queued service start.
        assertFalse("the run ends once the service is started", job.onStartJob(null));
        android.content.Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(new ComponentName(app, EIMService.class), intent.getComponent());
        // the one-shot job's next run
        assertEquals(1, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
    }
}
