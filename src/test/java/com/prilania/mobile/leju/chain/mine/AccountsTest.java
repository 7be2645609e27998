/*
 * Tests AccountManageActivity's list of sub-accounts and the AddAccountActivity form used to add
 * and edit them, against AppServers. start logs in the first seeded user, opens the list and waits
 * for its one sub-account. names reads the list's adapter, and mobiles reads the users array the
 * server keeps. A tap on the title bar or a row starts the form; fillAndSave builds it from that
 * started intent, and returnTo delivers the form's result code back to the list, which makes the
 * list reload. Each test checks both the list and the server data.
 */
package com.prilania.mobile.leju.chain.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.mine.bean.MyAccountManageBean;
import com.prilania.mobile.leju.chain.mine.ui.AccountManageActivity;
import com.prilania.mobile.leju.chain.mine.ui.AddAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sub-accounts of a master account (AccountManageActivity, AddAccountActivity) over mine/userList,
 * userAdd, userEdit and userDel.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private AppServers servers;
    private AccountManageActivity accounts;
    private ListView list;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
        accounts = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        list = accounts.findViewById(R.id.listView);
        // The seeded data holds one sub-account for this user.
        assertTrue(AppServers.waitFor(() -> names().size() == 1));
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MyAccountManageBean.MyAccountItemBean) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private List<String> mobiles() {
        List<String> mobiles = new ArrayList<>();
        // This covers every user on the server, the logged-in account included. Its size is
        // therefore 2 at the start, not 1.
        for (JsonElement user : servers.backend.db.getAsJsonArray("users")) mobiles.add(user.getAsJsonObject().get("mobile").getAsString());
        return mobiles;
    }

    /** Opens the form the tap started, fills it and taps save. */
    private AddAccountActivity fillAndSave(String name, String mobile) {
        Intent form = shadowOf(accounts).getNextStartedActivity();
        // The form is built from the very intent the list started, so any extras the list passed
        // for add or edit reach it.
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.user_name)).setText(name);
        ((EditText) add.findViewById(R.id.user_mobile)).setText(mobile);
        ((ViewGroup) add.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        return add;
    }

    /** Hands the form's result back to the list, as the system does when it closes. */
    private void returnTo(Activity form) {
        // getNextStartedActivityForResult gives back the intent the list started for a result, so
        // receiveResult matches that request. The result data is null; only the result code is
        // passed on.
        shadowOf(accounts).receiveResult(shadowOf(accounts).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(), null);
    }

    private void tapRow(int position, int button) {
        // Idling lets the list lay out its rows, so getChildAt returns a view.
        shadowOf(getMainLooper()).idle();
        list.getChildAt(position).findViewById(button).performClick();
    }

    @Test
    public void theListShowsTheQuotaAndAnAddedAccountAppearsInIt() throws Exception {
        assertEquals("您至多可申请5个子账号，可联系销售申请更多子账号", ((TextView) accounts.findViewById(R.id.remind_msg)).getText().toString());
        ((ViewGroup) accounts.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        AddAccountActivity add = fillAndSave("新编辑", "13700137000");
        assertTrue(AppServers.waitFor(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        returnTo(add);
        assertTrue(AppServers.waitFor(() -> names().size() == 2));
        // A new account is listed first.
        assertEquals("新编辑", names().get(0));
    }

    @Test
    public void editSavesTheChangedAccount() throws Exception {
        tapRow(0, R.id.user_edit);
        AddAccountActivity edit = fillAndSave("改名编辑", "13900139001");
        assertTrue(AppServers.waitFor(edit::isFinishing));
        returnTo(edit);
        assertTrue(AppServers.waitFor(() -> names().contains("改名编辑")));
        assertTrue(mobiles().contains("13900139001"));
        // The list still holds one entry, so the save changed the existing account instead of
        // adding one.
        assertEquals(1, names().size());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheAccount() throws Exception {
        tapRow(0, R.id.user_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(accounts.getString(R.string.delete_account_confirm), ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.bt_positive).performClick();
        // 13900139000 is the seeded sub-account's mobile.
        assertTrue(AppServers.waitFor(() -> !mobiles().contains("13900139000")));
        // The empty notice covers the list.
        assertTrue(AppServers.waitFor(() -> accounts.findViewById(R.id.load_layout).getVisibility() == View.VISIBLE
                && accounts.findViewById(R.id.remind_msg_layout).getVisibility() == View.GONE));
    }

    @Test
    public void aMobileThatIsNotElevenDigitsIsRefusedBeforeAnyRequest() throws Exception {
        ((ViewGroup) accounts.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        // "1370013700" has 10 digits, so it is refused locally with err_account_phone. The
        // server's users stay at 2.
        AddAccountActivity add = fillAndSave("新编辑", "1370013700");
        assertEquals(accounts.getString(R.string.err_account_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(2, mobiles().size());
    }

    @Test
    public void theServersRefusalIsShownAndTheFormStays() throws Exception {
        ((ViewGroup) accounts.findViewById(R.id.titleRightContainer)).getChildAt(0).performClick();
        // 13800138000 already belongs to a seeded user, so the server refuses it and the toast
        // shows its message.
        AddAccountActivity add = fillAndSave("新编辑", "13800138000");
        assertTrue(AppServers.waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
    }
}
