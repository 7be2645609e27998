/*
 * Collects a feedback text plus up to three images and sends them to the server. Images picked in
 * the ImagePicker screens come back in onActivityResult, are compressed with Luban on an io
 * thread, and have their compressed paths appended to selectedImages, which the ImageGridAdapter
 * shows in a four-column grid. Tapping the save text in the title bar calls submit. submit uploads
 * the image files that exist, gathers the returned URLs into uploadedUrls, and only then calls
 * submitFeedback with the text, the URLs as a JSON array and the user's mobile number.
 * resultImages carries the latest picker result from onActivityResult to the compression callback,
 * so those two must run in that order.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.adapter.ImageGridAdapter;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.MoreFileUploadBean;
import com.prilania.mobile.leju.chain.utils.GlideImagePickerLoader;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.imagepicker.view.SelectDialog;
import com.widget.LoadLayout;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class FeedBackActivity extends BaseTitleActivity implements ImageGridAdapter.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.feed_back_content)
    EditText feed_back_content;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.text_count)
    TextView text_count;

    @BindView(R.id.load_layout)
    LoadLayout load_layout;

    /**
     * Images shown in the grid. The adapter is built over this same list, and submit reads it to
     * find the files to upload.
     */
    private ArrayList<ImageItem> selectedImages;
    private ImageGridAdapter imageAdapter;
    /**
     * Total image cap for one feedback. The picker's own limit is later narrowed to the slots
     * still free before each pick.
     */
    private int selectLimit = 3;
    private Context context;
    private CompositeDisposable compositeDisposable;

    /**
     * URLs returned by the file upload. The list is cleared at the start of every non-empty submit
     * and serialized by submitFeedback.
     */
    List<String> uploadedUrls = new ArrayList<>();

    /**
     * Keeps the character counter in text_count in step with the feedback field. It is attached in
     * initRecyclerView.
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int selectionStart = feed_back_content.getSelectionStart();
            int selectionEnd = feed_back_content.getSelectionEnd();
            if (lastText == null) {
                text_count.setText("0");
            } else {
                // The count is the length of the sequence captured in beforeTextChanged.
                text_count.setText(String.valueOf(lastText.length()));
            }
        }
    };

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        context = getApplicationContext();
        // Holds the compression subscription so onDestroy can cancel it.
        compositeDisposable = new CompositeDisposable();

        initImagePicker();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops a pending compression result from reaching the adapter or
        // showing a toast after the screen is torn down.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Configures the shared ImagePicker singleton once. The select limit set here is reset in
     * onItemClick before each pick.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImagePickerLoader(new GlideImagePickerLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //是否允许裁剪
        // 是否按矩形区域保存
        imagePicker.setSaveRectangle(true);
        //   选中数量限制
        imagePicker.setSelectLimit(selectLimit);
        //  裁剪框的形状
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //  裁剪框的宽度。单位像素
        imagePicker.setFocusWidth(800);
        // 裁剪框的高度。单位像素
        imagePicker.setFocusHeight(800);
        // 保存文件的宽度。单位像素
        imagePicker.setOutPutX(1000);
        //  保存文件的高度。单位像素
        imagePicker.setOutPutY(1000);
    }

    /**
     * The adapter is bound to selectedImages, so later changes to that list only need setImages to
     * show.
     */
    private void initRecyclerView() {
        RecyclerView imageList = findViewById(R.id.recyclerView);
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(FeedBackActivity.this, selectedImages, selectLimit);
        imageAdapter.setOnItemClickListener(FeedBackActivity.this);
        // Four images per row.
        imageList.setLayoutManager(new GridLayoutManager(FeedBackActivity.this, 4));
        imageList.setAdapter(imageAdapter);

        feed_back_content.addTextChangedListener(textWatcher);
    }

    /**
     * The title-bar action is the right_text view. It reads 保存 and sends its clicks to onClick,
     * which calls submit.
     */
    @Override
    protected View getCustomTitleView() {
        context = getApplicationContext();
        View view = View.inflate(context, R.layout.ejj_dialog_action, null);
        TextView save = view.findViewById(R.id.right_text);
        save.setText("保存");
        save.setOnClickListener(this);
        view.setLayoutParams(buildTitleParams());
        return view;
    }

    /**
     * Latest list from the picker, set in onActivityResult. compressImages rewrites the paths of
     * its items in place and then appends them to selectedImages.
     */
    ArrayList<ImageItem> resultImages = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: 选择图片, 101: 预览已选图片
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // Only the paths go to compression. The items themselves stay in resultImages so
                // they can be updated when compression finishes.
                resultImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (resultImages != null) {
                    List<String> lists = new ArrayList<>();
                    for (int i = 0; i < resultImages.size(); i++) {
                        lists.add(resultImages.get(i).path);
                    }
                    compressImages(lists);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                resultImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (resultImages != null) {
                    // The preview screen returns the whole list left after deletions, so it
                    // replaces the current selection rather than being added to it.
                    selectedImages.clear();
                    selectedImages.addAll(resultImages);
                    imageAdapter.setImages(selectedImages);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            submit();
        }
    }

    /**
     * Requires non-empty text; otherwise it shows a toast and sends nothing.
     */
    protected void submit() {

        if (TextUtils.isEmpty(feed_back_content.getText())) {
            ToastUtils.getInstance().showToast(this.context, "意见反馈不能为空!");
            return;
        }
        // Only paths that still exist on disk are uploaded. A missing file is skipped silently, so
        // there can be fewer URLs than images shown.
        List<File> files = new ArrayList<>();
        if (selectedImages != null && selectedImages.size() > 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                String filePath = selectedImages.get(i).path;

                File file = new File(filePath);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        // 上传文件有文件，则先上传文件， 没有再上传执行相关操作
        if (files.size() > 0) {
            uploadedUrls.clear();
            // Each upload result adds its furl when present; results with no msg or an empty furl
            // are skipped. submitFeedback runs only when the callback list is non-null. A failure
            // only shows a toast, and the text stays in the field for another try.
            ApiClient.uploadFiles(this, files, moreFileUploadBeans -> {
                if (moreFileUploadBeans != null) {
                    for (int i = 0; i < moreFileUploadBeans.size(); i++) {
                        MoreFileUploadBean moreFileUploadBean = moreFileUploadBeans.get(i);
                        if (moreFileUploadBean != null) {
                            MoreFileUploadBean.MoreFileUploadItemBean msg = moreFileUploadBean.msg;
                            if (msg != null && !TextUtils.isEmpty(msg.furl))
                                uploadedUrls.add(msg.furl);
                        }
                    }
                    submitFeedback();
                }
            }, (code, content) -> Toast.makeText(this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show(), ViewControlUtil.createDialogView(this, "正在上传"));
        } else {
            // With no files, an empty list is sent, which Gson writes as [].
            uploadedUrls.clear();
            submitFeedback();
        }
    }

    /**
     * Sends the text, the URLs as a JSON array string (two URLs a and b become ["a","b"]) and the
     * mobile number from UserManager.
     */
    public void submitFeedback() {
        MineApi api = ApiClient.createApi(MineApi.class);
        Gson gson = new Gson();
        String jsonData = gson.toJson(uploadedUrls);
        Logger.i("jsonData=====" + jsonData);
        ApiClient.execute(api.submitFeedback(!TextUtils.isEmpty(feed_back_content.getText()) ? feed_back_content.getText().toString() : "", jsonData, UserManager.getInstance().getMobile()), object -> {
            Toast.makeText(FeedBackActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
            // On success a FeedBackFinishTask is posted to run 1500 ms later, on a Handler bound
            // to the current thread's looper.
            new Handler().postDelayed(new FeedBackFinishTask(FeedBackActivity.this), 1500L);

        }, new HttpError() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // No toast is shown once the screen is finishing.
                if(isFinishing()) return;
                Toast.makeText(FeedBackActivity.this, "提交失败, 请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the Luban/image/ folder under external storage, and creates it on each call if it is
     * absent.
     */
    private String getImageSaveDir() {
        String saveDir = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File dirFile = new File(saveDir);
        dirFile.mkdirs();
        return saveDir;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 is the add tile. Any other position opens the preview-with-delete screen
        // over the current images, and its result comes back as request 101.
        if (position != -1) {
            Intent intent1 = new Intent(FeedBackActivity.this, ImagePreviewDelActivity.class);
            intent1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) imageAdapter.getImages());
            intent1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent1, 101);
        } else {
            List<String> mItems = new ArrayList<>();
            mItems.add("拍照");
            mItems.add("相册");
            showSelectDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: // 直接调起相机
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(selectLimit - selectedImages.size());
                            Intent intent = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                            intent.putExtra(ImagePicker.EXTRA_TAKE, true); // 是否是直接打开相机
                            // Both choices return through request 100 to onActivityResult.
                            startActivityForResult(intent, 100);
                            break;
                        case 1:
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(selectLimit - selectedImages.size());
                            Intent intent1 = new Intent(FeedBackActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent1, 100);

                            break;
                        default:
                            break;
                    }
                }
            }, mItems);
        }
    }

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way.
     */
    private SelectDialog showSelectDialog(SelectDialog.SelectDialogListener listener, List<String> items) {
        SelectDialog dialog = new SelectDialog(this, com.lzy.imagepicker.R.style.transparentFrameWindowStyle, listener, items);
        if (!FeedBackActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Compresses the files on an io thread into getImageSaveDir, then on the main thread gives
     * each item of resultImages its compressed path by index. So file i must match item i: with
     * two picks, item 0 gets file 0's absolute path and item 1 gets file 1's.
     */
    private <T> void compressImages(List<T> images) {
        compositeDisposable.add(Flowable.just(images).observeOn(Schedulers.io()).map(new Function<List<T>, List<File>>() {
            @Override
            public List<File> apply(@NonNull List<T> list) throws Exception {
                Luban.Builder first = Luban.with(FeedBackActivity.this);
                first.setTargetDir(getImageSaveDir());
                first.load(list);
                return first.get();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Toast.makeText(FeedBackActivity.this, "图片处理失败, 请重新选择", Toast.LENGTH_SHORT).show();
                Log.e("TAG", throwable.getMessage());
            }
        }).onErrorResumeNext(Flowable.empty()).subscribe(new Consumer<List<File>>() {
            @Override
            public void accept(@NonNull List<File> files) {
                for (int i = 0; i < files.size(); i++) {
                    // The size check stops at whichever list is shorter.
                    if (resultImages != null && resultImages.size() > i) {
                        String imagePath = resultImages.get(i).path;
                        resultImages.get(i).path = files.get(i).getAbsolutePath();
                        File originImageFile = new File(imagePath);
                    }
                }
                // The updated items are appended, so images chosen earlier are kept.
                selectedImages.addAll(resultImages);
                imageAdapter.setImages(selectedImages);
            }
        }));
    }
}
