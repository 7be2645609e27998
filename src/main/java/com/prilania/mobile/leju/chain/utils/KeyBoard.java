/*
 * Shows and hides the soft keyboard through one InputMethodManager cached in a static field.
 * Whichever method runs first fetches the manager from the context or view it is given, and later
 * calls reuse it whatever context they pass. The hide calls need the window token of an attached
 * view, because getWindowToken returns null once a view is detached.
 */
package com.prilania.mobile.leju.chain.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoard {
    private static InputMethodManager imm;

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (imm == null)
            imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void demissKeyBoard(Context context, IBinder token) {
        if (imm == null)
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method reports that some view is active in it.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void demissKeyBoard(Context context, EditText editText) {
        if (imm == null)
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    //弹出软键盘
    public static void showKeyBoard(Context context, EditText editText) {
        if (imm == null)
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the focused view. SHOW_IMPLICIT
        // marks this as not an explicit user request, so the system may decline to show the
        // keyboard.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
