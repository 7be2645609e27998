/*
 * Base activity for the app's screens: onCreate makes the status bar white with dark content where
 * it can, locks the screen to portrait, and only then inflates the layout from getLayoutId. It
 * also holds one PermissionRequester, stored by setPresenter and read back by getPresenter.
 */
package com.prilania.mobile.leju.chain.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.prilania.mobile.leju.chain.permission.PermissionRequester;

public abstract class BActivity extends AppCompatActivity{
    /**@LayoutRes 布局*/
    @LayoutRes
    protected abstract int getLayoutId();

    /**授权*/
    private PermissionRequester presenter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //白色状态栏
        if (StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this,
                R.color.white))) {
            // The color is replaced with R.color.white_ff only when white was applied and
            // setStatusBarLightMode(this, true) returns false.
            if (!StatusBarUtils.setStatusBarLightMode(this, true)) {
                StatusBarUtils
                        .setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_ff));
            }
        }

        // not allow landscape
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // SENSOR_PORTRAIT lets the sensor choose between upright and upside-down portrait. It
            // is applied only when the requested orientation is not already fixed PORTRAIT.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The layout is set last, so subclasses that look up views after calling super.onCreate
        // find them already inflated.
        setContentView(getLayoutId());
    }

        /**
         * Returns the same object it stores, so the call can be used inline where a requester is
         * needed.
         */
        public PermissionRequester setPresenter(@NonNull PermissionRequester presenter){
            this.presenter = presenter;
            return this.presenter;
        }

        public PermissionRequester getPresenter(){
            return this.presenter;
        }
}
