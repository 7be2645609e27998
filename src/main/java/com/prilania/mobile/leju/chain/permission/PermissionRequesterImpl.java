/*
 * Requests runtime permissions for one FragmentActivity through RxPermissions and routes the
 * results. Granted results go to the listener, and some denied ones open a non-cancelable dialog
 * that leads to the app's system settings page. request handles each permission on its own, while
 * requestOrFinish handles them as one combined result and can close the activity when the user
 * cancels. The two dialog methods share the dialogs map, so a settings dialog and a permission
 * dialog with the same description also block each other. Entries leave the map only when a dialog
 * button is pressed.
 */
package com.prilania.mobile.leju.chain.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import lib.permission.core.Permission;
import lib.permission.core.RxPermissions;
import com.prilania.mobile.leju.chain.lib.view.CustomAlertDialog;

import java.util.HashMap;

import io.reactivex.observers.DisposableObserver;

/**
 * Wraps RxPermissions for one activity. Prompts are tracked per permission description, so at most one
 * prompt per description is on screen at a time.
 */
public class PermissionRequesterImpl implements PermissionRequester {


    private FragmentActivity activity;
    private RxPermissions helper;
    private PermissionResultListener listener;
    /**
     * Keys come from PermissionUtil, so coarse and fine location share one slot. Every unlisted
     * permission also falls into the single default slot.
     */
    private HashMap<String, Dialog> dialogs = new HashMap<>();

    public PermissionRequesterImpl(@NonNull FragmentActivity activity, @NonNull PermissionResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        helper = new RxPermissions(activity);
    }


    @Override
    public void request(@NonNull String... permissions) {
        // requestEach emits one Permission per name, so the listener can be called several times
        // for one call.
        helper.requestEach(permissions)
                .subscribe(new DisposableObserver<Permission>() {
                    @Override
                    public void onNext(Permission permission) {
                        try {
                            // A denial with the rationale flag set does nothing here. Only a
                            // denial without the flag, where the system will no longer show its
                            // own prompt, leads to the settings dialog.
                            if (permission.granted) {
                                if (listener != null) {
                                    listener.onPermissionResult(permission);
                                }
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                showSettingsDialog(permission);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestOrFinish(boolean finish,@NonNull String... permissions) {
        // requestEachCombined emits a single Permission for the whole group, which is granted only
        // if every permission is granted.
        helper.requestEachCombined(permissions).subscribe(new DisposableObserver<Permission>() {
            @Override
            public void onNext(Permission permission) {

                try {
                    if (permission.granted) {
                        if (listener != null) {
                            listener.onPermissionResult(permission);
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        if(finish){
                            showPermissionDialog(finish,permission);
                        }
                    } else {
                        showPermissionDialog(finish,permission);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showSettingsDialog(Permission permission) {
        String desc = PermissionUtil.getPermissionDesc(permission);
        // A dialog for this description is already showing, so no second one opens.
        if (dialogs.containsKey(desc)) {
            return;
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        builder.setMessage("示例应用需要获取【" + desc + "】权限，\n请到【设置-权限】手动开启");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
                dialog.dismiss();
                dialogs.remove(desc);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    dialogs.remove(desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Dialog dialog = builder.create();
        // Not cancelable, so only the two buttons can close it. Those buttons are the only places
        // the map entry is removed, so a dismissal any other way would block this description from
        // then on.
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put(desc, dialog);
    }

    public void showPermissionDialog(final boolean finish , Permission permission) {
        final String desc = PermissionUtil.getPermissionDesc(permission);

        if (dialogs.containsKey(desc)) {
            return;
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity);
        builder.setTitle("权限");
        builder.setMessage("为了能够正常使用示例应用APP，请开启权限");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    openAppSettings(activity);
                    dialog.dismiss();
                    dialogs.remove(desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    dialogs.remove(desc);
                    // Cancelling closes the whole activity only when requestOrFinish was called
                    // with finish true.
                    if(finish){
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put(desc, dialog);
    }

    @Override
    public boolean isGranted(String permission) {
        return helper != null && helper.isGranted(permission);
    }

    public void openAppSettings(@NonNull Context context) {
        // context must be an Activity, or this cast throws ClassCastException. If the activity is
        // finishing, nothing is started.
        Activity act = (Activity) context;
        if(act.isFinishing())
            return;
        Intent intent = new Intent();
        // On SDK 9 and up, this opens the system details page for this app's own package.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        // The result comes back under request code 3010 to the activity's onActivityResult; no
        // code in this class reads it.
        act.startActivityForResult(intent, 3010);
    }
}
