package com.fenvenix.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;
import com.prilania.mobile.leju.chain.dialog.LJTipDialog;
import com.widget.LoadLayout;

/**
 * Makes the ViewControls that requests drive: a LoadLayout laid over a screen's body, or a loading
 * dialog.
 */
public class ViewControlUtil {

    public static ViewControl create2View(View body) {
        return create2View(body, null, null);
    }

    public static ViewControl create2View(View body, OnViewErrorClick errorClick) {
        return create2View(body, errorClick, null);
    }

    /**
     * The body is moved into a FrameLayout that takes its place and layout parameters, with a
     * LoadLayout above it. The loading, empty and error states cover the body; onComplete uncovers
     * it unless the request ended empty or failed.
     */
    public static ViewControl create2View(View body, OnViewErrorClick errorClick, OnViewErrorClick emptyClick) {
        ViewGroup parent = (ViewGroup) body.getParent();
        FrameLayout frame = new FrameLayout(body.getContext());
        int index = parent.indexOfChild(body);
        ViewGroup.LayoutParams params = body.getLayoutParams();
        parent.removeView(body);
        frame.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        LoadLayout loadLayout = new LoadLayout(body.getContext());
        frame.addView(loadLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadLayout.hideAll();
        if (errorClick != null) loadLayout.setErrorClickListener(v -> errorClick.onClick());
        if (emptyClick != null) loadLayout.setEmptyClickListener(v -> emptyClick.onClick());
        return new ViewControl() {
            private boolean ended;

            @Override
            public void onStart() {
                ended = false;
                loadLayout.showLoading();
            }

            @Override
            public void onEmpty() {
                ended = true;
                loadLayout.showEmpty();
            }

            @Override
            public void onError() {
                ended = true;
                loadLayout.showError();
            }

            @Override
            public void onComplete() {
                if (!ended) loadLayout.hideAll();
            }
        };
    }

    /**
     * A loading dialog with the message, shown from onStart until any other state.
     */
    public static ViewControl createDialogView(Context context, String message) {
        Dialog dialog = new LJTipDialog.Builder(context).setIconType(1).setMessage(message).create(true);
        return new ViewControl() {
            @Override
            public void onStart() {
                if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
            }

            @Override
            public void onEmpty() {
                dialog.dismiss();
            }

            @Override
            public void onError() {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        };
    }
}
