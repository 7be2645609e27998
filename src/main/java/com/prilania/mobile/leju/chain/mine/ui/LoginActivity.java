/*
 * Runs the phone-number sign-in screen: the user types a phone number, requests an SMS code, types
 * the code, and logs in once the agreement box is checked. The checkbox listener and two text
 * watchers keep the cached phone and code fields in step with the inputs, and each calls
 * updateViewState. That method shows either the error label or the send notice and sets whether
 * the login button is enabled. A successful code request starts a 60-second countdown on the code
 * label. A successful login stores the returned user data, signs into the chat service when a
 * cache key exists, and opens MainActivity.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.EIMManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.dialog.InfoDialog;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.utils.EncryptTool;
import com.prilania.mobile.leju.chain.utils.KeyBoard;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.google.gson.Gson;
import com.widget.ConfirmView;
import com.widget.LoadLayout;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;

/**
 * 登录页
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {
    @BindView(R.id.et_phone)
    EditText etPhone;//手机号入口
    @BindView(R.id.et_code)
    EditText etCode;//验证码入口
    @BindView(R.id.load_layout)
    LoadLayout load_layout;//加载中
    @BindView(R.id.tv_err)
    TextView tvErr;//错误
    @BindView(R.id.tv_send_notice)
    TextView tvSendNotice;//提示
    @BindView(R.id.tv_code)
    TextView tvCode;//获取验证码
    @BindView(R.id.btn_login)
    ConfirmView tvLoginBtn;//登录按钮
    @BindView(R.id.ll_user_agreement)
    TextView ll_user_agreement;//服务协议
    @BindView(R.id.ll_user_private)
    TextView ll_user_private;//隐私协议
    @BindView(R.id.user_agreement_checkbox)
    CheckBox user_agreement_checkbox;//同意用户协议

    /**
     * Application context set in init; the countdown callbacks and the intents read it, so init
     * must run before any of them are used.
     */
    private Context context;
    /**
     * Starts as "" so the isEmpty checks work before any typing. The phone watcher stores the raw
     * text here, and validateInput overwrites it with the trimmed text just before login.
     */
    private String phone = ""; //电话号码
    /**
     * Kept like phone: the code watcher stores the raw text, validateInput stores the trimmed
     * text, and login sends whatever is here.
     */
    private String code = "";//验证码
    /**
     * Counts down 60000 ms in 1000 ms steps. It is started only after a code request succeeds, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds, rounded down: 42500 ms left becomes 42.
            int time = (int) (millisUntilFinished / 1000);
            String src = getResources().getString(R.string.resend_code_msg);
            tvCode.setText(String.format(src, String.valueOf(time)));
            tvCode.setTextColor(context.getColor(R.color.color_47AE80));
        }

        @Override
        public void onFinish() {
            // Re-enables the code label, which the successful code request disabled, so the user
            // can ask for another code.
            tvCode.setEnabled(true);
            tvCode.setText(getResources().getString(R.string.getSmsCode));
            tvCode.setTextColor(context.getColor(R.color.ColorTabSelected));
        }
    };

    /***校验手机号和验证码******/
    private boolean validateInput() {
        // Stores the trimmed values in phone and code, and login reads them from there.
        phone = etPhone.getText().toString().trim();
        // An empty field dims and disables the button without showing an error. A bad phone number
        // shows the error and leaves the button as it was. The method returns true only when all
        // four checks pass.
        if (TextUtils.isEmpty(phone)) {
            tvLoginBtn.setEnabled(false);
            tvLoginBtn.setAlpha(0.6f);
            return false;
        }

        if (!StringUtils.isNumeric(phone)) {
            tvErr.setVisibility(View.VISIBLE);//显示
            tvErr.setText(getResources().getString(R.string.err_phone));
            return false;
        }
        if (!StringUtils.checkPhoneEffective(phone)) {//判断手机号是否有效
            tvErr.setVisibility(View.VISIBLE);//显示
            tvErr.setText(getResources().getString(R.string.err_phone));
            return false;
        }
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            tvLoginBtn.setEnabled(false);
            tvLoginBtn.setAlpha(0.6f);
            return false;
        }
        return true;
    }

    /**
     * 调用登陆接口
     */
    private void login() {
        MineApi mineApi = ApiClient.createApi(MineApi.class);
        // The callbacks run while the "正在登陆" dialog view built on the last line is in use.
        ApiClient.execute(mineApi.login(phone, code), bean -> {
            if (bean != null) {
                Logger.e("data============" + bean);
                // If the response comes in after the activity has started finishing, the rest is
                // skipped so a closing screen does not open MainActivity.
                if (isFinishing()) {
                    return;
                }
                // The response object is serialized back to JSON because saveUserInfo takes the
                // raw JSON string, together with the success and failure messages.
                String userInfoStr = new Gson().toJson(bean);
                if (UserManager.saveUserInfo(LejuApplication.getInstance(), userInfoStr, "登录成功", "登录失败")) {
                    // Logs into the chat service only when saving produced a non-empty cache key;
                    // the app still moves to MainActivity without it.
                    if(!TextUtils.isEmpty(UserManager.getInstance().getCacheKey())){
                        EIMManager.INST.login(UserManager.getInstance().getCacheKey());
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity to the top and removes the
                    // activities above it; finish() then removes this login screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, new HttpError() {
            @Override
            public void onError(int code, String errorMessage) {
                if (isFinishing()) {//如果页面在回收中暂不返回结果
                    return;
                }
                tvErr.setVisibility(View.VISIBLE);
                // Shows the server's message in the error label; the button state is not changed.
                tvErr.setText(errorMessage);
            }
        }, ViewControlUtil.createDialogView(this, "正在登陆"));
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_login;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void init() {
        // Uses the application context, which lives longer than this activity.
        context = getApplicationContext();
        setListeners();
    }

    protected void setListeners() {
        ll_user_agreement.setOnClickListener(this);
        ll_user_private.setOnClickListener(this);
        //是否同意用户服务协议
        user_agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(user_agreement_checkbox.isChecked()){
                    if(TextUtils.isEmpty(phone)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, false);
                        return;
                    }
                    // When the box is checked, the phone is set and the code is still empty,
                    // nothing is updated, so the button keeps its earlier state, which is
                    // disabled.
                    if(!TextUtils.isEmpty(code)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, true);
                    }
                }else{
                    updateViewState(tvErr, tvSendNotice, "", false, false, false);
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with the box checked and code "1234", typing the first digit of the
                // phone makes phone non-empty, so the button is enabled at full opacity.
                phone = s.toString();
                if(user_agreement_checkbox.isChecked()){
                    if(TextUtils.isEmpty(phone)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, false);
                        return;
                    }
                    if(!TextUtils.isEmpty(code)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, true);
                    }
                }else{
                    updateViewState(tvErr, tvSendNotice, "", false, false, false);
                }
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the code's emptiness is checked here; its length and digits are checked by
                // the server at login.
                code = s.toString();
                if(user_agreement_checkbox.isChecked()){
                    if(TextUtils.isEmpty(code)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, false);
                        return;
                    }
                    if(!TextUtils.isEmpty(phone)){
                        updateViewState(tvErr, tvSendNotice, "", false, false, true);
                    }
                }else{
                    updateViewState(tvErr, tvSendNotice, "", false, false, false);
                }
            }
        });
        tvCode.setOnClickListener(this);
        tvLoginBtn.setOnClickListener(this);

        /****首次进入隐私设置****/
        String value = SharedPrefUtil.get("leju_first_time_launch", "");
        // An empty stored value marks the first launch, so InfoDialog is shown before the user
        // signs in.
        if ("".equals(value)) {
            new InfoDialog(LoginActivity.this).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //打开协议页面
            case R.id.ll_user_agreement:
            // Both links open the same screen. The clicked view's id is passed under "key", so
            // that screen can tell the two links apart.
            case R.id.ll_user_private:
                Intent intent = new Intent(context, UserProtocolActivity.class);
                intent.putExtra("key", view.getId());
                startActivity(intent);
                break;
            case R.id.tv_code:
                // Uses phone as the watcher stored it, which is untrimmed. An empty number only
                // shows the error. A non-empty invalid number also hides any earlier send notice.
                if (!StringUtils.checkPhoneEffective(phone)) {//如果手机号码不合法
                    if(TextUtils.isEmpty(phone)){
                        tvErr.setVisibility(View.VISIBLE);//显示
                        tvErr.setText(getResources().getString(R.string.err_phone));
                        return;
                    }
                    tvErr.setVisibility(View.VISIBLE);//显示
                    tvErr.setText(getResources().getString(R.string.err_phone));
                    tvSendNotice.setVisibility(View.INVISIBLE);
                    return;
                }
                EncryptTool.LEJUEncrypt(phone);
                MineApi mineApi = ApiClient.createApi(MineApi.class);
                ApiClient.execute(mineApi.getMobileCode(phone), bean -> {
                            if (bean != null) {
                                Logger.e("data============" + bean);
                                if (isFinishing()) {
                                    return;
                                }
                                // The countdown starts and the label is disabled only after the
                                // server accepts the request, so a failed request leaves the label
                                // usable.
                                countDownTimer.start();
                                tvCode.setEnabled(false);
                                // The button state depends on both fields being non-empty and
                                // the agreement box being checked.
                                boolean clickable = user_agreement_checkbox.isChecked() && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
                                // isSend is true and isSHowErr is false, so the send notice is
                                // shown with the phone number and the error label is hidden.
                                updateViewState(tvErr, tvSendNotice, "", false, true, clickable);
                            }
                        },
                        new HttpError() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Logger.d("errorMessage============" + errorMessage);
                                if (isFinishing()) {//如果页面在回收中暂不返回结果
                                    return;
                                }
                                boolean clickable = user_agreement_checkbox.isChecked() && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
                                // isSHowErr is true, so the server's message replaces the notice;
                                // an empty message falls back to the err_phone text.
                                updateViewState(tvErr, tvSendNotice, errorMessage, true, false, clickable);
                            }

                        }, ViewControlUtil.createDialogView(this, "正在获取验证码"));
                break;
            case R.id.btn_login:
                if (validateInput()) {
                    // Closes the keyboard before the request and its dialog start.
                    KeyBoard.demissKeyBoard(this, getCurrentFocus().getWindowToken());
                    login();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from writing to the code label after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 更新界面
     */
    private void updateViewState(TextView tvErr, TextView tvSendNotice, String errorMessage, boolean isSHowErr, boolean isSend, boolean buttonClickable) {
        // When both flags are false, both labels are hidden and only the button state is applied.
        // Example: updateViewState(..., "", false, false, true) hides both labels and enables the
        // button at alpha 1.
        if (!isSHowErr && !isSend) {
            tvErr.setVisibility(View.INVISIBLE);
            tvSendNotice.setVisibility(View.INVISIBLE);
            tvLoginBtn.setEnabled(buttonClickable);
            if (buttonClickable) {
                tvLoginBtn.setAlpha(1f);
            } else {
                tvLoginBtn.setAlpha(0.6f);
            }
            return;
        }

        if (isSHowErr) {
            tvErr.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = getResources().getString(R.string.err_phone);
            }
            tvErr.setText(errorMessage);
            tvSendNotice.setVisibility(View.INVISIBLE);
        }

        // This block runs after the error block, so if both flags are true the notice is shown and
        // the error is hidden again.
        if (isSend) {
            tvSendNotice.setVisibility(View.VISIBLE);
            // Fills the send_code_msg format with phone after passing it through
            // EncryptTool.mixPhone.
            String content = String.format(getResources().getString(R.string.send_code_msg), EncryptTool.mixPhone(phone));
            tvSendNotice.setText(content);
            tvErr.setVisibility(View.INVISIBLE);
        }
        // In every case the button's enabled state and alpha follow buttonClickable: 1 when it can
        // be clicked, 0.6 when it cannot.
        tvLoginBtn.setEnabled(buttonClickable);
        if (buttonClickable) {
            tvLoginBtn.setAlpha(1f);
        } else {
            tvLoginBtn.setAlpha(0.6f);
        }
    }
}
