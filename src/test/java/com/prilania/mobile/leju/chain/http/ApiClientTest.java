/*
 * Tests the HTTP path from ApiClient.createApi and ApiClient.execute to the success, error and
 * ViewControl callbacks. Each test starts a BackendServer and points the client at it through the
 * leju.api.base system property, which is cleared afterwards. The callbacks are posted to the main
 * looper, so waitFor sleeps and idles that looper until a condition holds. The cases are a
 * success, a failure code from the server, a refused connection, and an empty reply shown by a
 * ViewControl.
 */
package com.prilania.mobile.leju.chain.http;

import android.view.View;
import android.widget.FrameLayout;

import com.fenvenix.http.HttpManager;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.home.bean.GlobConfigBean;
import com.prilania.mobile.leju.chain.mine.api.MineApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP pipeline: ApiClient's APIs against the backend stand-in, through HttpManager.doApi to
 * the callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // The property is set before any createApi call in a test, so the API built there targets
        // this server.
        System.setProperty("leju.api.base", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later test from reaching a stopped server.
        System.clearProperty("leju.api.base");
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so queued
        // callbacks run on the test thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails here with a
        // message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void successHandsTheDataToHttpSuccess() throws Exception {
        AtomicReference<GlobConfigBean> got = new AtomicReference<>();
        ApiClient.execute(ApiClient.createApi(MineApi.class).getGlobConfig(""), got::set);
        waitFor(() -> got.get() != null);
        assertEquals("3", got.get().open_screen.show_time);
        // The image comes back as a path joined to the server's base URL, so the expected value is
        // built from baseUrl.
        assertEquals(server.baseUrl() + "files/splash_ad.png", got.get().open_screen.image);
    }

    @Test
    public void aResultThatIsNoSuccessReachesHttpErrorWithTheServersCodeAndMessage() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        AtomicReference<Object> data = new AtomicReference<>();
        // For the number "12345" the server answers code 1001 with its message. data staying null
        // shows the success callback never ran.
        ApiClient.execute(ApiClient.createApi(MineApi.class).getMobileCode("12345"), data::set,
                (code, message) -> error.set(code + " " + message));
        waitFor(() -> error.get() != null);
        assertEquals("1001 请输入正确的手机号", error.get());
        assertEquals(null, data.get());
    }

    @Test
    public void aRefusedConnectionReachesHttpErrorWithTheNetworkErrorCode() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This overrides the base set in startServer; stopServer still clears it.
        System.setProperty("leju.api.base", "http://127.0.0.1:" + closedPort + "/v2/");
        AtomicReference<Integer> code = new AtomicReference<>();
        ApiClient.execute(ApiClient.createApi(MineApi.class).getGlobConfig(""), data -> { }, (c, message) -> code.set(c));
        waitFor(() -> code.get() != null);
        // A failed connection reports HttpManager.HTTP_ERROR_CODE rather than any code from a
        // server.
        assertEquals(HttpManager.HTTP_ERROR_CODE, (int) code.get());
    }

    @Test
    public void viewControlShowsItsEmptyStateOnEmptyData() throws Exception {
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        View body = new View(screen.getContext());
        screen.addView(body);
        // loading_view and loading_empty are looked up from screen after create2View, so they must
        // now be in screen's view tree around body.
        ViewControl control = ViewControlUtil.create2View(body);
        View empty = screen.findViewById(R.id.loading_empty);
        View loading = screen.findViewById(R.id.loading_view);
        ApiClient.execute(ApiClient.createApi(MineApi.class).getFollowList(10, 0, "", ""), data -> { }, control);
        // The loading view shows as soon as the request starts, before any reply.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Once the empty state shows, the loading view is hidden.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
