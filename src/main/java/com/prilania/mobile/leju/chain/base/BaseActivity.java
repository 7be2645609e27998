/*
 * Base for screens whose layout is activity_base. After BActivity inflates that layout, onCreate
 * binds ButterKnife fields to the activity, then calls init and afterInit in that order. The
 * binding is released in onDestroy.
 */
package com.prilania.mobile.leju.chain.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.permission.PermissionRequester;

public abstract class BaseActivity extends BActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * Holds its own copy of the requester. setPresenter fills it as well as the parent's field.
     */
    private PermissionRequester presenter;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                //绑定
        unbinder = ButterKnife.bind(this);
        // init runs after binding, so it can use the bound views. afterInit is an optional second
        // step that runs after it.
        init();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public PermissionRequester setPresenter(@NonNull PermissionRequester presenter) {
        this.presenter = presenter;
        return super.setPresenter(presenter);
    }

    /**子类实现初始化*/
    protected void afterInit(){}

    protected abstract void init();
}
