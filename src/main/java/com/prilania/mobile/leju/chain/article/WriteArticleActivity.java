/*
 * Lets a user compose an article from a title, rich-text body, optional summary, cropped 3:2 cover
 * image, tags and related persons, then preview it, save it as a draft or publish it through
 * ArticleApi. init reads the article id and source from the launching intent and either loads an
 * existing article or opens a URL-import sheet; both paths end in fillForm, which fills the views
 * and the shared tags, relatedPersons and coverPath state. Image picking runs through
 * requestPickPermission and showPickDialog, and every returning screen is dispatched by request
 * code in onActivityResult. submitArticle later turns that shared state into the request map.
 */
package com.prilania.mobile.leju.chain.article;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.article.bean.WriteArticleDetailBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.dialog.BottomListDialog;
import com.prilania.mobile.leju.chain.dialog.CommonDialog;
import com.prilania.mobile.leju.chain.dialog.DialogItemAdapter;
import com.prilania.mobile.leju.chain.dialog.SimpleListItem;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.BitmapUtil;
import com.prilania.mobile.leju.chain.utils.GlideImagePickerLoader;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.Logger;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.widget.CustomRichEditor;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.state.HttpError;
import lib.permission.core.Permission;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the title-bar actions and the editor toolbar, and routes each
 * click by view id in onClick.
 */
public class WriteArticleActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Request codes for the tag and related-person picker screens. The camera, gallery, crop and
	 * ImagePicker flows use the literals 1000, 1001, 1002 and 100 instead, and onActivityResult
	 * matches on all of them.
	 */
	private final static int ARTICLE_TAG_REQUEST_CODE = 102;
	private final static int ARTICLE_RELATED_PERSON_REQUEST_CODE = 103;

	@BindView(R.id.mEditor)
	CustomRichEditor mEditor;

	@BindView(R.id.article_pic_img)
	ImageView article_pic_img;

	@BindView(R.id.article_pic_modify_img)
	TextView article_pic_modify_img;

	@BindView(R.id.root_view)
	ScrollView root_view;

	@BindView(R.id.article_title)
	EditText article_title;

	@BindView(R.id.add_article_pic)
	LinearLayout add_article_pic;

	@BindView(R.id.add_img)
	ImageView add_img;

	@BindView(R.id.add_bold)
	ImageView add_bold;

	@BindView(R.id.add_hot)
	ImageView add_hot;

	@BindView(R.id.add_import_msg)
	ImageView add_import_msg;

	@BindView(R.id.summary_layout)
	LinearLayout summary_layout;

	@BindView(R.id.summary_text)
	EditText summary_text;
	
	@BindView(R.id.text_count)
	TextView text_count;
	
	@BindView(R.id.tag_tv)
	TextView tag_tv;
	
	@BindView(R.id.tag_layout)
	TagFlowLayout tag_layout;

	@BindView(R.id.add_relation_person)
	ImageView add_relation_person;

	@BindView(R.id.related_person_layout)
	LinearLayout related_person_layout;

	@BindView(R.id.related_person_tag_layout)
	TagFlowLayout related_person_tag_layout;

	@BindView(R.id.submit_layout)
	LinearLayout submit_layout;

	/**
	 * init overwrites this with the "articleid" intent extra, which may be null. TextUtils.isEmpty
	 * treats null and "" the same, so submitArticle only sends article_id when an id was actually
	 * passed in.
	 */
	public String articleId = "";    // 稿件id

	/**
	 * Only the value "2" is tested: it makes init load an existing article instead of showing the
	 * import sheet.
	 */
	public String source = "";        // 来源

	private Context appContext;

	TextView previewText, draftText;  // 预览  存草稿

	private WriteArticleDetailBean articleDetail;

	private TagAdapter tagAdapter;

	private TagAdapter relatedPersonAdapter;

	private Gson gson;
	
	private CompositeDisposable disposables;

	/**
	 * Set either by a successful cover upload or by fillForm from the server's thumb. Publishing
	 * (status "0") is refused while this is empty; saving a draft is not.
	 */
	private String coverPath = null;// 封面图地址

	/**
	 * 1 selects the cover flow (single image, then system crop, then upload as the cover); 2
	 * selects the body-image flow (ImagePicker grid, compression, upload, insertion into the
	 * editor). Each click handler sets it before the pick dialog is shown.
	 */
	public int pickMode = 1;

	ImagePicker imagePicker;
	
	/**
	 * Upper bound for the ImagePicker grid. showPickDialog passes selectLimit minus the size of
	 * selectedImageItems, so with an empty list the grid allows 1 image.
	 */
	private int selectLimit = 1;
	
	/**
	 * Width and height parts of the crop ratio. init sets them to 3:2, and cropImage derives the
	 * crop output height from them.
	 */
	private int cropAspectX;           //裁剪比例
	private int cropAspectY;           //裁剪比例
	
	private BottomListDialog pickDialog;
	
	private ArrayList<ImageItem> selectedImageItems;

	/**
	 * The camera writes its photo into this file through EXTRA_OUTPUT. The same file is reused for
	 * every capture, so any earlier photo is deleted first.
	 */
	private File takePhotoFile = BitmapUtil.createTakePhotoImageFile();
	private Uri photoUri = null;
	/**
	 * A fresh file is created by each cropImage call. The 1002 result reads it back, and returns
	 * early if no crop was ever started.
	 */
	private File cropOutputFile;
	private List<RelatedPersonBean> relatedPersons = new ArrayList<>();
	private List<TagBean> tags = new ArrayList<>();
	
	/**
	 * Also assigns appContext, which the toasts, Glide loads and the intents in the rest of the
	 * class use, so those paths depend on this having run first.
	 */
	@Override
	protected View getCustomTitleView() {
		appContext = getApplicationContext();
		View v = View.inflate(appContext, R.layout.view_action_menu, null);
		previewText = (TextView) v.findViewById(R.id.action_submit);
		previewText.setVisibility(View.VISIBLE);
		previewText.setText("预览");
		draftText = (TextView) v.findViewById(R.id.action_save);
		draftText.setText("存草稿");
		previewText.setOnClickListener(this);
		draftText.setOnClickListener(this);
		v.setLayoutParams(buildTitleParams());
		return v;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_write_article_layout;
	}

	@Override
	protected String getTitleText() {
		return "发布文章";
	}

	/**
	 * setupListeners must run before loadArticle or importArticle can finish, because fillForm
	 * calls notifyDataChanged on the adapters that setupListeners creates.
	 */
	@Override
	protected void init() {
		cropAspectX = 3;   //裁剪比例
		cropAspectY = 2;   //裁剪比例
		articleId = getIntent().getStringExtra("articleid");
		source = getIntent().getStringExtra("source");
		articleDetail = new WriteArticleDetailBean();
		disposables = new CompositeDisposable();
		selectedImageItems = new ArrayList<>();
		initImagePicker();
		mEditor.setFontSize(14);
		mEditor.setPlaceholder(this.getString(R.string.tips_phone_input));
		setupListeners();
		// With source "2" and an empty id the form simply stays blank, and no import sheet is
		// shown.
		if ("2".equals(source)) {
			if (!TextUtils.isEmpty(articleId)) loadArticle(articleId);
		} else {
			showImportDialog();
		}
	}

	/**
	 * Bottom sheet for importing an article by URL. Confirm with non-empty text starts
	 * importArticle and closes the sheet; empty text shows a toast and leaves the sheet open so
	 * the user can type again.
	 */
	public void showImportDialog() {
		BottomSheetDialog dialog = new BottomSheetDialog(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		View contentView = LayoutInflater.from(this).inflate(R.layout.import_article_dialog, null);
		TextView cancelView = (TextView) contentView.findViewById(R.id.cancelTv);
		View confirmView = contentView.findViewById(R.id.confirmTv);
		TextView inputView = (TextView) contentView.findViewById(R.id.inputUrlTv);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(inputView.getText())) {
					importArticle(inputView.getText().toString());
					dialog.dismiss();
				} else {
					ToastUtils.getInstance().showToast(appContext, getResources().getString(R.string.input_article_url_tips));
				}
			}
		});
		dialog.setContentView(contentView);
		// The sheet wraps the content in a parent container; making that container transparent
		// lets the inflated layout's own background show. A parent that is null or not a ViewGroup
		// is only logged.
		try {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			parent.setBackgroundResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.show();

	}

	/**
	 * Wires the toolbar clicks and the summary counter, and builds the two flow-layout adapters
	 * that render the tags and relatedPersons lists.
	 */
	private void setupListeners() {
		add_img.setOnClickListener(this);
		add_bold.setOnClickListener(this);
		add_article_pic.setOnClickListener(this);
		article_pic_img.setOnClickListener(this);
		add_import_msg.setOnClickListener(this);
		submit_layout.setOnClickListener(this);
		add_relation_person.setOnClickListener(this);
		summary_text.addTextChangedListener(summaryWatcher);
		tag_tv.setOnClickListener(this);

		// The adapter holds the tags list itself, so every change elsewhere is a mutation of tags
		// followed by notifyDataChanged, never a replacement of the list.
		tagAdapter = new TagAdapter<TagBean>(tags) {
			@Override
			public View getView(FlowLayout parent, int position, TagBean t) {
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(WriteArticleActivity.this).inflate(R.layout.article_tag_textview, tag_layout, false);
				TextView tag_tv = (TextView) layout.findViewById(R.id.tag_text);
				ImageView tag_close = (ImageView) layout.findViewById(R.id.tag_close);
				tag_close.setVisibility(View.VISIBLE);
				if (t != null) {
					tag_tv.setText(t.tag);
				}
				tag_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured when the chip is bound, so it is bounds-checked
						// before use. Example: tags [A, B] and closing B at position 1 gives size
						// 2 > 1, so B is removed and the layout stays visible; closing A next
						// leaves size 0 and hides the layout.
						if (tags.size() > 0 && tags.size() > position) {
							TagBean tag = tags.get(position);
							tags.remove(tag);
							tagAdapter.notifyDataChanged();
							if (tags.size() < 1) {
								tag_layout.setVisibility(View.GONE);
							} else {
								tag_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				return layout;
			}
		};
		tag_layout.setAdapter(tagAdapter);
		
		// Same pattern as the tag adapter, but over relatedPersons. Each chip shows the title and
		// a circular avatar loaded from cover, with default_p_img as the placeholder.
		relatedPersonAdapter = new TagAdapter<RelatedPersonBean>(relatedPersons) {
			@Override
			public View getView(FlowLayout parent, int position, RelatedPersonBean t) {
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(WriteArticleActivity.this).inflate(R.layout.person_textview, related_person_tag_layout, false);
				TextView person_name = (TextView) layout.findViewById(R.id.person_name);
				ImageView tag_close = (ImageView) layout.findViewById(R.id.tag_close);
				ImageView person_head_img = (ImageView) layout.findViewById(R.id.person_head_img);
				tag_close.setVisibility(View.VISIBLE);
				if (t != null) {
					person_name.setText(t.title);
					Glide.with(appContext).load(t.cover).apply(GlideUtil.getCircleOptions(R.drawable.default_p_img)).into(person_head_img);
				}
				tag_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same bounds check and removal as the tag chips. When the last person is
						// removed, the whole related-person section is hidden, not just the flow
						// layout.
						if (relatedPersons.size() > 0 && relatedPersons.size() > position) {
							RelatedPersonBean person = relatedPersons.get(position);
							relatedPersons.remove(person);
							relatedPersonAdapter.notifyDataChanged();
							if (relatedPersons.size() < 1) {
								related_person_layout.setVisibility(View.GONE);
							} else {
								related_person_layout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				return layout;
			}
		};
		related_person_tag_layout.setAdapter(relatedPersonAdapter);
		// Back asks for confirmation before discarding the draft. Only the positive button
		// finishes the activity.
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog.Builder builder = new CommonDialog.Builder(WriteArticleActivity.this);
				builder.setMessage(getString(R.string.alert_give_up_editor_article));
				builder.setPositiveButton(getString(R.string.dialog_affirm_btn), (dialog , which) -> {
					finish();
					dialog.dismiss();
				});
				builder.setNegativeButton(getString(R.string.cancel), (dialog , which) -> {
							dialog.dismiss();
						}
				);
				builder.create().show();
			}
		});

	}

	/**
	 * Picks an image from the gallery. Below KitKat it uses ACTION_GET_CONTENT with code 11101;
	 * otherwise it uses ACTION_PICK with code 10. Its only caller is onRequestPermissionsResult.
	 */
	private void openGalleryPicker() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(intent, 11101);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 10);
		}
	}

	/**
	 * Returns the Luban output folder under external storage. mkdirs returns false when the folder
	 * already exists, so its result is ignored and the path is returned either way.
	 */
	private String getCompressDir() {
		String compressDir = Environment.getExternalStorageDirectory() + "/Luban/image/";
		File file = new File(compressDir);
		if (file.mkdirs()) {
		}
		return compressDir;
	}

	/**
	 * ImagePicker is a shared singleton, so these settings hold for every ImageGridActivity this
	 * screen opens. Cropping is off there because cover cropping goes through cropImage instead.
	 */
	private void initImagePicker() {
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImagePickerLoader(new GlideImagePickerLoader());                      //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
		imagePicker.setMultiMode(false);
		imagePicker.setSelectLimit(selectLimit);              //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
	}

	/**
	 * Requests permission for pick image
	 */
	private void requestPickPermission() {
		// Each call installs a new presenter whose listener opens the pick dialog once both
		// WRITE_EXTERNAL_STORAGE and CAMERA are granted. If both are already held, the dialog
		// opens at once and no request is made.
		setPresenter(new PermissionRequesterImpl(WriteArticleActivity.this, new PermissionResultListener() {
			@Override
			public void onPermissionResult(Permission permission) {
				if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && getPresenter().isGranted(Manifest.permission.CAMERA)) {
					showPickDialog();
				}
			}
		}));
		if (getPresenter().isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && getPresenter().isGranted(Manifest.permission.CAMERA)) {
			showPickDialog();
		} else {
			getPresenter().requestOrFinish(false,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
		}
	}

	/**
	 * Show the dialog of pick image.
	 */
	private void showPickDialog() {
		List<SimpleListItem> list = new ArrayList<SimpleListItem>();
		list.add(new SimpleListItem(getString(R.string.article_camera_title), () -> {
			if (pickMode == 1) {
				//  相机拍摄单选
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The old photo is deleted so that the result of this capture is the only content
				// of the file.
				if (takePhotoFile.exists()) {
					takePhotoFile.delete();
				}
				if (takePhotoFile != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
					} else {
						photoUri = Uri.fromFile(takePhotoFile);
					}
					// The read and write grants let the camera app write into the content URI that
					// this app owns.
					captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				}
				// If no app can handle the capture intent, nothing is started and the click has no
				// effect.
				if (captureIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(captureIntent, 1000);
				}
			} else {
				//  相机拍摄多选
				ImagePicker.getInstance().setSelectLimit(selectLimit - selectedImageItems.size());
				Intent intent = new Intent(this, ImageGridActivity.class);
				// EXTRA_TAKE makes the grid open the camera directly. The result comes back with
				// RESULT_CODE_ITEMS under request 100.
				intent.putExtra(ImagePicker.EXTRA_TAKE, true); // 是否是直接打开相机
				startActivityForResult(intent, 100);
			}
		}));
		list.add(new SimpleListItem(getString(R.string.article_select_photo_album), () -> {
			if (pickMode == 1) {
				//   相册单选
				Intent chooserIntent = new Intent(Intent.ACTION_PICK, (Uri) null);
				chooserIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				if (chooserIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(chooserIntent, 1001);
				}
			} else {
				//   相册多选
				ImagePicker.getInstance().setSelectLimit(selectLimit - selectedImageItems.size());
				startActivityForResult(new Intent(this, ImageGridActivity.class), 100);
			}
		}));
		if (pickDialog == null) {
			BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
			builder.setAdapter(new DialogItemAdapter(this, list));
			pickDialog = builder.create();
		}
		pickDialog.show();
	}

	/**
	 * Rebuilds the URI for takePhotoFile in the same way as the capture step, so the crop reads
	 * exactly the file the camera wrote.
	 */
	public void onCameraCaptured() {
		if (takePhotoFile != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.prilania.mobile.leju.chain.fileprovider", takePhotoFile);
			} else {
				photoUri = Uri.fromFile(takePhotoFile);
			}
		}
		cropImage(photoUri);
	}

	/**
	 * Only RESULT_OK and ImagePicker's RESULT_CODE_ITEMS are acted on; a cancelled screen changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ARTICLE_TAG_REQUEST_CODE:
					if (data == null) return;
					// The picker screen returns the full selection, so the list is cleared and
					// refilled rather than merged with the old tags.
					tags.clear();
					List<TagBean> tagList = (List<TagBean>) data.getSerializableExtra("tag_list");
					if (tagList.size() >= 1) {
						for (TagBean bean : tagList) {
							tags.add(bean);
						}
					}
					tagAdapter.notifyDataChanged();
					if (tags.size() < 1) {
						tag_layout.setVisibility(View.GONE);
					} else {
						tag_layout.setVisibility(View.VISIBLE);
					}
					break;
				case ARTICLE_RELATED_PERSON_REQUEST_CODE:
					if (data == null) return;
					relatedPersons.clear();
					// Same as for tags: the returned list replaces relatedPersons entirely, and
					// the section is hidden when the list comes back empty.
					List<RelatedPersonBean> selectedPersonList = (List<RelatedPersonBean>) data.getSerializableExtra("personSelectedList");
					if (selectedPersonList.size() < 1) {
						related_person_layout.setVisibility(View.GONE);
					} else {
						related_person_layout.setVisibility(View.VISIBLE);
						for (RelatedPersonBean bean : selectedPersonList) {
							relatedPersons.add(bean);
						}
					}
					relatedPersonAdapter.notifyDataChanged();
					break;
				case 1000:
					onCameraCaptured();
					break;
				case 1001:
					if (data == null) return;
					cropImage(data.getData());
					break;
				case 1002:
					// The cropped file is decoded only to confirm that it holds a readable image;
					// upload happens only when decoding succeeded. On success the returned URL
					// becomes coverPath and is shown as the cover.
					if (cropOutputFile == null) return;
					Uri imageUri = Uri.fromFile(cropOutputFile);
					Bitmap imgBitmap = null;
					try {
						imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (imgBitmap != null) {
						ApiClient.uploadFile(this, cropOutputFile, url -> {
							article_pic_img.setVisibility(View.VISIBLE);
							Glide.with(WriteArticleActivity.this).load(url).into(article_pic_img);
							article_pic_modify_img.setVisibility(View.VISIBLE);
							coverPath = url;
						}, (code1, errorMessage) -> {
							Toast.makeText(WriteArticleActivity.this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show();
						}, ViewControlUtil.createDialogView(WriteArticleActivity.this, "正在上传"));
					}
					break;
				default:
					break;
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			// ImagePicker 返回选中的图片
			switch (requestCode) {
				case 100:
					if (data == null) return;
					// The paths of the items the grid returned are collected and passed to
					// compressAndUpload.
					selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
					if (selectedImages != null) {
						List<String> compressPaths = new ArrayList<>();
						for (int i = 0; i < selectedImages.size(); i++) {
							compressPaths.add(selectedImages.get(i).path);
						}
						compressAndUpload(compressPaths);
					}
					break;
			}
		}
	}

	ArrayList<ImageItem> selectedImages = null;

	/**
	 * Disposing the subscriptions stops pending compression results from reaching the editor after
	 * the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (disposables != null) {
			disposables.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_img:
				// 添加图片
				pickMode = 2;
				requestPickPermission();
				if (!mEditor.isFocused()) {
					mEditor.focusEditor();
				}
				break;
			case R.id.add_bold:
				mEditor.setBold();
				break;
			case R.id.add_hot:
			
				break;
			case R.id.add_article_pic:
				// Both the add-cover button and the existing cover image start the single-image
				// cover flow.
				pickMode = 1;
				requestPickPermission();
				break;
			case R.id.article_pic_img:
				pickMode = 1;
				requestPickPermission();
				break;
			case R.id.tag_tv:
				// Sends the current tags so the picker starts from them; its result then replaces
				// tags in onActivityResult.
				Intent addTagIntent = new Intent(appContext, ArticleTagAddActivity.class);
				addTagIntent.putExtra("tagSelectedList", (Serializable)tags);
				startActivityForResult(addTagIntent, ARTICLE_TAG_REQUEST_CODE);
				break;
			case R.id.add_import_msg:
				// Shows the summary field, scrolls to the top where it sits, and moves focus into
				// it.
				summary_layout.setVisibility(View.VISIBLE);
				root_view.fullScroll(ScrollView.FOCUS_UP);
				summary_text.setFocusable(true);
				summary_text.setFocusableInTouchMode(true);
				summary_text.requestFocus();
				break;
			case R.id.add_relation_person:
				Intent addPersonIntent = new Intent(appContext, RelatedPersonActivity.class);
				addPersonIntent.putExtra("personSelectedList", (Serializable)relatedPersons);
				startActivityForResult(addPersonIntent, ARTICLE_RELATED_PERSON_REQUEST_CODE);
				break;
			case R.id.action_submit:
				// 预览
				Intent previewIntent = new Intent(appContext, ArticlePriviewDetailActivity.class);
				if (!TextUtils.isEmpty(article_title.getText())) {
					if (article_title.getText().length() < 8) {
						ToastUtils.getInstance().showToast(appContext, "标题不能小于8个字！");
						return;
					} else {
						articleDetail.title = article_title.getText().toString();
					}
				} else {
					ToastUtils.getInstance().showToast(appContext, "标题不能为空！");
					return;
				}
				if (!TextUtils.isEmpty(mEditor.getHtml())) {
					articleDetail.content = mEditor.getHtml();
				} else {
					ToastUtils.getInstance().showToast(appContext, "正文不能为空！");
					return;
				}
				if (tags != null && tags.size() > 0) {
					if (gson == null) {
						gson = new Gson();
					}
					String tagsJson = gson.toJson(tags);
					articleDetail.tags = tagsJson;
				}
				if (relatedPersons != null && relatedPersons.size() > 0) {
					articleDetail.person_data = relatedPersons;
				}
				previewIntent.putExtra("detailBean", articleDetail);
				startActivity(previewIntent);
				break;
			// Status "10" saves a draft and "0" publishes; submitArticle skips the cover check
			// only for "10".
			case R.id.action_save:
				submitArticle("10");
				break;
			case R.id.submit_layout:
				submitArticle("0");
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults[0] is taken as the storage grant and grantResults[1] as the camera grant.
		// Example: a single-element array makes isCameraPermission false, so the toast is shown.
		if (requestCode == 100) {
			boolean isWriteExternalPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean isCameraPermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
			if ((grantResults.length > 0) && isWriteExternalPermission && isCameraPermission) {
				openGalleryPicker();
			} else {
				Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Fills the form from the server copy of an article. A null body leaves the form as it is, and
	 * errors show nothing; the finishing check is their only action.
	 */
	public void loadArticle(String article_id) {
		ApiClient.execute(ApiClient.createApi(ArticleApi.class)
									.getEditDetail(article_id),
									b -> {
										if (b == null) {
										} else {
											fillForm(b);
										}
									},
									new HttpError() {
										@Override
										public void onError(int code, String errorMessage) {
											if (isFinishing()) {
												return;
											}
										}
									}, ViewControlUtil.createDialogView(this, ""));
	}

	/**
	 * Checks run in this order: cover (publish only), title present and at least 8 characters,
	 * body non-empty. The first failure shows a toast and sends nothing.
	 */
	public void submitArticle(String status) {
		String content = mEditor.getHtml();
		if (!"10".equals(status)) { //10为草稿  0为发布
			if (TextUtils.isEmpty(coverPath)) {
				ToastUtils.getInstance().showToast(appContext, "请添加封面");
				return;
			}
		}
		String title = "";
		if (!TextUtils.isEmpty(article_title.getText())) {
			if (article_title.getText().length() < 8) {
				ToastUtils.getInstance().showToast(appContext, "标题不能小于8个字！");
				return;
			} else {
				title = article_title.getText().toString();
			}
		} else {
			ToastUtils.getInstance().showToast(appContext, "标题不能为空!");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtils.getInstance().showToast(appContext, "正文不能为空!");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("title", title);
		params.put("content", content);
		params.put("status", status);
		// Optional fields are added only when present: article id, summary ("zhaiyao"), cover
		// ("thumb") and tags as JSON.
		if (!TextUtils.isEmpty(articleId)) params.put("article_id", articleId);
		if (!TextUtils.isEmpty(summary_text.getText())) {
			params.put("zhaiyao", summary_text.getText().toString());
		}
		if (!TextUtils.isEmpty(coverPath)) params.put("thumb", coverPath);
		if (tags != null && tags.size() > 0) {
			if (gson == null) {
				gson = new Gson();
			}
			params.put("tags", gson.toJson(tags));
		}
		if (relatedPersons != null && relatedPersons.size() > 0) {
			// Each news_id is followed by a comma, so ids 12 and 34 produce "12,34,", with a
			// trailing comma.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < relatedPersons.size(); i++) {
				sb.append(relatedPersons.get(i).news_id + ",");
			}
			params.put("persons", sb.toString());
		}
		params.put("uid", UserManager.getInstance().getUid());
		ApiClient.execute(ApiClient.createApi(ArticleApi.class)
									.addArticle(params),
									b -> {
										// On success the result screen is told which action ran:
										// "1" for publish and "2" for draft. This screen then
										// finishes.
										if (isFinishing()) {
											return;
										} else {
											Intent intent = new Intent(appContext, ArticleResultActivity.class);
											intent.putExtra("resultbean", b);
											if ("0".equals(status)) {
												intent.putExtra("source", "1");
											} else if ("10".equals(status)) {
												intent.putExtra("source", "2");
											}
											startActivity(intent);
											finish();
										}
									},
									new HttpError() {
										@Override
										public void onError(int code, String errorMessage) {
											Logger.d("errorMessage============" + errorMessage);
											if (isFinishing()) {
												return;
											} else {
												ToastUtils.getInstance().showToast(appContext, errorMessage);
											}
										}
									});
	}

	/**
	 * Called from network callbacks, so it returns if the activity is already finishing. Empty
	 * fields in the response leave the current title unchanged and hide the summary, cover and
	 * person sections.
	 */
	public void fillForm(WriteArticleDetailBean b) {
		if (isFinishing()) {
			return;
		} else {
			if (!TextUtils.isEmpty(b.title)) {
				article_title.setText(b.title);
			}
			if (!TextUtils.isEmpty(b.zhaiyao)) {
				summary_layout.setVisibility(View.VISIBLE);
				summary_text.setText(b.zhaiyao);
				if (!TextUtils.isEmpty(summary_text.getText())) {
					// The counter is set directly here, showing the length of the loaded summary.
					text_count.setText(String.valueOf(summary_text.getText().length()));
				}
			} else {
				summary_layout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(b.thumb)) {
				article_pic_img.setVisibility(View.VISIBLE);
				Glide.with(this).load(b.thumb).into(article_pic_img);
				article_pic_modify_img.setVisibility(View.VISIBLE);
				// Storing thumb as coverPath lets a loaded or imported article be published
				// without uploading a new cover.
				coverPath = b.thumb;
			} else {
				article_pic_img.setVisibility(View.GONE);
				article_pic_modify_img.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(b.tags)) {
				if (gson == null) {
					gson = new Gson();
				}
				try {
					// Parsing happens before tags is cleared, so malformed JSON throws before any
					// change and the current tags are kept.
					List<TagBean> tagList = gson.fromJson(b.tags, new TypeToken<List<TagBean>>() {}.getType());
					tags.clear();
					if (tagList != null) {
						for (int i = 0; i < tagList.size(); i++) {
							tags.add(tagList.get(i));
						}
						tagAdapter.notifyDataChanged();
						if (tags.size() < 1) {
							tag_layout.setVisibility(View.GONE);
						} else {
							tag_layout.setVisibility(View.VISIBLE);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			if (b.person_data != null && b.person_data.size() > 0) {
				related_person_layout.setVisibility(View.VISIBLE);
				relatedPersons.clear();
				for (int i = 0; i < b.person_data.size(); i++){
					relatedPersons.add(b.person_data.get(i));
				}
				relatedPersonAdapter.notifyDataChanged();
			}  else {
				related_person_layout.setVisibility(View.GONE);
			}
			// 给正文中的图片加上自适应宽度的样式
			if (!TextUtils.isEmpty(b.content)) {
				// Adds an inline style to the start of every img tag so body images are capped at
				// the editor's width.
				String content = b.content.replace("<img", "<img style=\"display:        ;max-width:100%;\"");
				mEditor.setHtml(content);
			}
		}
	}

	/**
	 * Compresses the image paths on the io scheduler with Luban into getCompressDir, then switches
	 * to the main thread. A compression error is swallowed by onErrorResumeNext(empty), so the
	 * subscriber is simply never called.
	 */
	private <T> void compressAndUpload(List<T> list) {
		disposables.add(Flowable.just(list)
									.observeOn(Schedulers.io())
									.map(new Function<List<T>, List<File>>() {
										@Override
										public List<File> apply(@io.reactivex.annotations.NonNull List<T> list) throws Exception {
											Luban.Builder compressor = Luban.with(WriteArticleActivity.this);
											compressor.setTargetDir(getCompressDir());
											compressor.load(list);
											return compressor.get();
										}
									})
									.observeOn(AndroidSchedulers.mainThread())
									.doOnError(new Consumer<Throwable>() {
										@Override
										public void accept(Throwable throwable) {
											// 压缩出错时不做处理
										}
									})
									.onErrorResumeNext(Flowable.empty())
									.subscribe(new Consumer<List<File>>() {
										@Override
										public void accept(@io.reactivex.annotations.NonNull List<File> files) {
											// Only the first compressed file is uploaded. The
											// uploaded URL is inserted into the editor, followed
											// by a new line; the second argument carries a style
											// fragment after a closing quote, so the image is
											// limited to 100% width and height.
											if (files != null && files.size() >= 1) {
												ApiClient.uploadFile(WriteArticleActivity.this, files.get(0), url -> {
													mEditor.insertImage(url, url + "\" style=\"max-width:100%;max-height:100%");
													mEditor.setNewLine();
												}, (code, errorMessage) -> {
													Toast.makeText(WriteArticleActivity.this, "图片上传失败, 请重新选择", Toast.LENGTH_SHORT).show();
												}, ViewControlUtil.createDialogView(WriteArticleActivity.this, "正在上传"));
											}
										}
									}));
	}

	/**
	 * Asks the server to import the article at inputUrl for the current uid. A non-null result
	 * goes to fillForm; an error is shown as a toast unless the screen is finishing.
	 */
	public void importArticle(String inputUrl) {
		ApiClient.execute(ApiClient.createApi(ArticleApi.class)
										  .importArticle(UserManager.getInstance().getUid(),
										  inputUrl),
										  b -> {
											  if (b == null) {
												  return;
											  } else {
												  fillForm(b);
											  }
										  },
										  new HttpError() {
											  @Override
											  public void onError(int code, String errorMessage) {
												  if (isFinishing()) {
													  return;
												  } else {
													  ToastUtils.getInstance().showToast(appContext, errorMessage);
												  }
											  }
										  },
										  ViewControlUtil.createDialogView(this, "正在导入"));
	}

	private void cropImage(Uri uri) {
		cropOutputFile = BitmapUtil.createTakePhotoImageFile(); //裁剪输出路径
		Uri destinationUri = Uri.fromFile(cropOutputFile);
		// The output is the screen width by width*Y/X. Example: a width of 1080 at 3:2 gives
		// 1080*2 = 2160 / 3 = 720. Multiplying before dividing matters, because 2/3 in integer
		// maths would be 0.
		Intent cropIntent = CropIntents.createCropIntent(uri, destinationUri, cropAspectX, cropAspectY, LejuApplication.screenWidthPixels , LejuApplication.screenWidthPixels * cropAspectY/cropAspectX);
		// Every activity that can handle the crop intent is granted read and write access to the
		// source URI, which is needed when it is a FileProvider content URI.
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		if (cropIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(cropIntent, 1002);
		}
	}
	
	/**
	 * Keeps the summary counter up to date. It keeps the sequence passed to beforeTextChanged and,
	 * after each change, writes that sequence's length into text_count, or "0" if nothing was
	 * captured.
	 */
	TextWatcher summaryWatcher = new TextWatcher() {
		private CharSequence beforeText;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			this.beforeText = s;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			int editStart = summary_text.getSelectionStart();
			int editEnd = summary_text.getSelectionEnd();
			if (this.beforeText == null) {
				text_count.setText("0");
				return;
			}
			text_count.setText(String.valueOf(this.beforeText.length()));
		}
	};
}
