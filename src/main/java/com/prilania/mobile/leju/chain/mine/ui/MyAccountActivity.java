/*
 * Shows the signed-in user's avatar and phone number, offers logout, and handles the avatar
 * crop-and-upload flow. On start it fetches the user info by uid and fills the views. The logout
 * row opens a bottom dialog whose buttons are sent back to onClick, where the camera-row id signs
 * the user out and returns to LoginActivity. Photo and pick results are sent to cropImage, and the
 * crop result is uploaded. The uploaded URL is then written into the cached user JSON and sent to
 * the server before the activity finishes with RESULT_OK.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ralratra.chat.EIMManager;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.utils.BitmapUtil;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.SharedPrefUtil;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料
 */
public class MyAccountActivity extends BaseTitleActivity implements View.OnClickListener {
    @BindView(R.id.btn_account_logout)
    protected LinearLayout logOut;
    @BindView(R.id.tv_cell_phone)
    protected TextView tvCellPhone;
    @BindView(R.id.headshot_layout)//修改用户头像
    protected RelativeLayout headshot_layout;
    /**
     * Request codes that onActivityResult uses to tell apart the results of taking, picking and
     * cropping a photo.
     */
    private static final int TAKE_PHOTO_KEY = 1000;
    private static final int PICK_PHOTO_KEY = 1001;
    private static final int CROP_PHOTO_KEY = 1002;
    @BindView(R.id.headshot)//用户头像
    protected ImageView mHeadShot;//用户头像

    /**
     * Created once, when the activity instance is constructed, and read by cropTakenPhoto after a
     * camera result.
     */
    private File photoFile = BitmapUtil.createTakePhotoImageFile();
    /**
     * Assigned by each cropImage call and read when CROP_PHOTO_KEY returns, so the crop result
     * refers to the file from the latest crop request.
     */
    private File cropFile;
    private Context context;
    private Uri photoUri = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected String getTitleText() {
        return "我的信息";
    }

    protected void initViews() {
        headshot_layout.setOnClickListener(this);
        logOut.setOnClickListener(this);
        mHeadShot.setOnClickListener(this);
        loadUserInfo();
    }

    protected void loadUserInfo() {
        MineApi mineApi = ApiClient.createApi(MineApi.class);
        String uid = UserManager.getInstance().getUid();
        // Fills the avatar and the phone label from the response; on error the views keep their
        // layout defaults.
        ApiClient.execute(mineApi.getUserInfo(uid), bean -> {
            Glide.with(MyAccountActivity.this)
                    .load(bean.logo_url)
                    .apply(GlideUtil.getCircleOptions(2131558513))
                    .into(mHeadShot);
            tvCellPhone.setText(bean.mobile);
        }, new HttpError() {
            @Override
            public void onError(int code, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
            }
        });
    }

    @Override
    protected void init() {
        // Uses the activity itself as the context, because showAvatarDialog inflates layouts with
        // it.
        context = this;
        UserManager.getInstance().getUserInfo();
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确认退出登录
            case R.id.occupation_choose_camera_layout:
                EIMManager.INST.disconnect();
                SharedPrefUtil.put("usermanager_json_data", "");
                UserManager.getInstance().clear();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                finish();
                break;
            case R.id.btn_account_logout:
                // Passes this activity as the listener, so the dialog's buttons arrive back in
                // onClick with their own view ids.
                showAvatarDialog(this);
                break;

        }

    }

    public void cropTakenPhoto(){

        if (photoFile != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
        }
        cropImage(photoUri);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case TAKE_PHOTO_KEY:
                    cropTakenPhoto();
                    break;
                case PICK_PHOTO_KEY:
                    uri = data.getData();
                    if (uri != null) {
                        cropImage(uri);
                    }
                    break;
                case CROP_PHOTO_KEY:
                    Bitmap cropBitmap = null;
                    Uri cropUri = null;
                    // The crop output is decoded only to check that it holds an image; the upload
                    // sends the file itself.
                    cropUri = Uri.fromFile(cropFile);
                    try {
                        cropBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (cropBitmap != null) {
                        ApiClient.uploadFile(this, cropFile,
                                (String url) -> {

                                    Glide.with(MyAccountActivity.this)
                                            .load(url)
                                            .apply(GlideUtil.getCircleOptions(2131558443))
                                            .into(mHeadShot);
                                    String userJsonData = SharedPrefUtil.get("usermanager_json_data", "");
                                    // The cached user JSON is patched and the server update is
                                    // made only when the cache holds valid JSON. Otherwise the new
                                    // avatar is shown but nothing is stored or sent.
                                    if (!TextUtils.isEmpty(userJsonData) && CommonUtils.isGoodJson(userJsonData)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(userJsonData);
                                            jsonObject.put("logo_url", url);
                                            SharedPrefUtil.put("usermanager_json_data", jsonObject.toString());
                                            // Reloads UserManager from the patched JSON so its
                                            // in-memory data matches the stored logo_url.
                                            UserManager.getInstance().loadFromJson(jsonObject.toString());

                                            MineApi mineApi = ApiClient.createApi(MineApi.class);
                                            ApiClient.execute(mineApi.updateAccountInfo(url), bean -> {
                                                // Runs only after the server accepts the new URL.
                                                // RESULT_OK tells the calling screen that the avatar
                                                // changed.
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }, new AccountErrorHandler(MyAccountActivity.this));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                (int errorCode, String errorMessage) -> {
                                    Toast.makeText(this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show();
                                },
                                ViewControlUtil.createDialogView(this, "正在上传")
                        );

                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    //退出登录确认弹窗
    private void showAvatarDialog(final View.OnClickListener onClickListener) {
        // Shows a full-width dialog at the bottom of the screen. Each of its two rows forwards the
        // click to the given listener and then closes the dialog; the listener's switch has no
        // case for the album row's id.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_avatar_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DiaStyle).create();
        view.findViewById(R.id.occupation_choose_camera_layout).setOnClickListener((View v) -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        view.findViewById(R.id.occupation_choose_album_layout).setOnClickListener((View v) -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(d.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Content is set after show(), so it replaces the alert layout set up when the dialog
        // first appears; the width comes from the display metrics read above.
        dialog.setContentView(view, layoutParams);
    }

    private void cropImage(Uri uri) {
        // Each crop writes to a new file, and the crop result is read from that file.
        cropFile = BitmapUtil.createTakePhotoImageFile();
        Intent intent = CropIntents.createCropIntent(uri, Uri.fromFile(cropFile), 200, 200);
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The source URI may be a content URI. Each activity that can handle the crop intent is
        // given read and write access to it.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // When no app can handle the crop intent, nothing is started and the flow stops quietly.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CROP_PHOTO_KEY);
        }
    }
}
