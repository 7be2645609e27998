/*
 * Builds a shareable image card for an article. It loads share info for the intent's article id
 * and key, then fills the headline, truncated body text, company and platform logos and the QR
 * code. The "保存" title button hides the edit button and card background, captures the body layout
 * as a bitmap and opens a share grid; each grid choice writes the bitmap to a PNG file and then
 * hands it to a share target or only confirms the save. The edit button opens
 * CustomModifyActivity, whose result replaces the body text, and the captured bitmap is recycled
 * before each new capture and on destroy.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.home.api.ArticleApi;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ProduceImageUtil;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.prilania.mobile.leju.chain.wxapi.Author;
import com.prilania.mobile.leju.chain.wxapi.Share;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.fenvenix.http.R;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.log.Logger;
import com.fenvenix.http.view.ViewControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomActivity extends BaseTitleActivity {

    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(butterknife.R.id.time)
    TextView time;

    @BindView(R.id.fl_content)
    View fl_content;
    @BindView(R.id.title_content)
    TextView title_content;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.body)
    LinearLayout body;

    @BindView(R.id.modify)
    View modify;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.leju_logo)
    ImageView leju_logo;

    @BindView(R.id.qr_code)
    ImageView qr_code;

    private ArticleApi customService;
    private ViewControl loadingDialog;

    private String bodyText;

    /**
     * Created once in init and reused for every share; its image fields are overwritten on each
     * capture.
     */
    Share share;
    String key;
    String articleId;

    private Bitmap shotBitmap;

    /**
     * File names use minute precision, so two saves of the same key within one minute get the same
     * name.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);
    private Context appContext;

    /**
     * Puts back the edit button and card background that shareCustomImage removed before the
     * capture; exceptions are ignored.
     */
    private void showModifyButton() {
        try {
            modify.setVisibility(View.VISIBLE);
            fl_content.setBackgroundResource(R.drawable.common_share_bg);
            body.invalidate();
            body.requestLayout();
        } catch (Exception e) {
        }
    }

    /**
     * When no bitmap exists yet, the NullPointerException is caught, so the first call does
     * nothing.
     */
    private void recycleBitmap() {
        try {
            shotBitmap.recycle();
            shotBitmap = null;
        } catch (Exception e) {
        }
    }

    private void logBitmapState() {
        if (shotBitmap != null) {
            Logger.e("bitmap got!");
        } else {
            Logger.e("bitmap is NULL!");
        }
    }

    @Override
    protected View getCustomTitleView() {
        View textView = ViewUtil.getRightText(this, "保存", buildTitleParams());
        textView.setOnClickListener(view -> shareCustomImage());
        return textView;
    }


    @Override
    protected void afterInit() {
        key = getIntent().getStringExtra("key");
        articleId = getIntent().getStringExtra("articleid");
        customService = ApiClient.createApi(ArticleApi.class);

        loadingDialog = ViewControlUtil.createDialogView(this, "正在加载");

        // The loading dialog is shown while getShareInfo runs; a null bean leaves every view as
        // laid out.
        ApiClient.execute(customService.getShareInfo(articleId, key), bean -> {
            if (bean != null) {
                // Appends "实时播报" to the company name and colours that suffix with the highlight
                // colour.
                ViewUtil.setHighLightString(title, bean.company_name + "实时播报", "实时播报", getColor(R.color.common_text_share_light));
                String title = bean.title;
                if (title != null) {
                    title_content.setText(title);
                }

                bodyText = bean.content;
                if (TextUtils.isEmpty(bodyText)) {
                    // Null or empty content is stored as "" so bodyText is never null when handed
                    // to the editor.
                    bodyText = "";
                    content.setText(bodyText);
                } else {
                    // Long text is cut to 250 characters: 300 characters show the first 250 plus
                    // "...", and bodyText keeps those 250 without the ellipsis, which is what the
                    // editor receives.
                    if (bodyText.length() > 250) {
                        bodyText = bodyText.substring(0, 250);
                        content.setText(bodyText + "...");
                    } else {
                        content.setText(bodyText);
                    }
                }

                // Without a company logo, both the logo and the divider line are hidden.
                if (!TextUtils.isEmpty(bean.company_logo)) {
                    Glide.with(this).load(bean.company_logo).apply(GlideUtil.getOptions(R.drawable.company_logo)).into(logo);
                } else {
                    logo.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
                Glide.with(this).load(bean.leju_logo).apply(GlideUtil.getOptions(R.drawable.leju_logo)).into(leju_logo);
                if (!TextUtils.isEmpty(bean.erweima)) {
                    Glide.with(this).load(bean.erweima).apply(GlideUtil.getOptions(R.drawable.bg_empty)).into(qr_code);
                } else {
                    qr_code.setVisibility(View.GONE);
                }
            }
        }, loadingDialog);
    }

    public void shareCustomImage() {
        recycleBitmap();
        // Capturing and showing the share grid only happen while the activity is still alive.
        if (!isDestroyed() && !isFinishing()) {
            // The edit button and background are removed before the capture so they do not appear
            // in the image; onDismiss restores them.
            modify.setVisibility(View.GONE);
            fl_content.setBackground(null);
            shotBitmap = ProduceImageUtil.shotView(body);
            // This local ShareUtils shadows the Share field, so the field is reached as this.share
            // or CustomActivity.this.share.
            final ShareUtils share = new ShareUtils(this);
            this.share.mBitmap = shotBitmap;
            this.share.isShareImage = true;
            this.share.wType = Share.WXType.PIC;
            share.showShareGridCustom(this.share, "保存图片", "", shotBitmap);
            share.setListener(new ShareUtils.OnActionListener() {
                @Override
                public void onDismiss() {
                    showModifyButton();
                }

                @Override
                public void onMoreViewClick(String code) {
                    // Every grid choice first writes the PNG, and its path is stored in maxImgUrl
                    // so the share targets can use the file.
                    File file = ProduceImageUtil.saveBitmap(shotBitmap, dateFormat.format(new Date()) + "_" + key + ".png");
                    if (file != null) {
                        CustomActivity.this.share.maxImgUrl = file.getAbsolutePath();
                    }
                    switch (code) {
                        case "0": // 好友
                            share.shareToWechat(CustomActivity.this.share, Author.ShareWechatType.TO_FRIENDS);
                            break;
                        case "1": // 微信朋友圈
                            share.shareToWechat(CustomActivity.this.share, Author.ShareWechatType.TO_FRIEND_CIRCLE);
                            break;
                        case "2": // 微博
                            share.shareToSinaWeiBo(CustomActivity.this.share);
                            break;
                        case "3":  // QQ空间
                            if (CustomActivity.this.share.isShareImage()) {
                                share.shareImgToQzone(CustomActivity.this.share);
                            } else {
                                share.shareToQzone(CustomActivity.this.share);
                            }
                            break;
                        case "4": // QQ好友
                            share.shareToQQ(CustomActivity.this.share);
                            break;
                        case "5": // 保存到手机
                            if (file != null) {
                                // The toast uses the application context from init and only shows
                                // if the file was written.
                                ToastUtils.getInstance().showToast(appContext, "保存" + "成功");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            logBitmapState();
        }
    }


    @Override
    protected void init() {
        share = new Share();

        // The font is loaded from the assets folder and applied only to the headline and the
        // article title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/custom.ttf");
        title.setTypeface(typeface);
        title_content.setTypeface(typeface);
        appContext = getApplicationContext();
        modify.setOnClickListener(view -> {
            Intent intent = new Intent(this, CustomModifyActivity.class);
            intent.putExtra("key", bodyText);
            // Request code 100 is the one onActivityResult checks to accept the edited text.
            startActivityForResult(intent, 100);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 100:
                    // The returned text is shown as it is, with no 250-character cut or ellipsis.
                    bodyText = data.getStringExtra("key");
                    content.setText(bodyText);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last captured bitmap when the screen is destroyed.
        recycleBitmap();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_custom;
    }

    @Override
    protected String getTitleText() {
        return "生成分享图";
    }
}
