/*
 * Checks the Mine tab in MainActivity and the profile, about and web-page screens reached from it,
 * saving a seeded AppServers user as the current user where a test needs one. Native graphics mode
 * gives decoded avatar bitmaps real pixels, which centre samples. mineTabAs saves a chosen user,
 * switches to the tab, and waits for the name to fill before any test asserts on it.
 */
package com.prilania.mobile.leju.chain.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.ui.AboutUsActivity;
import com.prilania.mobile.leju.chain.mine.ui.LoginActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyAccountActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyArticleListActivity;
import com.prilania.mobile.leju.chain.mine.ui.UserProtocolActivity;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab, the profile with its log-out and the about page, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    private AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    /**
     * user indexes the seeded users array; the tests use 0 for the main account and 1 for a sub
     * account.
     */
    private MainActivity mineTabAs(int user) throws Exception {
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(user).toString(), "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        TextView name = main.findViewById(R.id.user_name);
        // A non-empty name shows that the tab has its user data.
        assertTrue(AppServers.waitFor(() -> name.length() > 0));
        return main;
    }

    /**
     * Returns the ARGB colour at the centre of the bitmap; this works only once the view holds a
     * BitmapDrawable.
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void theTabShowsTheUsersAvatarAndNameAndAMessageButtonOpensItsList() throws Exception {
        MainActivity main = mineTabAs(0);
        assertEquals("示例科技", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        ImageView avatar = main.findViewById(R.id.usrIcon);
        // The seeded logo_url is an orange disc.
        assertTrue(AppServers.waitFor(() -> centre(avatar) == 0xFFFF6600));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_account_manage_layout).getVisibility());

        main.findViewById(R.id.mine_distribute).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyArticleListActivity.class.getName(), started.getComponent().getClassName());
        // The distribution row opens the message list with type 2.
        assertEquals(2, started.getIntExtra("articleType", 0));
    }

    @Test
    public void aSubAccountHasNoAccountManagementRow() throws Exception {
        MainActivity main = mineTabAs(1);
        // A sub account hides both the row and its divider.
        assertEquals(View.GONE, main.findViewById(R.id.my_account_manage_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_account_manage_layout_divide).getVisibility());
    }

    @Test
    public void theProfileShowsThePhoneAndLogOutClearsTheUserAndOpensLogin() throws Exception {
        // The profile screen is built directly, so the user is saved here rather than through
        // mineTabAs.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView phone = account.findViewById(R.id.tv_cell_phone);
        assertTrue(AppServers.waitFor(() -> "13800138000".contentEquals(phone.getText())));
        ImageView avatar = account.findViewById(R.id.headshot);
        assertTrue(AppServers.waitFor(() -> centre(avatar) == 0xFFFF6600));

        account.findViewById(R.id.btn_account_logout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping this view of the log-out sheet confirms, as the checks below show.
        sheet.findViewById(R.id.occupation_choose_camera_layout).performClick();
        assertFalse(UserManager.getInstance().isLoggedIn());
        // The saved user JSON is gone from shared preferences; it is read with an empty default.
        assertEquals("", SharedPrefUtil.get("usermanager_json_data", ""));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the old task's screens are dropped when the
        // login opens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(account.isFinishing());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The expected text is built from the package's own versionName, so no version number is
        // written into the test.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.app_name) + " v" + version,
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** The Mine tab's privacy entry and the login screen's agreement link each open their own page. */
    @Test
    public void thePrivacyAndAgreementPagesOpenFromTheMineTabAndTheLogin() throws Exception {
        MainActivity main = mineTabAs(0);
        main.findViewById(R.id.my_my_user_privcy_layout).performClick();
        // Each captured intent is replayed in UserProtocolActivity to see which page it loads.
        assertEquals("https://api.example/v2/intructionapi/privacy", loaded(shadowOf(main).getNextStartedActivity()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_user_agreement).performClick();
        assertEquals("https://api.example/v2/intructionapi/agreement", loaded(shadowOf(login).getNextStartedActivity()));
    }

    private static String loaded(Intent page) {
        // Starts UserProtocolActivity with the captured intent and returns the URL its WebView
        // last loaded, as Robolectric's WebView shadow records it.
        UserProtocolActivity screen = Robolectric.buildActivity(UserProtocolActivity.class, page).setup().get();
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
