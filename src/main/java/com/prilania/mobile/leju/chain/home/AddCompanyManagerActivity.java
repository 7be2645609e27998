/*
 * Runs a form screen for adding or editing a company executive. It builds a cover-picture area
 * plus name, quote, position and summary inputs in code inside the bound body layout. getTitleText
 * reads the "id" and "bean" extras, and afterInit prefills the form only when a Manager bean
 * arrived. Picking a cover runs permission check, then a bottom dialog, then the camera (request
 * 1000) or the gallery (1001), then a crop (1002), then an upload whose returned path is kept in
 * coverUrl. The title bar's preview action opens PersonIndexActivity with the current values, and
 * save validates, calls CompanyApi.saveManager and returns the updated Manager as the activity
 * result.
 */
package com.prilania.mobile.leju.chain.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.prilania.android.sdk.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.dialog.BottomListDialog;
import com.prilania.mobile.leju.chain.dialog.DialogItemAdapter;
import com.prilania.mobile.leju.chain.dialog.SimpleListItem;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.Manager;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.BitmapUtil;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.fenvenix.http.ViewControlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加高管页面
 */

public class AddCompanyManagerActivity extends BaseTitleActivity {
    /**
     * Filled by the generated view binding; init appends every form view to this layout.
     */
    @BindView(R.id.activity_add_company_manager_body)
    LinearLayout body;

    /**
     * Label that shows the summary's current character count, kept up to date by
     * watchSummaryLength.
     */
    private TextView summaryCounter;
    private EditText nameInput;
    private EditText mottoInput;
    private EditText positionInput;
    private EditText summaryInput;

    private ImageView coverImage;
    private TextView changeCoverView;

    /**
     * Remote path of the cover image, empty until an upload succeeds or afterInit copies it from
     * the passed bean; sent on save and shown in preview.
     */
    private String coverUrl = "";
    /**
     * Stays empty when adding; in edit mode afterInit copies the bean's id here, and saveManager
     * sends it.
     */
    private String personId = "";
    /**
     * Read from the "id" extra in getTitleText, so it is null when the caller passes none.
     */
    private String managerId;

    private BottomListDialog photoDialog;
    /**
     * Created once when the activity object is built and reused for every camera capture.
     */
    private File takePhotoFile = BitmapUtil.createTakePhotoImageFile();
    /**
     * Set each time the camera is launched; the 1000 result crops from this URI because the camera
     * writes to EXTRA_OUTPUT rather than returning data.
     */
    private Uri takePhotoUri = null;
    /**
     * Replaced by a new file on every crop; the 1002 result reads and uploads whatever file is
     * current.
     */
    private File cropFile;

    /**
     * Null in add mode; in edit mode it is the bean passed in, which saveManager overwrites and
     * returns.
     */
    private Manager manager;

    /**
     * Uses the total text length after each edit, so typing one character into a 12-character
     * summary shows 13.
     */
    private void watchSummaryLength() {
        summaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Appending "" turns the count into a String; TextView.setText(int) would treat
                // the number as a resource id.
                summaryCounter.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The inflated placeholder is clickable as a whole, so a tap anywhere on it starts the
     * permission check and the photo picker.
     */
    private View createCoverView() {
        View coverView = View.inflate(this, R.layout.layout_add_cover, null);
        TextView add = coverView.findViewById(R.id.layout_add_cover_add);
        add.setText("添加人物封面");
        coverView.setOnClickListener(v ->
                checkPermissionsAndPick());
        return coverView;
    }

    /**
     * 打开预览
     */
    private void openPreview() {
        // Trimmed, so fields containing only spaces count as empty.
        String title = nameInput.getText().toString().trim();
        String catname = mottoInput.getText().toString().trim();
        String position = positionInput.getText().toString().trim();
        String desc = summaryInput.getText().toString().trim();

        // Preview is refused only when all five values are empty; any single value, even just the
        // cover, is enough, unlike save, which needs name, position and summary.
        if (TextUtils.isEmpty(coverUrl) && TextUtils.isEmpty(title) && TextUtils.isEmpty(catname) && TextUtils.isEmpty(position) && TextUtils.isEmpty(desc)) {
            Toast.makeText(this, "请先填写信息!", Toast.LENGTH_SHORT).show();
        } else {
            // Field mapping: name goes to title, quote to catname, cover path to avatar.
            PreviewBean.PersonBean manager = new PreviewBean.PersonBean();
            manager.title = title;
            manager.catname = catname;
            manager.position = position;
            manager.desc = desc;
            manager.avatar = coverUrl;

            Intent intent = new Intent(AddCompanyManagerActivity.this, PersonIndexActivity.class);
            intent.putExtra("key", manager);
            startActivity(intent);
        }
    }

    /**
     * 检查存储和相机权限
     */
    private void checkPermissionsAndPick() {
        // Installs a new requester as presenter on every call; its listener rechecks both
        // permissions after the system result and opens the dialog only when both are granted.
        setPresenter(new PermissionRequesterImpl(this, new PermissionResultListener() {
            @Override
            public void onPermissionResult(lib.permission.core.Permission permission) {
                if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        getPresenter().isGranted(Manifest.permission.CAMERA)) {
                    showPhotoDialog();
                }
            }
        }));

        // When both permissions are already held, the dialog opens at once without a request.
        if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                getPresenter().isGranted(Manifest.permission.CAMERA)) {
            showPhotoDialog();
        } else {
            // Asks for both permissions together; the answer comes back through the listener
            // installed above.
            getPresenter().requestOrFinish(false, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }
    }

    private void showPhotoDialog() {
        List<SimpleListItem> list = new ArrayList<>();
        // Camera entry: clears the reused file, exposes it through a URI, and starts the capture
        // with request code 1000.
        list.add(new SimpleListItem(getString(R.string.take_photo), () -> {//拍照
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Removes the image left by an earlier capture so the camera writes into a fresh file.
            if (takePhotoFile.exists()) {
                takePhotoFile.delete();
            }
            if (takePhotoFile != null) {
                // 开启临时权限位|读写权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePhotoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
                } else {
                    takePhotoUri = Uri.fromFile(takePhotoFile);
                }
                // setFlags replaces any existing flags; these let the camera app read and write
                // the provider URI.
                takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
            }

            // With no app able to handle the capture, resolveActivity returns null and the tap
            // does nothing.
            if (takePhotoIntent.resolveActivity(AddCompanyManagerActivity.this.getPackageManager()) != null) {
                AddCompanyManagerActivity.this.startActivityForResult(takePhotoIntent, 1000);
            }
        }));

        // Gallery entry: picks any image from external media and returns its URI under request
        // code 1001.
        list.add(new SimpleListItem(getString(R.string.choose_from_album), () -> {//相册
            Intent getImageByCamera = new Intent("android.intent.action.PICK", null);
            getImageByCamera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (getImageByCamera.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(getImageByCamera, 1001);
            }
        }));
        // The dialog is built on the first call and reused on later ones.
        if (photoDialog == null) {
            BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
            builder.setAdapter(new DialogItemAdapter(this, list));
            photoDialog = builder.create();
        }
        photoDialog.show();
    }

    @Override
    protected View getCustomTitleView() {
        // Adds two right-hand title actions: preview, then save.
        return ViewUtil.getRightTexts(this, "预览", v -> {
            openPreview();
        }, "保存", v -> {
            saveManager();
        }, buildTitleParams());
    }

    @Override
    protected String getTitleText() {
        // Besides returning the title, this loads managerId and manager from the intent, which
        // afterInit and saveManager rely on.
        managerId = getIntent().getStringExtra("id");
        manager = getIntent().getParcelableExtra("bean");
        // The presence of a Manager bean selects edit mode and its title; without it the screen is
        // in add mode.
        if (null == manager) {
            return "添加高管";
        } else {
            return "高管信息";
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_company_manager;
    }

    @Override
    protected void afterInit() {
        // With no existing cover, the change-cover button stays hidden and only the add
        // placeholder shows.
        if (null == manager) {
            changeCoverView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(manager.summary)) {
                summaryInput.setText(manager.summary);
                // The cursor is clamped to the field's LengthFilter limit, which also trims longer
                // text on setText; a 450-character summary is cut to 400 and the cursor goes to
                // 400, its end.
                if (manager.summary.length() < 400) {
                    summaryInput.setSelection(manager.summary.length());
                } else {
                    summaryInput.setSelection(400);
                }
            }
            if (!TextUtils.isEmpty(manager.position)) {
                positionInput.setText(manager.position);
                if (manager.position.length() < 40) {
                    positionInput.setSelection(manager.position.length());
                } else {
                    positionInput.setSelection(40);
                }
            }
            if (!TextUtils.isEmpty(manager.motto)) {
                mottoInput.setText(manager.motto);
                if (manager.motto.length() < 40) {
                    mottoInput.setSelection(manager.motto.length());
                } else {
                    mottoInput.setSelection(40);
                }
            }
            if (!TextUtils.isEmpty(manager.title)) {
                nameInput.setText(manager.title);
                // Same clamping as above, with the name's limit of 5.
                if (manager.title.length() < 5) {
                    nameInput.setSelection(manager.title.length());
                } else {
                    nameInput.setSelection(5);
                }
            }
            // Copied so that a save without picking a new picture keeps the existing cover and the
            // same person id.
            coverUrl = manager.cover;
            personId = manager.id;
            if (TextUtils.isEmpty(coverUrl)) {
                changeCoverView.setVisibility(View.GONE);
            } else {
                // Shows the existing cover with the default avatar as the placeholder and reveals
                // the change button over it.
                Glide.with(this)
                        .load(manager.cover)
                        .apply(GlideUtil.getOptions(R.drawable.default_person_avatar))
                        .into(coverImage);
                changeCoverView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void init() {
        // Builds the whole form in code: first the cover block, then a label, input and divider
        // for each field, in display order.
        int padding = (int) getResources().getDimension(R.dimen.leju_padding);
        FrameLayout coverLayout = new FrameLayout(this);
        coverLayout.setBackgroundColor(getColor(R.color.leju_line_color_13));
        // The cover block is 160 dp high, converted to pixels through the app's density; at
        // density 3 that is 480 px.
        body.addView(coverLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (LejuApplication.density * 160)));

        FrameLayout.LayoutParams addLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        addLp.gravity = Gravity.CENTER;
        // Added first, so the cover image and change button added later are drawn on top of this
        // placeholder.
        coverLayout.addView(createCoverView(), addLp);

        // The image is 240 dp wide and 160 dp high, a 3:2 shape that matches the crop ratio used
        // in cropImage.
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams((int) (LejuApplication.density * 240), ViewGroup.LayoutParams
                .MATCH_PARENT);
        coverLayoutParams.gravity = Gravity.CENTER;
        coverImage = new ImageView(this);
        coverLayout.addView(coverImage, coverLayoutParams);

        // Added last, so it floats over the image at the bottom centre, one padding above the
        // edge.
        changeCoverView = new TextView(this);
        changeCoverView.setText("修改人物封面");
        changeCoverView.setTextSize(13);
        changeCoverView.setTextColor(getColor(R.color.white));
        changeCoverView.setAlpha(0.8f);
        changeCoverView.setBackgroundResource(R.drawable.e_bcg);
        changeCoverView.setOnClickListener(v ->
                checkPermissionsAndPick());

        // 14 dp horizontal and 8 dp vertical padding, converted to pixels.
        int tPadding = (int) (14 * LejuApplication.density);
        int paddingTB = (int) (8 * LejuApplication.density);
        changeCoverView.setPadding(tPadding, paddingTB, tPadding, paddingTB);
        FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tParams.bottomMargin = padding;
        coverLayout.addView(changeCoverView, tParams);

        // The divider is one dp high: the density value truncated to whole pixels.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LejuApplication.density);
        lineParams.leftMargin = padding;
        lineParams.rightMargin = padding;
        lineParams.topMargin = padding;

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = padding;
        titleParams.rightMargin = padding;
        titleParams.topMargin = padding;

        body.addView(ViewUtil.getTitleMsg(this, "姓名"), titleParams);
        nameInput = ViewUtil.getContentMsg(this, "最多5个字，必填");
        // Each LengthFilter enforces the limit shown in that field's hint: 5, 40, 40 and 400
        // characters.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        body.addView(nameInput);
        body.addView(ViewUtil.getLine(this), lineParams);

        body.addView(ViewUtil.getTitleMsg(this, "人物语录"), titleParams);
        mottoInput = ViewUtil.getContentMsgMaxLines(this, "一句话语录，最多40字，非必填", 2);
        mottoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        body.addView(mottoInput);
        body.addView(ViewUtil.getLine(this), lineParams);

        body.addView(ViewUtil.getTitleMsg(this, "当前职位"), titleParams);
        positionInput = ViewUtil.getContentMsgMaxLines(this, "最多40字，必填", 2);
        positionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        body.addView(positionInput);
        body.addView(ViewUtil.getLine(this), lineParams);

        summaryCounter = ViewUtil.getTitleWithNum(this, "人物简介");
        // The counter label sits inside a title row; that row, its parent, is what gets added to
        // the body.
        body.addView((View) summaryCounter.getParent(), titleParams);
        summaryInput = ViewUtil.getContentMsg(this, "最多400字，必填", 5, true);
        summaryInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        body.addView(summaryInput);
        body.addView(ViewUtil.getLine(this), lineParams);

        // Registered only after summaryInput exists, at the end of init.
        watchSummaryLength();
    }

    /**
     * 保存
     */
    protected void saveManager() {
        String name = nameInput.getText().toString().trim();
        String motto = mottoInput.getText().toString().trim();
        String position = positionInput.getText().toString().trim();
        String summary = summaryInput.getText().toString().trim();

        // Checks run in this order and only the first empty required field is reported; the quote
        // may be empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(position)) {
            Toast.makeText(this, "当前职位不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(summary)) {
            Toast.makeText(this, "人物简介不能为空", Toast.LENGTH_SHORT).show();
        } else {
            CompanyApi companyApi = ApiClient.createApi(CompanyApi.class);
            // The saving dialog view is handed to ApiClient.execute together with the success and
            // error callbacks.
            ApiClient.execute(companyApi.saveManager(managerId, personId, coverUrl, name, motto, position, summary), bean -> {
                // Only ret == 1 counts as success; any other value shows the server's message and
                // keeps the screen open.
                if (bean.ret == 1) {
                    Intent intent = new Intent();
                    // In add mode a new Manager is created with the id from the response and
                    // is_show "1", and the "id" extra is set to true.
                    if (null == manager) {
                        manager = new Manager();
                        intent.putExtra("id", true);
                        manager.is_show = "1";
                        manager.id = bean.id;
                    }
                    manager.title = name;
                    manager.motto = motto;
                    manager.position = position;
                    manager.summary = summary;
                    manager.cover = coverUrl;
                    // The new or updated bean is returned with RESULT_OK before the screen closes.
                    intent.putExtra("bean", manager);

                    Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
                }
            }, (code, msg) -> {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }, ViewControlUtil.createDialogView(this, "正在保存"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera, gallery and crop steps are ignored and leave the current
        // cover unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1000:
                // Both camera and gallery results go through cropImage before anything is
                // uploaded.
                cropImage(takePhotoUri);
                break;
            case 1001:
                //裁剪
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    cropImage(originalUri);
                }
                break;
            // Crop result: the cropped file is decoded first, and only a file that decodes to a
            // bitmap is uploaded.
            case 1002:
                //拿到图片文件
                Bitmap origin = null;
                Uri targetUri = Uri.fromFile(cropFile);

                try {
                    // A read failure is only logged; origin stays null and the upload is skipped.
                    origin = MediaStore.Images.Media.getBitmap(this.getContentResolver(), targetUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (origin != null) {
                    ApiClient.uploadFile(this, cropFile, filePath -> {
                        // On upload success the returned path becomes coverUrl, which preview and
                        // save use, and is shown in the image view.
                        coverUrl = filePath;
                        Glide.with(this)
                                .load(filePath)
                                .apply(GlideUtil.getOptions(R.drawable.default_person_avatar))
                                .into(coverImage);
                    }, (errorCode, message) -> {
                        Toast.makeText(this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show();
                    }, ViewControlUtil.createDialogView(this, "正在上传"));
                }
                break;
        }
    }

    private void cropImage(Uri originalUri) {
        // A new output file is made on each crop, and the 1002 result reads this file.
        cropFile = BitmapUtil.createTakePhotoImageFile();
        Uri targetUri = Uri.fromFile(cropFile);
        int width = LejuApplication.screenWidthPixels;
        // Output height is two thirds of the screen width; a 1080 px wide screen gives 1080 by
        // 720.
        int height = width * 2 / 3;
        // Passes 3 and 2 together with the width and height computed above, which are also in a
        // 3:2 ratio.
        Intent cropIntent = CropIntents.createCropIntent(originalUri, targetUri, 3, 2, width, height);
        // Without an app to handle the crop, nothing starts and no cover is set.
        if (cropIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cropIntent, 1002);
        }
    }
}
