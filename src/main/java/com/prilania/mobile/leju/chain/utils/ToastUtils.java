/*
 * Holds a process-wide ToastUtils that reuses one Toast. Repeated messages then replace the
 * visible text instead of queueing new toasts. init must run once before getInstance, and the
 * Toast is built from the context given to init.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.widget.Toast;

import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

public class ToastUtils {

    private Toast toast;

    private transient static ToastUtils instance;


    private ToastUtils() {

    }

    private void build(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            // Calling before init throws here instead of returning null.
            throw new IllegalArgumentException(" can not be initialized with null ");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
            // Only the first init call reaches this line, so later calls keep the Toast built from
            // the first context.
            instance.build(context);
        }
    }

    public void showToast(Context context, String text) {
        if (CheckUtils.isEmpty(text)) {
            return;
        }
        // The context argument is used only when no Toast exists yet; otherwise the shared Toast
        // is updated and shown again.
        if (null == toast) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showToast(Context context, int textId) {
        // Unlike the String overload, this one has no empty check, so any resource id is shown.
        if (null == toast) {
            toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(textId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
