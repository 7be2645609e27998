/*
 * Form for creating a sub-account or editing one passed in by AccountManageActivity. init reads
 * the optional editaccount extra, and fillForm copies that entry's name, mobile and remarks into
 * the fields. The title-bar save button calls submit, which validates the input and then sends
 * editUser with the entry's account_id in edit mode, or addUser otherwise. On success submit sets
 * RESULT_OK and finishes, which makes the list screen reload.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.http.bean.EmptyBean;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.MyAccountManageBean;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

public class AddAccountActivity extends BaseTitleActivity {
    @BindView(R.id.user_name)
    EditText user_name;
    @BindView(R.id.user_mobile)
    EditText user_mobile;
    @BindView(R.id.remarks)
    EditText remarks;
    @BindView(R.id.load_layout)
    LoadLayout load_layout;
    private Context context;

    /**
     * Null in create mode; set from the intent in init.
     */
    private MyAccountManageBean.MyAccountItemBean editAccount;

    @Override
    protected View getCustomTitleView() {
        View rightView = ViewUtil.getRightText(this, "保存", buildTitleParams());
        rightView.setOnClickListener((view) -> submit());
        return rightView;
    }

    public void fillForm(){
        if(editAccount != null){
            user_name.setText(editAccount.name);
            user_mobile.setText(editAccount.mobile);
            remarks.setText(editAccount.remarks);
        }
    }

    public void submit(){
        String name;
        String mobile;
        String remark;
        // The checks run in the order name, mobile, mobile format, and the first failure shows a
        // toast and returns before any request is sent.
        if(!TextUtils.isEmpty(user_name.getText())){
            name = user_name.getText().toString();
        }else{
            ToastUtils.getInstance().showToast(context, "姓名不能为空!");
            return;
        }
        if(!TextUtils.isEmpty(user_mobile.getText())){
            mobile = user_mobile.getText().toString();
        }else{
            ToastUtils.getInstance().showToast(context, "手机号不能为空!");
            return;
        }
        // The mobile number must be all digits and must also pass checkPhoneEffective; if either
        // check fails, a message from a string resource is shown.
        if(!StringUtils.isNumeric(mobile) || !StringUtils.checkPhoneEffective(mobile)){
            ToastUtils.getInstance().showToast(context, getResources().getString(2131624073));
            return;
        }
        if(!TextUtils.isEmpty(remarks.getText())){
            remark = remarks.getText().toString();
        }else{
            // An empty remark becomes null, so no remarks field is sent.
            remark = null;
        }
        // The loading state stays until success finishes the activity or an error hides it again.
        load_layout.showLoading();
        if(editAccount!= null) {
            //修改子账号
            ApiClient.execute(ApiClient.createApi(MineApi.class).editUser(editAccount.account_id,name, mobile, remark), (MyAccountManageBean bean) -> {
                // AccountManageActivity checks for RESULT_OK before it reloads its list.
                setResult(RESULT_OK);
                finish();
            }, new HttpError() {
                @Override
                public void onError(int code, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    load_layout.hideAll();
                    ToastUtils.getInstance().showToast(context, message);
                }
            });
        }else {
            //添加子账号
            ApiClient.execute(ApiClient.createApi(MineApi.class).addUser(name, mobile, remark), (EmptyBean response) -> {
                setResult(RESULT_OK);
                finish();
            }, new HttpError() {
                @Override
                public void onError(int code, String message) {
                    if (isFinishing()) {
                        return;
                    }
                    load_layout.hideAll();
                    ToastUtils.getInstance().showToast(context, message);
                }
            });
        }
    }

    @Override
    protected void init() {
        context = AddAccountActivity.this.getApplicationContext();
        Intent intent = getIntent();
        // A missing extra gives null, which keeps the form in create mode.
        editAccount = (MyAccountManageBean.MyAccountItemBean) intent.getSerializableExtra("editaccount");
        fillForm();
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492897;
    }

    @Override
    protected String getTitleText() {
        // This title is used in both create and edit mode.
        return "新建子账号";
    }
}
