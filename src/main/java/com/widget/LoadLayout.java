/*
 * Hosts one inflated status layout and switches between its loading, error and empty panels: each
 * show method makes this view visible, shows one panel and hides the other two, while hideAll
 * hides the panels and then this view. Every panel and label field is looked up by id in initView,
 * which each constructor calls, so all other methods rely on it having run. The text setters
 * change the label in one panel, and setEmptyViewLayout, setEmptyViewLayoutFill and setLoadingView
 * replace a panel's children with a view the caller supplies.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

/**
 * Describe：加载中布局
 */
public class LoadLayout extends LinearLayout {
    private RelativeLayout emptyView;
    private ViewGroup errorView;
    private ViewGroup loadingView;
    private TextView errorText;//错误提示文字
    private TextView loadingText;//加载提示文字
    private TextView emptyText;//空提示文字

    public LoadLayout(Context context) {
        super(context);
        initView(context, null, 0);

    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        //加载view
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, this, false);
        // The view is inflated unattached, using this only to build its layout params, and then
        // added here; the findViewById lookups below search this view's own tree, so they must
        // come after addView.
        addView(view);
        //异常view
        errorView = (ViewGroup) findViewById(R.id.loading_error);
        //加载中view
        loadingView = (ViewGroup) findViewById(R.id.loading_view);
        TypedArray typed_array = context.obtainStyledAttributes(attrs, R.styleable.LoadingResource, defStyleAttr, 0);
        //自定义属性（读取后未使用）
        int errorSrcID = typed_array.getResourceId(R.styleable.LoadingResource_error_image, R.drawable.img_error);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        typed_array.recycle();

        //空数据view
        emptyView = (RelativeLayout) findViewById(R.id.loading_empty);
        //异常提示文字
        errorText = (TextView) findViewById(R.id.loading_msg);
        // The error label starts visible; setErrorText later hides it when given an empty message.
        errorText.setVisibility(View.VISIBLE);
        //加载提示文字
        loadingText = (TextView) findViewById(R.id.tv_loading_msg);
        //空提示文字
        emptyText = (TextView)findViewById(R.id.tv_empty);

    }

    public void showLoading() {
        // Sets this view back to VISIBLE because hideAll may have left it GONE; showError and
        // showEmpty do the same.
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        errorView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }


    /**
     * 设置错误提示信息
     *
     * @param message 错误提示信息
     */
    public void showErrorMessage(String message) {
        // The panels switch first, then setErrorText decides whether the message line shows, so an
        // empty message gives the error panel with no text.
        showError();
        setErrorText(message);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void hideAll() {
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }
    /**
     * Sets the text, then shows or hides the label by CheckUtils.isNotEmpty: "Timeout" shows the
     * label, while "" hides it and leaves the rest of the error panel as it was.
     */
    public void setErrorText(String errorStr) {
        errorText.setText(errorStr);
        if (CheckUtils.isNotEmpty(errorStr)) {
            errorText.setVisibility(VISIBLE);
        } else {
            errorText.setVisibility(GONE);
        }
    }
    public void setLoadingText(String loadingStr) {
        loadingText.setText(loadingStr);
    }

    public void setEmptyMsg(String text) {
        emptyText.setText(text);
    }

    /**
     * Replaces every child of the empty panel with the given view, at its wrapped size and
     * centered; a null view leaves the panel unchanged.
     */
    public void setEmptyViewLayout(View layout) {
        if (layout != null) {
            emptyView.removeAllViews();
            RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            emptyView.addView(layout, mContentParams);
        }
    }

    /**
     * Same replacement as setEmptyViewLayout, but the view gets MATCH_PARENT in both directions so
     * it fills the empty panel.
     */
    public void setEmptyViewLayoutFill(View layout) {
        if (layout != null) {
            emptyView.removeAllViews();
            LayoutParams mContentParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            emptyView.addView(layout, mContentParams);
        }
    }

    public void setLoadingView(View layout){
        if (layout != null) {
            loadingView.removeAllViews();
            loadingView.addView(layout);
        }
    }
    /**
     * Inflated with no parent, so the root's layout_ attributes are not applied and loadingView
     * gives the view default params when it is added.
     */
    public void setLoadingView(@LayoutRes int layoutId){
        View v = LayoutInflater.from(getContext()).inflate(layoutId,null);
        if (v != null) {
            loadingView.removeAllViews();
            loadingView.addView(v);
        }
    }
}
