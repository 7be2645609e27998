/*
 * Lets the user set two company structure images, an organisational chart and a business chart,
 * each shown in its own section that switches between an empty layer and a filled layer. Tapping a
 * section's add button or filled layer records that section in currentHolder, checks storage and
 * camera permissions, and offers camera capture or an album pick. The chosen image is decoded,
 * compressed with Luban on an IO thread and uploaded, and the returned URL is stored in
 * orgChartUrl or businessChartUrl and shown with Glide. The title bar's preview button passes both
 * URLs to MoreCompanyInfoActivity, and its save button sends them to the server and finishes with
 * RESULT_OK. getCustomTitleView must run before init, and init before afterInit, because each uses
 * views that the earlier one creates.
 */
package com.prilania.mobile.leju.chain.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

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
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.BitmapUtil;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.fenvenix.http.ViewControlUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司-组织架构/业务架构
 */
public class CompanyFrameworkActivity extends BaseTitleActivity {

    /**
     * Request codes matched in onActivityResult: 1000 for the camera capture, 1001 for the album
     * pick and 1002 for the branch that uploads cropFile.
     */
    private static final int REQ_CODE_GET_FROM_CAR = 1000;
    private static final int REQ_CODE_GET_FROM_GALLERY = 1001;
    private static final int REQ_CODE_CROP_INTENT = 1002;

    /**
     * Company id read from the "id" extra; sent with both URLs on save and passed to the preview
     * screen as "key".
     */
    private String companyId;
    private CompanyInfoBean.StructureBean structure;
    /**
     * Target file for the camera capture, created once when the activity object is built; each
     * capture deletes it first, and onTakePhotoResult reads it back.
     */
    private File takePhotoFile = BitmapUtil.createTakePhotoImageFile();
    private File cropFile;
    /**
     * URI of takePhotoFile handed to the camera as EXTRA_OUTPUT; onTakePhotoResult recomputes it
     * from takePhotoFile instead of reusing the stored value.
     */
    private Uri photoUri = null;
    private ImageView placeholderImage;
    private View placeholderView;
    /**
     * Built on the first showPickDialog call and reused after that.
     */
    private BottomListDialog pickerDialog;
    /**
     * Both are set by createStructureItem from the screen width, and each section computes the
     * same values.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Current chart URLs: they start from the intent bean in afterInit, are replaced by each
     * successful upload, and are what save and openPreview send; either may stay null when that
     * chart has no image.
     */
    private String orgChartUrl;
    private String businessChartUrl;
    /**
     * Second child of the title bar's right layout; init gives it the default theme colour, and
     * each successful upload turns it red.
     */
    private TextView rightTextView;
    /**
     * One holder per section, created in init; onRestoreInstanceState and the upload callbacks
     * compare holders by reference against these two.
     */
    private ImageHolder orgHolder;
    private ImageHolder businessHolder;
    /**
     * The click handlers set this before the picker opens. The compressed upload writes its URL to
     * the section this pointed at when compression started.
     */
    private ImageHolder currentHolder;
    /**
     * Bound by CompanyFrameworkActivity_ViewBinding; init appends both section views to it.
     */
    @BindView(R.id.body)
    LinearLayout body;
    /**
     * Created lazily by compressAndUpload and disposed in onDestroy, so a compression still
     * running then no longer delivers its result.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Views of one section: addButton and filledLayer both open the picker, and every place that
     * changes the layers shows one of emptyLayer and filledLayer and hides the other.
     */
    private class ImageHolder {
        public View addButton;
        public View emptyLayer;
        public ImageView imageView;
        public View filledLayer;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_company_framework;
    }

    @Override
    protected String getTitleText() {
        return "架构管理";
    }

    /**
     * Builds the Luban output path under external storage and creates the directories on every
     * call; the mkdirs result is ignored, so a folder that already exists is fine.
     */
    private String getLubanDir() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * Opens MoreCompanyInfoActivity with the company id and the current chart URLs, which may not
     * be saved yet, under key, key1 and key2, with type 2.
     */
    private void openPreview(){
        Intent intent = new Intent(this, MoreCompanyInfoActivity.class);
        intent.putExtra("key", companyId);
        intent.putExtra("key1", orgChartUrl);
        intent.putExtra("key2", businessChartUrl);
        intent.putExtra("type", 2);
        startActivity(intent);
    }
    /**
     * Installs a permission presenter whose listener opens the picker once storage and camera are
     * both granted; if both are already granted the picker opens at once, otherwise both
     * permissions are requested.
     */
    private void checkPermissionsThenPick() {
        setPresenter(new PermissionRequesterImpl(this, new PermissionResultListener() {
            @Override
            public void onPermissionResult(lib.permission.core.Permission permission) {
                // Runs on each permission result, so both grants are checked again and the dialog
                // opens only when the pair is complete.
                if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        getPresenter().isGranted(Manifest.permission.CAMERA)) {
                    showPickDialog();
                }
            }
        }));
        // The early return keeps requestOrFinish from running when nothing needs asking.
        if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                getPresenter().isGranted(Manifest.permission.CAMERA)) {
            showPickDialog();
            return;
        }
        getPresenter().requestOrFinish(false, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    @Override
    protected View getCustomTitleView() {
        String rightText = "预览";
        LinearLayout rightLayout = (LinearLayout) ViewUtil.getRightTexts(this, rightText, v -> {
            openPreview();
        }, "保存", v -> {
            save();
        }, buildTitleParams());
        rightTextView = (TextView) rightLayout.getChildAt(1);
        return rightLayout;
    }

    @Override
    protected void afterInit() {
        // Relies on init having created orgHolder and businessHolder; a null bean leaves both URLs
        // null, so both sections start on their empty layer.
        companyId = getIntent().getStringExtra("id");
        structure = getIntent().getParcelableExtra("bean");
        if (structure != null) {
            orgChartUrl = structure.zuzhi;
            businessChartUrl = structure.yewu;
        }
        // An empty or null URL shows the empty layer; otherwise the filled layer is shown and
        // Glide loads the URL with options built from the ic_moren_4_3 drawable.
        if (TextUtils.isEmpty(orgChartUrl)) {
            orgHolder.filledLayer.setVisibility(View.GONE);
            orgHolder.emptyLayer.setVisibility(View.VISIBLE);
        } else {
            orgHolder.emptyLayer.setVisibility(View.GONE);
            orgHolder.filledLayer.setVisibility(View.VISIBLE);
            Glide.with(this).load(orgChartUrl).apply(GlideUtil.getOptions(R.drawable.ic_moren_4_3)).into(orgHolder.imageView);
        }
        if (TextUtils.isEmpty(businessChartUrl)) {
            businessHolder.filledLayer.setVisibility(View.GONE);
            businessHolder.emptyLayer.setVisibility(View.VISIBLE);
        } else {
            businessHolder.emptyLayer.setVisibility(View.GONE);
            businessHolder.filledLayer.setVisibility(View.VISIBLE);
            Glide.with(this).load(businessChartUrl).apply(GlideUtil.getOptions(R.drawable.ic_moren_4_3)).into(businessHolder.imageView);
        }

    }

    @Override
    protected void init() {
        // rightTextView is assigned in getCustomTitleView, so the title view must already exist at
        // this point.
        rightTextView.setTextColor(getColor(R.color.eim_theme_button_default_bg));
        orgHolder = new ImageHolder();
        // The last argument handles taps on the section's right_text1 view, which overlays a
        // sample image for that chart type.
        View orgView = createStructureItem(orgHolder,
                "组织架构图",
                "添加组织架构图",
                "组织架构图主要指公司职能部门分布， 一般呈2-3级的架构展示，例如：公司-业务线-部门",
                v -> {
                    showPlaceholderImage(R.mipmap.zuzhijiagou_shili);
                });
        body.addView(orgView);

        businessHolder = new ImageHolder();
        View businessView = createStructureItem(businessHolder,
                "业务架构图",
                "添加业务架构图",
                "业务架构图主要指公司全国业务分布， 一般呈2-3级的架构展示，例如：公司-大区-地区",
                v -> {
                    showPlaceholderImage(R.mipmap.bg_framework);
                });
        body.addView(businessView);

        // Each of a section's two entry points first points currentHolder at that section, because
        // the capture, album and upload steps that follow read currentHolder to decide where the
        // image goes.
        orgHolder.addButton.setOnClickListener(v -> {
            currentHolder = orgHolder;
            checkPermissionsThenPick();
        });
        orgHolder.filledLayer.setOnClickListener(v -> {
            currentHolder = orgHolder;
            checkPermissionsThenPick();
        });

        businessHolder.addButton.setOnClickListener(v -> {
            currentHolder = businessHolder;
            checkPermissionsThenPick();
        });
        businessHolder.filledLayer.setOnClickListener(v -> {
            currentHolder = businessHolder;
            checkPermissionsThenPick();
        });

    }

    /**
     * Sends both URLs even when either is null. On success it shows the server's msg, reports
     * RESULT_OK and closes; on failure it only shows the error message and leaves the screen open,
     * with a 正在保存 dialog covering the request.
     */
    protected void save() {
        ApiClient.execute(ApiClient.createApi(CompanyApi.class).saveCompanyLicense(companyId, orgChartUrl, businessChartUrl), commonBean -> {
            Toast.makeText(this, commonBean.msg, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }, (code, message) -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show(), ViewControlUtil.createDialogView(this, "正在保存"));
    }

    private void showPickDialog() {
        // The item list is rebuilt on every call, but only the list from the first call reaches an
        // adapter because the dialog is cached below; the item actions hold no per-call state.
        List<SimpleListItem> datas = new ArrayList<>();
        datas.add(new SimpleListItem(getString(R.string.take_photo), () -> {
            Intent googleCarInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Removes the previous capture so the camera writes a new file at the same path.
            if (takePhotoFile.exists()) takePhotoFile.delete();

            if (takePhotoFile != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
                } else {
                    photoUri = Uri.fromFile(takePhotoFile);
                }
                googleCarInt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                googleCarInt.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            // Starts the camera only if some app handles the intent; otherwise the tap does
            // nothing.
            if (googleCarInt.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(googleCarInt, REQ_CODE_GET_FROM_CAR);
            }
        }));
        datas.add(new SimpleListItem(getString(R.string.choose_from_album), () -> {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Picks from the external image store; as with the camera item, nothing happens when
            // no app resolves the intent.
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQ_CODE_GET_FROM_GALLERY);
            }
        }));
        if (pickerDialog == null) {
            BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
            DialogItemAdapter adapter = new DialogItemAdapter(this, datas);
            builder.setAdapter(adapter);
            pickerDialog = builder.create();
        }
        pickerDialog.show();
    }

    /**
     * Called after a successful capture; it rebuilds the URI from takePhotoFile and passes it to
     * cropImage, which decodes, compresses and uploads it.
     */
    public void onTakePhotoResult() {
        if (takePhotoFile != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
            } else {
                photoUri = Uri.fromFile(takePhotoFile);
            }
        }
        cropImage(photoUri);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a flag is saved because the holders are rebuilt along with the activity; nothing is
        // written when no section has been chosen yet.
        if (currentHolder != null) {
            outState.putBoolean("currentIsOrg", currentHolder == orgHolder);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Maps the flag back onto the holders that the new instance built in init, so results
        // delivered afterwards go to the section chosen before recreation.
        if (savedInstanceState.containsKey("currentIsOrg")) {
            currentHolder = savedInstanceState.getBoolean("currentIsOrg") ? orgHolder : businessHolder;
        }
    }

    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without feedback.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQ_CODE_GET_FROM_CAR:
                onTakePhotoResult();
                break;
            case REQ_CODE_GET_FROM_GALLERY:
                // The album result carries the chosen image's URI in data; a null URI is ignored.
                Uri uri = data.getData();
                if (uri != null) {
                    cropImage(uri);
                }
                break;

            case REQ_CODE_CROP_INTENT:

                Bitmap bitmap = null;
                // This branch decodes cropFile only to confirm that it is a readable image and
                // then uploads the file itself; the bitmap is not used further.
                Uri cropUri = Uri.fromFile(cropFile);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // Unlike compressAndUpload, this callback reads currentHolder when the upload
                    // finishes, so the URL goes to whichever section is current at that moment.
                    ApiClient.uploadFile(this, cropFile, url -> {
                        currentHolder.emptyLayer.setVisibility(View.GONE);
                        currentHolder.filledLayer.setVisibility(View.VISIBLE);
                        if (currentHolder == orgHolder) {
                            orgChartUrl = url;
                        } else {
                            businessChartUrl = url;
                        }
                        rightTextView.setTextColor(getColor(R.color.eim_theme_text_red));
                        Glide.with(CompanyFrameworkActivity.this).load(url).apply(GlideUtil.getOptions(R.drawable.ic_moren_4_3)).into(currentHolder.imageView);
                    }, (code, message) -> Toast.makeText(this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show(), ViewControlUtil.createDialogView(this, "正在上传"));
                }
                break;
        }
    }

    /**
     * cropImage passes a one-element list holding a file path.
     */
    private <T> void compressAndUpload(List<T> datas) {
        final ImageHolder holder = currentHolder;
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Flowable.just emits the list, and observeOn(io) moves the Luban compression onto an IO
        // thread; the result comes back to the main thread before the upload and the view updates.
        compositeDisposable.add(Flowable.just(datas)
                .observeOn(Schedulers.io())
                .map(list -> {
                    Luban.Builder builder = Luban.with(CompanyFrameworkActivity.this);
                    builder.setTargetDir(getLubanDir());
                    builder.load(list);
                    return builder.get();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((Consumer<Throwable>) throwable -> {
                    Log.e("TAG", throwable.getMessage());
                })
                .onErrorResumeNext(Flowable.empty())
                .subscribe(files -> {
                    // Only the first compressed file is uploaded; an empty or null result skips
                    // the upload.
                    if (files != null && files.size() > 0) {
                        ApiClient.uploadFile(this, files.get(0), url -> {
                            holder.emptyLayer.setVisibility(View.GONE);
                            holder.filledLayer.setVisibility(View.VISIBLE);
                            if (holder == orgHolder) {
                                orgChartUrl = url;
                            } else {
                                businessChartUrl = url;
                            }
                            rightTextView.setTextColor(getColor(R.color.eim_theme_text_red));
                            Glide.with(CompanyFrameworkActivity.this).load(url).apply(GlideUtil.getOptions(R.drawable.ic_moren_4_3)).into(holder.imageView);
                            // After a successful upload, cropFile is removed if it is set and
                            // still exists.
                            if(cropFile != null && cropFile.exists()){
                                cropFile.delete();
                            }
                        }, (code, message) -> Toast.makeText(this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show(), ViewControlUtil.createDialogView(this, "正在上传"));
                    }
                }));
    }

    /**
     * Inflates one section row, fills in its texts, wires the sample-image link and records its
     * four working views in holder; the caller adds the returned view to body.
     */
    private View createStructureItem(ImageHolder holder, String title, String addTxt, String describe, View.OnClickListener clickListener) {
        View view = View.inflate(this, R.layout.item_company_framework, null);
        TextView titleTextView = view.findViewById(R.id.title);
        titleTextView.setText(title);
        View rightText1 = view.findViewById(R.id.right_text1);
        rightText1.setOnClickListener(clickListener);
        TextView addTxtTextView = view.findViewById(R.id.add_txt);
        View contentLayer = view.findViewById(R.id.content_layer);
        addTxtTextView.setText(addTxt);

        TextView describeTextView = view.findViewById(R.id.describe);
        describeTextView.setText(describe);

        holder.addButton = view.findViewById(R.id.add);
        holder.emptyLayer = view.findViewById(R.id.empty_layer);
        holder.imageView = view.findViewById(R.id.image);
        holder.filledLayer = view.findViewById(R.id.filled_layer);
        holder.imageView.setOnClickListener(v -> {

        });

        // 按 343:160 的比例设置图片区域高度
        ViewGroup.LayoutParams linearParams = contentLayer.getLayoutParams();
        // Example: a 1080 px screen with base_padding of 48 px gives a width of 984 and a height
        // of 984 * 160 / 343 = 459 after integer division; the height is written into the existing
        // params before the view is attached.
        imageWidth = LejuApplication.screenWidthPixels - (int) (getResources().getDimension(R.dimen.base_padding) * 2);
        imageHeight = imageWidth * 160 / 343;
        linearParams.height = imageHeight;
        return view;
    }


    private void showPlaceholderImage(int resId) {
        // The overlay is inflated once and reused; each call only swaps the image and attaches the
        // overlay to contentContainer again.
        if (placeholderView == null) {
            placeholderView = View.inflate(this, R.layout.popup_preview_company_framework, null);
            // The no-op listener makes the overlay clickable, so the overlay itself consumes
            // touches on it.
            placeholderView.setOnClickListener(v -> {

            });
            placeholderImage = placeholderView.findViewById(R.id.image);
            View closeButton = placeholderView.findViewById(R.id.close);
            // Closing detaches the overlay but keeps it cached for the next call.
            closeButton.setOnClickListener(v -> {
                contentContainer.removeView(placeholderView);
            });
        }
        placeholderImage.setImageResource(resId);
        contentContainer.addView(placeholderView);
    }

    /**
     * 读取图片后压缩并上传
     */
    private void cropImage(Uri uri) {
        // Decoding the whole bitmap only checks that the URI yields an image, and a failed decode
        // stops here silently; the bitmap is then dropped, and the file path resolved by
        // BitmapUtil is what gets compressed.
        Bitmap bitmap1 = null;
        try {
            bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap1 != null){
            List<String> list = new ArrayList<>();
            list.add(BitmapUtil.getRealFilePath(this, uri));
            compressAndUpload(list);
        }
    }

}
