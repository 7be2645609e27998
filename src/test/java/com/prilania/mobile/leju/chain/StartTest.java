/*
 * Robolectric tests of the app's opening path: where the splash screen sends the user, the
 * SMS-code login, and the main screen it opens. Before each test the saved user is cleared and a
 * new AppServers is built; after each test it is stopped. splashLeadsTo and the two login helpers
 * drive the screens. The tests read the backend's db and its issued codes to learn the expected
 * values, so they never hard-code an issued code.
 */
package com.prilania.mobile.leju.chain;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: splash, SMS login, main screen, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A new instance is built before each test and stopped after it; tests read backend.db for
     * seeded records and backend.codes for the SMS code issued to each phone.
     */
    private AppServers servers;

    @Before
    public void start() throws Exception {
        // Clears any login an earlier test saved, so the splash starts logged out unless a test
        // saves a user itself.
        UserManager.getInstance().clear();
        servers = new AppServers();
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /** Starts the splash, answers its permission prompt and returns the screen it opens. */
    private Intent splashLeadsTo(boolean tapAd) throws Exception {
        // setup() takes the activity through create, start and resume, so the splash is already
        // running when permissions are granted.
        WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        AppServers.grantAskedPermissions(splash);
        View ad = splash.findViewById(R.id.iv_splash_ad);
        View skip = splash.findViewById(R.id.ll_skip);
        // The skip control becoming visible marks the ad as shown; taps or timeouts before that
        // point would test nothing.
        assertTrue("the ad is shown", AppServers.waitFor(() -> skip.getVisibility() == View.VISIBLE));
        if (tapAd) {
            ad.performClick();
        } else {
            // Without a tap, advancing the main looper four seconds lets the splash move on by
            // itself; isFinishing below confirms that it did.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertTrue(splash.isFinishing());
        Intent next = null;
        // Drains every started intent. Intents with no component are skipped, and intents for
        // other packages are ignored. Only an explicit intent for the app's own package counts,
        // and a second such intent fails the assertion. The result is null if none was started.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (started.getComponent() == null || started.getComponent().getPackageName().equals(splash.getPackageName())) {
                if (started.getComponent() == null) continue;
                assertNull("one next screen only", next);
                next = started;
            }
        }
        return next;
    }

    @Test
    public void loggedOutTheSplashLeadsToLogin() throws Exception {
        Intent next = splashLeadsTo(false);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInTheSplashLeadsToTheMainScreenAndATapOnTheAdPassesItsLink() throws Exception {
        // Saves the backend's first user record as a JSON string before the splash starts, so the
        // splash sees a logged-in user.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        Intent next = splashLeadsTo(true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject ad = servers.backend.db.getAsJsonObject("config").getAsJsonObject("open_screen");
        // A tap on the ad must carry the configured open_screen url to the main screen in the
        // "adlink" extra.
        assertEquals(ad.get("url").getAsString(), next.getStringExtra("adlink"));
    }

    /**
     * Types the phone number, taps the code button and waits for two things: the backend holds a
     * code for that phone, and the button is disabled. Callers read the issued code from
     * servers.backend.codes.
     */
    private LoginActivity typePhoneAndAskForACode(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_code).performClick();
        assertTrue("a code is issued", AppServers.waitFor(() -> servers.backend.codes.containsKey(phone)));
        assertTrue(AppServers.waitFor(() -> !login.findViewById(R.id.tv_code).isEnabled()));
        return login;
    }

    /**
     * Fills in the code and ticks the user agreement. The login button stays disabled until the
     * agreement is ticked, as aSentCodeLeavesLoginOffUntilTheAgreementIsTicked shows.
     */
    private static void typeCode(LoginActivity login, String code) {
        EditText field = login.findViewById(R.id.et_code);
        field.requestFocus();
        // Robolectric reports the focus an activity is told of, not the one its views hold.
        shadowOf(login).setCurrentFocus(field);
        // The text is set only after the focus is reported, so the activity sees the field as the
        // focused one.
        field.setText(code);
        ((android.widget.CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
    }

    /** The sub-account 1002 has no articles: its Contribution box shows none of its master's. */
    @Test
    public void aLoginWithTheIssuedCodeStoresTheUserAndOpensTheMainScreenForThatUser() throws Exception {
        // The backend is expected to log this phone number in as uid 1002, as asserted below.
        LoginActivity login = typePhoneAndAskForACode("13900139000");
        typeCode(login, servers.backend.codes.get("13900139000"));
        login.findViewById(R.id.btn_login).performClick();
        // The login finishes only after the server's answer arrives, so the test waits instead of
        // checking at once.
        assertTrue(AppServers.waitFor(login::isFinishing));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", UserManager.getInstance().getUid());
        assertTrue(UserManager.getInstance().isLoggedIn());

        // The main screen is built from the exact intent the login started, so any extras it
        // carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.tab_contribution).performClick();
        // The fragment is looked up by its tag after the tab tap; its view holds both the empty
        // view and the content container.
        View box = main.getSupportFragmentManager().findFragmentByTag("contribution").getView();
        assertTrue(AppServers.waitFor(() -> box.findViewById(R.id.view_empty).isShown()));
        assertEquals(0, ((ViewGroup) box.findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void aSentCodeLeavesLoginOffUntilTheAgreementIsTicked() throws Exception {
        // The activity is built directly rather than through typePhoneAndAskForACode, because the
        // code is typed before one is requested and no backend code is checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_code)).setText("123456");
        login.findViewById(R.id.tv_code).performClick();
        assertTrue(AppServers.waitFor(() -> !login.findViewById(R.id.tv_code).isEnabled()));
        // A phone number, a typed code and a sent code are still not enough to enable login.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((android.widget.CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = typePhoneAndAskForACode("13800138000");
        // Picks a code that cannot match the issued one. If the backend issued "000000", the test
        // types "111111"; otherwise it types "000000".
        typeCode(login, "000000".equals(servers.backend.codes.get("13800138000")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        TextView error = login.findViewById(R.id.tv_err);
        // contentEquals compares the CharSequence from getText with the server's error text
        // without converting it to a String.
        assertTrue(AppServers.waitFor(() -> "验证码错误".contentEquals(error.getText())));
        assertFalse(login.isFinishing());
        // The failed attempt must leave no login saved.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
