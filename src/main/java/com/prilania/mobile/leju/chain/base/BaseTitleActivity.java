/*
 * Wraps a subclass's content layout in a title-bar frame. BActivity inflates activity_base_title.
 * onCreate then finds the content container, the title text and the right-hand slot, and places
 * the inflated content layout below a top margin equal to the title bar height. It binds
 * ButterKnife to that content and fills the title and the optional right view. Finally it makes
 * the back button call finish, and runs init and afterInit.
 */
package com.prilania.mobile.leju.chain.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;

public abstract class BaseTitleActivity extends BActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_title;
    }

    /**@LayoutRes id*/
    @LayoutRes
    protected abstract int getContentLayoutId() ;

    protected FrameLayout contentContainer;
    protected FrameLayout titleRightContainer;
    protected TextView titleView;

    /**标题栏高度*/
    protected int titleBarHeight = 0;

    /**创建右对齐布局*/
    protected FrameLayout.LayoutParams buildTitleParams(){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT, titleBarHeight);
        layoutParams.gravity = Gravity.RIGHT;
        return layoutParams;
    }
    private Unbinder unbinder;
    protected abstract void init();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = (FrameLayout) findViewById(R.id.container);
        titleRightContainer = (FrameLayout) findViewById(R.id.titleRightContainer);
        titleView = (TextView) findViewById(R.id.title);

        //设置主体
        View view = View.inflate(this, getContentLayoutId(), null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Read before getCustomTitleView is called, so a right view built there with
        // buildTitleParams gets the real bar height.
        titleBarHeight = (int) getResources().getDimension(R.dimen.titleBarHeight);
        layoutParams.topMargin = titleBarHeight;//标题栏高度
        contentContainer.addView(view, layoutParams);//主体

        // Binds against the content view only, so only fields inside the content layout are bound.
        // The title bar views are found with findViewById above.
        unbinder = ButterKnife.bind(this,view);
        //title is not empty
        String title = getTitleText();
        // A null or empty title leaves the text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        //右侧自定义界面
        View rightView = getCustomTitleView();
        if (rightView != null) {
            titleRightContainer.addView(rightView);
        }
        findViewById(R.id.back).setOnClickListener(view1 -> finish());

        StatusBarUtils.setStatusBarLightMode(this,true);
        init();
        afterInit();
    }

    /**子类实现初始化*/
    protected void afterInit(){}

    /**子类提供标题*/
    protected abstract String getTitleText();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**子类自定义*/
    protected View getCustomTitleView(){
        return null;
    }
}
