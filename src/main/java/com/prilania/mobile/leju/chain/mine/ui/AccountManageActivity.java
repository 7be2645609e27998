/*
 * Lists the current user's sub-accounts and lets the user add, edit or delete them. init stores
 * the application context and calls setupList, which installs the empty view, the adapter with its
 * delete and edit callbacks, and a retry-on-error listener before the first loadAccounts. Add and
 * edit both open AddAccountActivity with request code 101, and a RESULT_OK result for that code
 * reloads the list; a successful delete also reloads it. LoadLayout switches between the loading,
 * empty, error and content states around each request.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.dialog.CommonDialog;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.adapter.AccountListAdapter;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.MyAccountManageBean;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

import java.util.List;

public class AccountManageActivity extends BaseTitleActivity {
    @BindView(2131296724)
    ListView listView;
    /**
     * The title-bar button built in getCustomTitleView; a tap opens AddAccountActivity in create
     * mode.
     */
    View rightView;
    /**
     * Application context set in init and used for inflation, the adapter, the edit intent and
     * toasts.
     */
    private Context context;

    @BindView(R.id.load_layout)
    protected LoadLayout loadLayout;
    @BindView(R.id.remind_msg)
    TextView remind_msg;
    @BindView(R.id.remind_msg_layout)
    LinearLayout remind_msg_layout;
    @Override
    protected View getCustomTitleView() {
        rightView = ViewUtil.getRightText(this, "添加", buildTitleParams());
        rightView.setOnClickListener((view) -> {
            // 101 is the only request code that onActivityResult reacts to, so onEdit must use the
            // same value.
            startActivityForResult(new Intent(this, AddAccountActivity.class), 101);
        });
        return rightView;
    }

    private AccountListAdapter adapter;

    protected void setupList() {
        View emptyView = LayoutInflater.from(context).inflate(2131493051, null);
        loadLayout.setEmptyViewLayoutFill(emptyView);
        // The adapter is created with null as its item list; loadAccounts later supplies the items
        // through setItems.
        adapter = new AccountListAdapter(context,null);
        adapter.setListener(new AccountListAdapter.OnAccountActionListener() {

            @Override
            public void onDelete(MyAccountManageBean.MyAccountItemBean accountItem) {
                // A delete first asks for confirmation: only the positive button calls
                // deleteAccount, and the negative button just dismisses the dialog.
                CommonDialog.Builder builder = new CommonDialog.Builder(AccountManageActivity.this);
                builder.setMessage(getString(2131624061));
                builder.setPositiveButton(getString(2131624057), (dialog, which) -> {
                                AccountManageActivity.this.deleteAccount(accountItem);
                        });
                builder.setNegativeButton(getString(2131623968),
                        (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }

            @Override
            public void onEdit(MyAccountManageBean.MyAccountItemBean accountItem) {
                Intent intent = new Intent(AccountManageActivity.this.context, AddAccountActivity.class);
                // The entry travels as a Serializable extra under the key editaccount, which
                // AddAccountActivity reads in init to switch into edit mode.
                intent.putExtra("editaccount", accountItem);
                startActivityForResult(intent, 101);
            }
        });
        listView.setAdapter(adapter);
        // Tapping the error state repeats the same list request.
        loadLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAccounts();
            }
        });
        loadAccounts();
    }

    public void loadAccounts(){
        loadLayout.showLoading();
        // Fetches the list for the uid held by UserManager; the success lambda handles a null body
        // and an empty list separately.
        ApiClient.execute(ApiClient.createApi(MineApi.class).getUserList(UserManager.getInstance().getUid()), (MyAccountManageBean accounts) -> {
            if (accounts != null) {
                // Stops before touching any views when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                try {
                    int accountMaxNum = Integer.valueOf(accounts.max_num);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // max_num is inserted exactly as received; for example, "5" produces a reminder
                // that allows 5 sub-accounts.
                remind_msg.setText("您至多可申请" + accounts.max_num + "个子账号，可联系销售申请更多子账号");

                List<MyAccountManageBean.MyAccountItemBean> lists = accounts.list;
                // With a non-empty list the overlay is hidden, the reminder bar shown and the
                // items handed to the adapter; a null or empty list shows the empty state with its
                // message and hides the bar.
                if (lists != null && lists.size() > 0) {
                    loadLayout.hideAll();
                    remind_msg_layout.setVisibility(View.VISIBLE);
                    adapter.setItems(lists);
                } else {
                    loadLayout.showEmpty();
                    loadLayout.setEmptyMsg("暂无子账号数据！");
                    remind_msg_layout.setVisibility(View.GONE);
                }
            }else{
                // A null body shows the empty state but sets no empty message.
                loadLayout.showEmpty();
                remind_msg_layout.setVisibility(View.GONE);
            }

        }, new HttpError() {
            @Override
            public void onError(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                // The error state stays until the user taps it, which calls loadAccounts again.
                loadLayout.showError();
            }
        });
    }

    @Override
    protected void init() {
        context = AccountManageActivity.this.getApplicationContext();
        setupList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 101 reloads the list, so a cancelled add or edit leaves it
        // unchanged.
        if(resultCode == RESULT_OK && requestCode == 101){
            //成功添加或修改子账号
            loadAccounts();
        }
    }

    public void deleteAccount(MyAccountManageBean.MyAccountItemBean accountItem) {
        loadLayout.showLoading();
        // Deletes by account_id; on success the reply body is ignored and the list is fetched
        // again, so the screen shows the server's current state.
        ApiClient.execute(ApiClient.createApi(MineApi.class).deleteUser(accountItem.account_id), (MyAccountManageBean response) -> {
            loadLayout.hideAll();
            loadAccounts();
        }, new HttpError() {
            @Override
            public void onError(int code, String message) {
                if (isFinishing()) {
                    return;
                }
                loadLayout.hideAll();
                // On failure the server's message is shown as a toast and the current list stays
                // on screen.
                ToastUtils.getInstance().showToast(context, message);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492896;
    }

    @Override
    protected String getTitleText() {
        return "账号管理";
    }

}
