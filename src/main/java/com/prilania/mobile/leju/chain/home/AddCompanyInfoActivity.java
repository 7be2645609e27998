/*
 * Shows a form for a company's profile (full name, short name, one-line vision and a long
 * overview), fills it from a CompanyInfoBean passed as the "bean" extra, and saves it through
 * CompanyApi. afterInit() fills views that init() builds in code, so init() has to run first. The
 * shared companyInfo bean supplies news_id and cover to both the preview and the save. Tapping the
 * avatar or its label checks the storage and camera permissions and offers camera or gallery. The
 * picked image then goes through a crop step (requests 1000 or 1001, then 1002), and the uploaded
 * crop's returned address becomes companyInfo.cover.
 */
package com.prilania.mobile.leju.chain.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.dialog.BottomListDialog;
import com.prilania.mobile.leju.chain.dialog.DialogItemAdapter;
import com.prilania.mobile.leju.chain.dialog.SimpleListItem;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.CompanyInfoBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.BitmapUtil;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.widget.LinePercentView;
import com.fenvenix.http.ViewControlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.permission.core.Permission;

// 添加或者编辑公司资料
public class AddCompanyInfoActivity extends BaseTitleActivity {

    /**
     * Avatar view; a tap opens the same image chooser as change_image.
     */
    @BindView(R.id.image)
    ImageView image;

    /**
     * Receives companyInfo.degree.info in afterInit, but only when the bean has a degree.
     */
    @BindView(R.id.lpv)
    LinePercentView lpv;

    /**
     * The four form fields are created in init() rather than bound from the layout, so they stay
     * null until init() has run.
     */
    private EditText nameEdit;
    private EditText shortNameEdit;
    private EditText introEdit;
    private EditText contentEdit;

    @BindView(R.id.body)
    LinearLayout body;

    @BindView(R.id.change_image)
    TextView change_image;

    /**
     * Camera output file, created once per activity instance and deleted before each capture so
     * the camera writes a fresh file.
     */
    private File takePhotoFile = BitmapUtil.createTakePhotoImageFile();
    /**
     * URI of takePhotoFile handed to the camera as EXTRA_OUTPUT and rebuilt when the capture
     * result arrives.
     */
    private Uri photoUri = null;
    /**
     * Crop output; each cropImage call replaces it with a new file, and request 1002 reads it
     * back.
     */
    private File cropFile;

    /**
     * Counter label beside the overview title, kept equal to the overview's current length.
     */
    TextView countView;

    /**
     * Its news_id and cover are sent on preview and save, and cover is overwritten after a
     * successful image upload.
     */
    CompanyInfoBean companyInfo;

    /**
     * Created on the first showImageChooser call and reused afterwards.
     */
    private BottomListDialog chooserDialog;

    @Override
    protected int getContentLayoutId() {
        return 2131492898;
    }

    @Override
    protected String getTitleText() {
        return "公司资料";
    }

    private void watchContentLength() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the raw character count, e.g. typing "abc" displays 3; the LengthFilter
                // set in init caps it at 1000.
                countView.setText(charSequence.length() + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Passes the trimmed short name and overview as currently typed, plus the bean's id and cover,
     * so unsaved edits can be previewed.
     */
    private void openPreview() {
        Intent intent = new Intent(this, MoreCompanyInfoActivity.class);
        intent.putExtra("key", companyInfo.news_id);
        intent.putExtra("key1", companyInfo.cover);
        intent.putExtra("key2", shortNameEdit.getText().toString().trim());
        intent.putExtra("key3", contentEdit.getText().toString().trim());
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    protected View getCustomTitleView() {
        // Two title-bar actions: 预览 opens the preview, 保存 validates and saves.
        return ViewUtil.getRightTexts(this, "预览", view -> openPreview(), "保存", view -> submitCompanyInfo(), buildTitleParams());
    }

    /**
     * The listener handles the asynchronous answer to a request, while the direct check below
     * handles permissions that are already held. The chooser opens only when storage and camera
     * are both granted; a partial grant shows nothing. Each call installs a new presenter.
     */
    private void checkPermissionsAndChoose() {
        setPresenter(new PermissionRequesterImpl(this, new PermissionResultListener() {
            @Override
            public void onPermissionResult(Permission result) {
                if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && getPresenter().isGranted(Manifest.permission.CAMERA)) {
                    showImageChooser();
                }
            }
        }));

        if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && getPresenter().isGranted(Manifest.permission.CAMERA)) {
            showImageChooser();
        } else {
            // Asks for both permissions in one request; the outcome arrives in the listener above.
            getPresenter().requestOrFinish(false
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.CAMERA});
        }
    }

    /**
     * Checks name, short name, vision and overview in that order and stops at the first empty one
     * with a toast. Because of trim(), input made only of spaces counts as empty.
     */
    private void submitCompanyInfo() {
        String name = nameEdit.getText().toString().trim();
        String shortName = shortNameEdit.getText().toString().trim();
        String intro = introEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(shortName)) {
            Toast.makeText(this, "公司简称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(intro)) {
            Toast.makeText(this, "公司愿景不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "公司概况不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the handler shows the server's msg, returns RESULT_OK to the caller and
        // closes. On failure it only shows the message, so the user can edit and retry.
        CompanyApi companyApi = ApiClient.createApi(CompanyApi.class);
        ApiClient.execute(companyApi.saveCompanyInfo(companyInfo.news_id, companyInfo.cover, name, shortName,
                intro, content), bean -> {
            Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }, (code, message) -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show(), ViewControlUtil.createDialogView(this, "正在保存"));

    }

    @Override
    protected void init() {
        // The same margin goes on the left, right and top of separators and titles.
        int margin = (int) getResources().getDimension(2131165267);
        // Separator height is the display density cast to int, about one dp; at density 2.75 it
        // truncates to 2 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LejuApplication.density);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = margin;
        params1.rightMargin = margin;
        params1.topMargin = margin;

        body.addView(ViewUtil.getLine(this), params);

        body.addView(ViewUtil.getTitleMsg(this, "公司名称"), params1);
        // Name allows up to two lines and 30 characters.
        nameEdit = ViewUtil.getContentMsgMaxLines(this, "公司名称",2);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        body.addView(nameEdit);

        body.addView(ViewUtil.getLine(this), params);

        // 最多10个字
        shortNameEdit = ViewUtil.getContentMsg(this, "最多10个字，必填");
        shortNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        body.addView(ViewUtil.getTitleMsg(this, "公司简称"), params1);
        body.addView(shortNameEdit);

        introEdit = ViewUtil.getContentMsg(this, "一句话简介最多15字，必填");
        body.addView(ViewUtil.getLine(this), params);
        body.addView(ViewUtil.getTitleMsg(this, "公司愿景"), params1);
        body.addView(introEdit);
        body.addView(ViewUtil.getLine(this), params);
        // getTitleWithNum returns the counter TextView, so its parent row is what gets added to
        // body.
        countView = ViewUtil.getTitleWithNum(this, "公司概况", "1000");
        body.addView(((View) countView.getParent()), params1);
        contentEdit = ViewUtil.getContentMsg(this, "最多1000个字，必填", 4, true);
        body.addView(contentEdit);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

        body.addView(ViewUtil.getLine(this), params);

        // The watcher is attached after the field exists; the text that afterInit sets later also
        // updates the counter.
        watchContentLength();
    }

    @Override
    protected void afterInit() {
        // When no bean is passed, all pre-filling is skipped.
        companyInfo = getIntent().getParcelableExtra("bean");
        if (companyInfo != null) {
            if (companyInfo.degree != null) {
                lpv.setData(companyInfo.degree.info);
            }

            // Padding in pixels: 1 dp around a loaded avatar and 24 dp around the placeholder; at
            // density 3 these are 3 and 72.
            int p1 = (int) LejuApplication.density;
            int p24 = (int) (LejuApplication.density * 24);
            if (TextUtils.isEmpty(companyInfo.cover)) {
                image.setPadding(p24, p24, p24, p24);
                change_image.setText("上传头像");
            } else {
                image.setPadding(p1, p1, p1, p1);
                Glide.with(this).load(companyInfo.cover).apply(GlideUtil.getCircleOptions(2131558443)).into(image);
                change_image.setText("更换头像");
            }

            if (!TextUtils.isEmpty(companyInfo.title)) {
                nameEdit.setText(companyInfo.title);
                // The caret goes to the end of the title, capped at 30 because the LengthFilter
                // also trims setText input. For example, a 35-character title is stored as 30
                // characters and the caret is placed at 30.
                if (companyInfo.title.length() < 30) {
                    nameEdit.setSelection(companyInfo.title.length());
                } else {
                    nameEdit.setSelection(30);
                }
            }
            if (!TextUtils.isEmpty(companyInfo.stname)) {
                shortNameEdit.setText(companyInfo.stname);
            }

            if (!TextUtils.isEmpty(companyInfo.location)) {
                introEdit.setText(companyInfo.location);
            }

            if (!TextUtils.isEmpty(companyInfo.content)) {
                contentEdit.setText(companyInfo.content);
            }
        }
    }

    /**
     * Offers camera capture (request 1000) and gallery pick (request 1001). The dialog keeps the
     * items from the list built on its first creation.
     */
    private void showImageChooser() {
        List<SimpleListItem> list = new ArrayList<>();
        list.add(new SimpleListItem(getString(2131624139), () -> {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePhotoFile.exists()) {
                takePhotoFile.delete();
            }
            if (takePhotoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
                } else {
                    photoUri = Uri.fromFile(takePhotoFile);
                }
                cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            // If no app can handle the intent, the tap does nothing.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, 1000);
            }
        }));
        list.add(new SimpleListItem(getString(2131623972), () -> {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 1001);
            }
        }));

        if (chooserDialog == null) {
            BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
            builder.setAdapter(new DialogItemAdapter(this, list));
            chooserDialog = builder.create();
        }
        chooserDialog.show();
    }

    /**
     * Rebuilds photoUri from takePhotoFile instead of reading the result intent, because with
     * EXTRA_OUTPUT the camera writes the picture into that file.
     */
    public void onTakePhotoCaptured() {
        if (takePhotoFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
            } else {
                photoUri = Uri.fromFile(takePhotoFile);
            }
        }
        cropImage(photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three requests.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1000: // 拍照回调
                onTakePhotoCaptured();
                break;
            case 1001: // 从相册中获取
                final Uri uri1 = data.getData();
                if (uri1 != null) {
                    cropImage(uri1);
                }
                break;
            // Crop result. The bitmap is decoded only to confirm the crop file holds an image, and
            // the upload sends the file itself. A successful upload sets cover and shows the new
            // avatar; the server record changes only when 保存 is pressed.
            case 1002:
                Uri newUri = Uri.fromFile(cropFile);
                Bitmap mBitmap = null;
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), newUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mBitmap != null) {
                    ApiClient.uploadFile(this, cropFile
                            , string -> {
                                companyInfo.cover = string;
                                Glide.with(this).load(string).apply(GlideUtil.getCircleOptions(2131558443)).into(image);
                            }
                            , (code, message) -> {
                                Toast.makeText(this
                                        , "图片上传失败, 请重新选择"
                                        , Toast.LENGTH_SHORT).show();
                            }, ViewControlUtil.createDialogView(this, "正在上传"));

                }
                break;
        }
    }

    /**
     * Both the avatar and its label start the permission check and the chooser.
     */
    @OnClick({R.id.image, R.id.change_image})
    public void onClick(View view) {
        checkPermissionsAndChoose();
    }

    /**
     * Crops to a 200×200 output in a fresh cropFile. Read and write access to the source URI is
     * granted to every activity that can handle the crop intent, which a FileProvider or gallery
     * content URI needs.
     */
    private void cropImage(Uri orgin) {
        cropFile = BitmapUtil.createTakePhotoImageFile();
        Intent intent = CropIntents.createCropIntent(orgin,
                Uri.fromFile(cropFile), 200, 200);
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, orgin,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Without a cropping app the flow stops here and the avatar stays unchanged.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1002);
        }
    }
}
