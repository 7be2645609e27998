/*
 * A launch screen that first asks for runtime permissions and then chooses its target intent: the
 * main screen for a logged-in user, otherwise the login screen. It leaves for that target on
 * whichever comes first: a fallback timer, the end of a server-configured ad countdown, a tap on
 * the countdown, a tap on the ad, or a config reply that has no ad to show. DelayHandler carries
 * the timing with two messages: what 0 is the fallback exit and what 1 is a countdown tick.
 * startSplash must run before the timer and reply paths, because it sets targetIntent and arms the
 * fallback.
 */
package com.prilania.mobile.leju.chain;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.prilania.cysdk.collection.CallbackListener;
import com.prilania.cysdk.collection.CollectionSdk;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.home.bean.GlobConfigBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.http.LJNetworkReceiver;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.ui.LoginActivity;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.fenvenix.http.state.HttpError;

import lib.permission.core.Permission;

import java.lang.ref.WeakReference;

public class WelcomActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in startSplash to the main or login screen; every exit starts this same intent, and an
     * ad tap first adds the "adlink" extra to it.
     */
    private Intent targetIntent = null;
    private DelayHandler handler;
    /**
     * Fallback wait in milliseconds used by startSplash, unless getNetworkType returns 2, in which
     * case 500 ms is used instead.
     */
    private int delayMillis = 3000;
    /**
     * Count shown in tvSeconds; it starts at 3 and is replaced by a positive numeric show_time
     * from the config reply.
     */
    private int secondsLeft = 3;
    /**
     * Once true, message 0 no longer starts the target and later ad taps are ignored, so the
     * ad-link start happens at most once.
     */
    private boolean adClicked = false;
    /**
     * True only after an ad image load has been started and the countdown shown; ad taps before
     * that do nothing.
     */
    private boolean adShown = false;
    /**
     * When true, loadAdInfo sends no request, so only the fallback timer or a tap on the countdown
     * leaves the screen.
     */
    private boolean skipAdRequest = false;

    @BindView(2131297207)
    ImageView mAdImg;
    @BindView(2131297208)
    LinearLayout llShowSeconds;
    @BindView(2131297210)
    TextView tvSeconds;

    private Unbinder unbinder;
    private GlobConfigBean.ADInfoBean adInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 3010 runs the permission request again, whose callback then
        // calls startSplash.
        if (requestCode == 3010) {
            requestPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131297207:
                // An ad tap counts only when the reply held a non-empty url and the ad was
                // actually shown.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.url) && adShown) {
                    if (!adClicked) {
                        adClicked = true;
                        // Pending fallback and countdown messages are dropped first, so they
                        // cannot start the target a second time.
                        releaseHandler();
                        targetIntent.putExtra("adlink", adInfo.url);
                        startActivity(targetIntent);
                        finish();
                    }
                }
                break;
            case 2131297208:
                // Tapping the countdown starts the target at once, without waiting for the
                // remaining seconds.
                releaseHandler();
                startActivity(targetIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new DelayHandler(this);
        // A launch intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT closes this instance before any
        // layout, permission or timer work.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // From API 28 the status bar is translucent and the window is laid out into the short-edge
        // display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(wl);
        }
        setContentView(2131492936);

        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initViews then relies on the bound fields.
        unbinder = ButterKnife.bind(this);

        initViews();

        // Below API 23 there is no runtime permission request, so startSplash runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            startSplash();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending fallback and countdown messages must not start the next screen after this one
        // is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
        };

        // The callback ignores the reported Permission and starts the splash for any result.
        new PermissionRequesterImpl(this, new PermissionResultListener() {
            @Override
            public void onPermissionResult(Permission permission) {
                startSplash();
            }
        }).requestOrFinish(true, permissions);
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * The fallback is armed before the ad request, so a slow or lost reply still leads out of the
     * screen once the delay has passed.
     */
    private void startSplash() {

        // A failure in SDK setup is printed and ignored so the splash still proceeds; CrashHandler
        // is passed in as the SDK's callback listener.
        try {
            CyioUtils.getInstance().hasInitSDK(getApplicationContext(), LejuApplication.cyioSdkParam, new CrashHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UserManager.getInstance().isLoggedIn()) {
            targetIntent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            targetIntent = new Intent(getApplicationContext(), LoginActivity.class);
        }
        if (LJNetworkReceiver.getNetworkType(this) == 2) {
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }
        loadAdInfo();
    }

    /**
     * Reached from no-ad replies, HTTP errors and the end of the countdown; it clears messages 0
     * and 1 and then starts the target 10 ms later on a new Handler bound to the calling thread's
     * looper.
     */
    private void jumpToNext() {
        // A reply that comes after the fallback timer, a skip or an ad tap has left finds the next
        // screen already started.
        if (isFinishing()) return;
        handler.removeMessages(0);
        handler.removeMessages(1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(targetIntent);
                finish();
            }
        }, 10);
    }

    private void loadAdInfo() {
        // The flags are reset before the request, so a tap on an old image is ignored until this
        // reply shows a new ad.
        adShown = false;
        adClicked = false;
        if (skipAdRequest) {
            return;
        }
        MineApi api = ApiClient.createApi(MineApi.class);
        ApiClient.execute(api.getGlobConfig(UserManager.getInstance().getUid()), globConfigBean -> {
            adClicked = false;
            // A null body, a body without open_screen, and an ad without an image all leave at
            // once instead of waiting for the fallback.
            if (globConfigBean == null) {
                jumpToNext();
                return;
            }
            adInfo = globConfigBean.open_screen;
            // adInfo is stored before this check, so the field holds the reply even when the
            // screen is already closing.
            if (WelcomActivity.this.isFinishing()) {
                return;
            }
            if (adInfo == null) {
                jumpToNext();
                return;
            }

            if (TextUtils.isEmpty(adInfo.image)) {
                jumpToNext();
            } else {
                // The countdown starts without waiting for the image load to finish.
                Glide.with(WelcomActivity.this).load(adInfo.image).apply(GlideUtil.getOptions(2131558577)).into(mAdImg);
                if (!TextUtils.isEmpty(adInfo.show_time)) {
                    String showtime = adInfo.show_time;
                    // Only a numeric show_time above zero replaces secondsLeft; otherwise the
                    // countdown starts from the current value, which is 3 unless it was changed
                    // earlier.
                    if (CommonUtils.StrIsNumeric(showtime) && Integer.parseInt(showtime) > 0) {
                        try {
                            secondsLeft = Integer.parseInt(showtime);
                            tvSeconds.setText(secondsLeft + "");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                }

                adShown = true;
                llShowSeconds.setVisibility(View.VISIBLE);
                mAdImg.setOnClickListener(WelcomActivity.this);
                // The fallback is cancelled here, so the countdown alone decides when to leave;
                // message 1 then ticks once per second.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }, new HttpError() {
            @Override
            public void onError(int code, String message) {
                // Any HTTP error leaves at once instead of waiting for the fallback.
                adClicked = false;
                jumpToNext();
            }
        });
    }

    /**
     * Shows the starting count and makes all three bound views clickable; onClick has cases for
     * the ad image id and the countdown layout id.
     */
    public void initViews() {
        tvSeconds.setOnClickListener(this);
        mAdImg.setOnClickListener(this);
        tvSeconds.setText(secondsLeft + "");
        llShowSeconds.setOnClickListener(this);
    }

    /**
     * Runs on the looper of the thread that creates it, which is onCreate's thread, and calls the
     * outer activity's members directly through the inner-class reference.
     */
    public class DelayHandler extends Handler {

        public DelayHandler(Activity activity) {
            WeakReference<Activity> mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //处理定时逻辑
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // This is skipped when an ad tap has already started the target.
                    if (!adClicked) {
                        startActivity(targetIntent);
                        finish();
                    }
                    break;
                case 1:
                    // Example: with secondsLeft 3, the ticks show 2 after 1 s and 1 after another
                    // 1 s, then reach 0 after 200 ms and call jumpToNext, so the ad stays about
                    // 2.2 s once the countdown starts.
                    secondsLeft--;
                    if (secondsLeft > 1) {
                        tvSeconds.setText(secondsLeft + "");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (secondsLeft > 0) {
                        tvSeconds.setText(secondsLeft + "");
                        handler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        jumpToNext();
                    }
                    break;
            }
        }
    }


    /**
     * Passed to the SDK init in startSplash. On an uncaught exception it logs the message, calls
     * postStartMessage, waits 300 ms so that call has time to act, then kills its own process and
     * exits with status 1.
     */
    class CrashHandler implements CallbackListener {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                Logger.e("错误日志：" + e.getMessage());
                e.printStackTrace();
                CollectionSdk.getInstance().postStartMessage();
                Thread.sleep(300);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                System.gc();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


}
