/*
 * Shows one news article fetched by the id passed in the intent: it requests the detail, then
 * fills the title, the source and time line, the tags, the company list and an HTML body shown in
 * a WebView. Before the body is loaded, each listed img tag in it is replaced by a placeholder img
 * with id news_img0, news_img1 and so on. When the page finishes loading, Glide downloads each
 * image as bytes, and each one is swapped into its placeholder as a base64 data URL through the
 * template's img_replace_by_id JavaScript function. Tapping an image calls back through the
 * imagelistener bridge, which opens the preview screen at that index. Calls run in the order init,
 * initWebView, loadArticle, bindArticle, onPageFinished, loadImagesAsBase64, updateImageSrc, and
 * they share articleDetail, newsImages and imageItems.
 */
package com.prilania.mobile.leju.chain.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.imagepicker.ImagePicker;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.ArticleDetailBean;
import com.prilania.mobile.leju.chain.article.bean.NewsImageBean;
import com.prilania.mobile.leju.chain.article.view.NewsDetailCompanyLinearLayout;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.widget.LabelsView;
import com.widget.LoadLayout;
import com.fenvenix.http.state.HttpError;

import org.jsoup.parser.Tag;

import org.jsoup.nodes.Element;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Article detail screen; the view fields below are filled by NewsDetailActivity_ViewBinding before
 * init runs.
 */
public class NewsDetailActivity extends BaseTitleActivity {
    @BindView(R.id.news_detail_info_title)
    TextView news_detail_info_title;

    /*来源*/
    @BindView(R.id.article_show_time)
    TextView article_show_time;

    @BindView(R.id.news_company_layout)
    View news_company_layout;
    @BindView(R.id.news_company_content)
    NewsDetailCompanyLinearLayout news_company_content;

    @BindView(R.id.mLabelsView)
    LabelsView mLabelsView;

    @BindView(R.id.news_Label_layout)
    LinearLayout news_Label_layout;

    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.news_content_webview)
    WebView news_content_webview;

    @BindView(R.id.load_layout)
    LoadLayout load_layout;

    /**
     * Holds this activity so the inner WebView client and the JavaScript bridge can start
     * activities with it.
     */
    private Context activity;
    /**
     * Read from the "article_did" intent extra and sent unchanged to getNewsDetail.
     */
    private String articleId;
    /**
     * One preview item per content image, in the same order as the onclick indices, so index i in
     * the page opens imageItems[i].
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    /**
     * Set only when a load succeeds with a non-null body; stays null until then, and bindArticle
     * returns early while it is null.
     */
    ArticleDetailBean articleDetail;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_news_detail;
    }


    @Override
    protected String getTitleText() {
        return "";
    }

    protected void setupExtras() {

    }


    /**
     * Pairs each image URL with its placeholder element id; stays null until bindArticle finds at
     * least one image and is rebuilt on every such bind.
     */
    private List<NewsImageBean> newsImages;

    /**
     * Starts one independent Glide byte request per image, so results can arrive in any order;
     * each result is matched to its placeholder by id, not by position. For example, if the third
     * image finishes first, updateImageSrc("news_img2", "data:image/gif;base64,...") runs before
     * the others. Does nothing when there are no images.
     */
    private void loadImagesAsBase64() {
        if (newsImages == null || newsImages.size() == 0) return;
        RequestManager requestManager = Glide.with(this);
        for (final NewsImageBean newsImage : newsImages) {
            RequestBuilder<byte[]> requestBuilder = requestManager.as(byte[].class);
            requestBuilder.load(newsImage.getImageUrl());
            requestBuilder.into(new CustomTarget<byte[]>() {
                @Override
                public void onResourceReady(@NonNull byte[] resource, @Nullable Transition<? super byte[]> transition) {
                    try {
                        // NO_WRAP keeps the base64 text on one line, because it is pasted into a
                        // single-quoted JavaScript string, where a line break would end the
                        // literal.
                        String image_base64 = new String(Base64.encode(resource, Base64.NO_WRAP), StandardCharsets.UTF_8);
                        updateImageSrc(newsImage.getImgId(), "data:image/gif;base64," + image_base64);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Nothing holds the bytes after onResourceReady, so there is nothing to release
                // here.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        news_content_webview.setWebViewClient(new NewsDetailWebViewClient());
        WebSettings webSetting = news_content_webview.getSettings();
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = news_content_webview.getSettings();
        webSettings.setUseWideViewPort(false);
        webSetting.setBlockNetworkImage(false);
        // 2 is WebSettings.LOAD_NO_CACHE, so page resources are always fetched from the network.
        webSetting.setCacheMode(2);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW; the check is needed because
            // setMixedContentMode exists only from API 21.
            news_content_webview.getSettings().setMixedContentMode(0);
        }
        // The name "imagelistener" must match the window.imagelistener.onImageClick call written
        // into each placeholder in bindArticle.
        news_content_webview.addJavascriptInterface(new ImageListener(), "imagelistener");
    }

    /** The body's images call window.imagelistener.onImageClick(i): open the preview at image i. */
    private class ImageListener {
        /**
         * Called from page JavaScript on a WebView thread, not the main thread; position is the
         * loop index i from bindArticle and is used unchecked as the preview start index.
         */
        @JavascriptInterface
        public void onImageClick(int position) {
            Intent intent = new Intent(activity, PicPreviewActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, imageItems);
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the image swap once the page has loaded and opens http(s) links in WebViewActivity
     * instead of inside the article view.
     */
    private class NewsDetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Avoids starting image downloads for a screen that is already closing.
            if(isFinishing()){
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                super.onPageFinished(view, url);
            }
            // Images are requested only now because the placeholder elements and img_replace_by_id
            // exist only after the template page has loaded.
            loadImagesAsBase64();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载时调用
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "http" prefix already matches "https" as well; any other scheme falls through to
            // the default WebView handling.
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent mIntent = new Intent();
                mIntent.setClass(activity, WebViewActivity.class);
                mIntent.putExtra("url", url);
                mIntent.putExtra("share",false);
                // NEW_TASK is added because the intent is started from the stored Context field.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(mIntent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    ;

    /**
     * Shows the company section only when articleDetail has a company_list with a non-empty list;
     * a missing detail, a missing wrapper or an empty list all hide it.
     */
    private void updateCompanyLayout() {
        if (articleDetail != null && articleDetail.company_list != null) {
            final List<ArticleDetailBean.CompanyListItemInfo> list = articleDetail.company_list.list;
            if (list != null && list.size() > 0) {
                news_company_layout.setVisibility(View.VISIBLE);
                news_company_content.bindCompanies(this, list);
            } else {
                news_company_layout.setVisibility(View.GONE);
            }
        } else {
            news_company_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading view, then hides it on both success and error; only a non-null success
     * body is stored and bound. The error path shows no error view and offers no retry.
     */
    protected void loadArticle() {
        load_layout.showLoading();
        ApiClient.execute(ApiClient.createApi(ArticleApi.class).getNewsDetail(articleId), articleDetailBean -> {
            load_layout.hideAll();
            if (articleDetailBean != null) {
                articleDetail = articleDetailBean;
                bindArticle();
            }
        }, new HttpError() {
            @Override
            public void onError(int i, String s) {
                if(isFinishing()){
                    return;
                }
                load_layout.hideAll();
            }
        });
    }

    @Override
    protected void init() {
        activity = this;
        articleId = getIntent().getStringExtra("article_did");
        // The WebView client and bridge must be set up before loadArticle, so they are in place
        // when the body HTML is loaded.
        initWebView();
        setupExtras();
        loadArticle();
    }

    /**
     * Fills every section from articleDetail. The info line puts the media name before show_time
     * with a space, for example media "Daily" and show_time "1h ago" give "Daily 1h ago"; with an
     * empty media name show_time is used alone, and an empty result hides the line.
     */
    protected void bindArticle() {
        if (articleDetail == null) {
            return;
        }
        news_detail_info_title.setText(articleDetail.title);
        String news_info = articleDetail.show_time;
        if (!TextUtils.isEmpty(articleDetail.media)) {
            news_info = articleDetail.media + " " + news_info;
        }
        if (!TextUtils.isEmpty(news_info)) {
            article_show_time.setVisibility(View.VISIBLE);
            article_show_time.setText(news_info);
        } else {
            article_show_time.setVisibility(View.GONE);
        }
        String content = articleDetail.content;
        List<ArticleDetailBean.ContentImgs> content_imgs = articleDetail.content_imgs;
        // Image placeholders are built only when there is both body text and at least one content
        // image; otherwise newsImages stays as it was, and on a first bind it stays null.
        if (content_imgs != null && content_imgs.size() > 0 && !TextUtils.isEmpty(content)) {
            newsImages = new ArrayList<>();
            // Cleared so a rebind does not append a second copy of the preview list.
            imageItems.clear();
            for (int i = 0; i < articleDetail.content_imgs.size(); i++) {
                String src = articleDetail.content_imgs.get(i).src;
                // For example, the third image gets i = 2, id "news_img2" and onclick index 2,
                // which points back to imageItems.get(2) with the same src.
                String imgId = "news_img" + i;
                NewsImageBean imageBean = new NewsImageBean();
                imageBean.setImageUrl(src);
                imageBean.setImgId(imgId);
                newsImages.add(imageBean);

                ImageItem imageItem = new ImageItem();
                imageItem.path = src;
                imageItems.add(imageItem);

                String img_tag = articleDetail.content_imgs.get(i).img_tag;
                // Replace the original img tag with a placeholder that is swapped for the base64 image later
                Element imgtag = new Element(Tag.valueOf("img"), "");
                imgtag.attr("style", "max-width:100%;width:100%;height:auto");
                imgtag.attr("src", "file:///android_res/mipmap/news_detail_pic_placeholder.png");
                imgtag.attr("id", imgId);
                imgtag.attr("onclick", "javascript:window.imagelistener.onImageClick(" + i + ")");
                // String.replace swaps every exact occurrence of img_tag; if the tag text is not
                // found verbatim, the original tag stays in the body while the image is still
                // added to both lists.
                content = content.replace(img_tag, imgtag.toString());
            }
        }
        if (!TextUtils.isEmpty(content)) {
            news_content_webview.setVisibility(View.VISIBLE);
            // The body is shown only when it is non-empty after the replacements; otherwise the
            // WebView is hidden.
            loadHtmlContent(getApplicationContext(), news_content_webview, "#3C6598", 18, "", 1.7, "#444444", 1, content);
        } else {
            news_content_webview.setVisibility(View.GONE);
        }
        List<String> tags = articleDetail.tags;
        if (tags != null && tags.size() > 0) {
            List<String> traitList = articleDetail.tags;
            mLabelsView.setLabels(traitList);
            news_Label_layout.setVisibility(View.VISIBLE);
        } else {
            news_Label_layout.setVisibility(View.GONE);
        }
        // Runs last so the company section is updated on every bind.
        updateCompanyLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the screen ends; the null check covers a view that
        // was never bound.
        if (news_content_webview != null) {
            news_content_webview.destroy();
        }
    }

    /**
     * Reads news_detail_info_template.html from assets, puts the body in place of the
     * {juejin-content} marker, and loads the result with a null base URL as UTF-8 HTML.
     */
    private void loadHtmlContent(Context context, WebView webView, String titleColor, int titleSize, String titleTextAlignment, double lineHeight, String contentColor, int direction, String body) {
        String template = CommonUtils.getFromAssets(context, "news_detail_template.html");
        template = template.replace("{juejin-content}", body);
        webView.loadDataWithBaseURL(null, template, "text/html", "utf-8", null);
    }



    /**
     * Glide callbacks can arrive after the user has left, so the JavaScript call is skipped once
     * the activity is finishing or destroyed. imgId and src are placed inside single quotes in the
     * script text.
     */
    private void updateImageSrc(String imgId, String src) {
        if(isFinishing()){
            return;
        }
        if (isDestroyed()) return;
        evaluateJs("img_replace_by_id('" + imgId + "', '" + src + "')");
    }

    /**
     * The result callback is null because the replacement returns nothing that is used.
     */
    private void evaluateJs(String js) {
        news_content_webview.evaluateJavascript(js, null);
    }

}
