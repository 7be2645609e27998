/*
 * Confirms and places a phone call. It normalises the number, shows a CommonDialog asking whether
 * to call it, and on confirm requests the CALL_PHONE permission before starting an ACTION_CALL
 * intent.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;

public class PhoneCallDialog {

    public static void showCallDialog(Activity activity, String number) {
        // Nothing is shown for a finishing activity, since it can no longer host a dialog.
        if (activity.isFinishing()) {
            return;
        }
        // An empty number falls back to a fixed default number.
        if (CheckUtils.isEmpty(number)) {
            number = "4000000000";
        }

        // A "tel:" prefix is stripped, so "tel:123" becomes "123"; the URI below adds it back.
        if (number.startsWith("tel:")) {
            number = number.substring(number.indexOf(":") + 1);
        }

        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
        dialogBuilder.setMessage(activity.getString(R.string.common_dialog_phone_tip, number));
        // The lambda needs an effectively final copy, because number may have been reassigned
        // above.
        String finalNumber = number;
        // The activity must be a FragmentActivity for the permission requester. The call is
        // started and the dialog dismissed inside the permission callback.
        dialogBuilder.setPositiveButton(R.string.common_dialog_call, (dialog, which) -> new PermissionRequesterImpl((FragmentActivity) activity, result -> {
            Uri uri = Uri.parse("tel:" + finalNumber.trim());
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            activity.startActivity(intent);
            dialog.dismiss();
        }).request(new String[]{android.Manifest.permission.CALL_PHONE}));

        dialogBuilder.setNegativeButton(R.string.common_dialog_cancel, (dialog, which) -> dialog.dismiss());
        CommonDialog callDialog = dialogBuilder.create();
        callDialog.show();
    }
}
