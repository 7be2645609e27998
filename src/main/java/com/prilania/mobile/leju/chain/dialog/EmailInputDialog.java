/*
 * Shows a bottom sheet where the user types one or more email addresses, validates each one, and
 * passes the text to a listener. The Builder inflates the layout and attaches the confirm handler.
 * It also clears the field and hides the keyboard on dismiss, and shortly after creation it
 * focuses the field and raises the keyboard. onCreate then pins the window to the bottom at full
 * width.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.KeyBoard;
import com.widget.ConfirmView;

/**
 * 邮箱输入框
 */
public class EmailInputDialog extends Dialog {

    public EmailInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zeroing the decor padding lets the MATCH_PARENT width reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }


    public interface OnEmailConfirmListener {

        void onConfirm(String email);

    }

    public static class Builder {

        private Context context;
        private OnEmailConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setListener(OnEmailConfirmListener listener) {
            this.listener = listener;
        }

        /**
         * The context must be an Activity, for the display-metrics cast. The keyboard task is
         * posted 50 ms after this call whether or not show() has been called by then.
         */
        public EmailInputDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final EmailInputDialog dialog = new EmailInputDialog(context, R.style.bottom_dialog);

            View view = inflater.inflate(R.layout.ui_email_input_dialog, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            EditText editText = view.findViewById(R.id.et_email);
            ConfirmView confirmView = view.findViewById(R.id.confirm_view);
            confirmView.setOnClickListener(v -> {
                String emailAddress = editText.getText().toString().trim();
                // Empty or whitespace-only input does nothing: no toast appears and the dialog
                // stays open.
                if (!TextUtils.isEmpty(emailAddress)) {
                    // The full-width semicolon is turned into the ASCII one, so either separator
                    // splits the list. For example, "first；second" becomes "first;second" and each
                    // part is checked.
                    emailAddress = emailAddress.replaceAll("；", ";");
                    if (emailAddress.contains(";")) {
                        // split drops trailing empty parts, so a final ";" adds no entry. An empty
                        // middle part, as in "a;;b", is still passed to the check.
                        String[] emails = emailAddress.split(";");
                        for (String email : emails) {
                            if (!CommonUtils.isEmailAddress(email)) {
                                // The first invalid part shows a toast naming it and returns,
                                // leaving the dialog open for editing.
                                Toast.makeText(context, email + ": 地址有误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else {
                        if (!CommonUtils.isEmailAddress(emailAddress)) {
                            Toast.makeText(context, emailAddress + ": 地址有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (listener != null)
                        listener.onConfirm(emailAddress);
                    dialog.dismiss();
                }
            });

            // Clearing the text on dismiss means a reused dialog opens empty.
            dialog.setOnDismissListener(dialog1 -> {
                editText.setText("");
                //关闭软键盘
                KeyBoard.hideKeyboard(editText);
            });

            dialog.setContentView(view, new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

            LejuApplication.mainHandler.postDelayed(() -> {
                KeyBoard.showKeyBoard(context, editText);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }, 50);

            return dialog;
        }

    }
}
