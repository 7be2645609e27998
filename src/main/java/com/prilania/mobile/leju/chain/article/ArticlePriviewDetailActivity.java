/*
 * Shows a read-only preview of an article draft that arrives as a serialized bean in the launching
 * Intent. init drives everything in order: it reads the bean, fills the title, HTML body, tag
 * labels and related people through bindArticleData, runs the empty setupExtra hook, then requests
 * the current user's info to build a company-and-date line. initWebView configures the WebView
 * last, after bindArticleData has already handed the page to it. The WebView is destroyed in
 * onDestroy.
 */
package com.prilania.mobile.leju.chain.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.article.bean.WriteArticleDetailBean;
import com.prilania.mobile.leju.chain.article.view.NewsDetailPersonLinearLayout;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.widget.LabelsView;
import com.fenvenix.http.state.HttpError;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen state comes from the Intent extra "detailBean". The views are injected by the matching
 * ButterKnife binding class.
 */
public class ArticlePriviewDetailActivity extends BaseTitleActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.article__write_preview_activity;
    }

    @Override
    protected String getTitleText() {
        return "稿件预览";
    }

    /**
     * Set once in init from the Intent. It stays null when the extra is missing, and then no
     * article content is bound.
     */
    WriteArticleDetailBean detailBean;

    @BindView(R.id.news_detail_info_title)
    TextView news_detail_info_title;
    @BindView(R.id.article_show_time)
    TextView article_show_time;
    @BindView(R.id.news_person_layout)
    View news_person_layout;
    @BindView(R.id.news_person_more)
    View news_person_more;
    @BindView(R.id.news_person_content)
    NewsDetailPersonLinearLayout news_person_content;
    @BindView(R.id.LabelsView)
    LabelsView mLabelsView;
    @BindView(R.id.news_Label_layout)
    LinearLayout news_Label_layout;
    @BindView(R.id.content_layout)
    View content_layout;
    @BindView(R.id.news_content_webview)
    WebView news_content_webview;

    /**
     * Created lazily on the first tag parse and reused after that.
     */
    private Gson gson;

    /**
     * Fills the views from detailBean and does nothing when it is null. The title is set as plain
     * text. The body is adjusted so images fit the width, then rendered through the asset
     * template. Tags are parsed from a JSON string, and the related-person section is laid out
     * last.
     */
    protected void bindArticleData() {
        if (detailBean != null) {
            news_detail_info_title.setText(detailBean.title);

            String content = detailBean.content;
            // Every "<img" opening gets an inline style whose max-width of 100% keeps images
            // inside the WebView's width.
            content = content.replace("<img", "<img style=\"display:        ;max-width:100%;\"");
            renderHtml(getApplicationContext(), news_content_webview, "#3C6598", 18, "", 1.7, "#444444", 1, content);

            // An empty or null tags string skips parsing entirely, which leaves the label area in
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(detailBean.tags)) {
                if (gson == null) {
                    gson = new Gson();
                }
                try {
                    // The anonymous TypeToken subclass keeps the generic List<TagBean> type, so
                    // Gson builds TagBean objects instead of untyped maps.
                    Type type = new TypeToken<List<TagBean>>() {
                    }.getType();
                    // A tags value such as a JSON array of objects with a "tag" field yields one
                    // label per element. Malformed JSON is caught below and only logged.
                    List<TagBean> datas = gson.fromJson(detailBean.tags, type);
                    ArrayList<String> tags = new ArrayList<>();
                    if (datas != null && datas.size() > 0) {
                        news_Label_layout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < datas.size(); i++) {
                            tags.add(datas.get(i).tag);
                        }
                        mLabelsView.setLabels(tags);
                        news_Label_layout.setVisibility(View.VISIBLE);
                    } else {
                        news_Label_layout.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            showRelatedPersons();
        }
    }

    /**
     * Decides whether the related-person block is visible and hands the list to the custom layout
     * for rendering. A null bean or a null list hides the block.
     */
    private void showRelatedPersons() {
        if (detailBean != null && detailBean.person_data != null) {
            int related_person_count = 0;
            List<RelatedPersonBean> datas = detailBean.person_data;
            try {
                related_person_count = Integer.valueOf(datas.size());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (related_person_count > 0) {
                news_person_layout.setVisibility(View.VISIBLE);
                // The "more" indicator depends only on the count. Four people show it, while three
                // or fewer hide it. The full list is still passed to bindPersons either way.
                if (related_person_count > 3) {
                    news_person_more.setVisibility(View.VISIBLE);
                } else {
                    news_person_more.setVisibility(View.GONE);
                }
                if (datas != null && datas.size() > 0) {
                    news_person_content.bindPersons(ArticlePriviewDetailActivity.this,datas);
                } else {
                    news_person_layout.setVisibility(View.GONE);
                }
            } else {
                news_person_layout.setVisibility(View.GONE);
            }
        } else {
            news_person_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the current user's profile by uid. On success it shows the company name
     * followed by today's date. The request runs asynchronously, so the line appears only after
     * the response arrives.
     */
    protected void loadAuthorInfo() {
        MineApi api = ApiClient.createApi(MineApi.class);
        ApiClient.execute(api.getUserInfo(UserManager.getInstance().getUid()), datas -> {
            String company = datas.company;
            // The date is the device's current date, not a date taken from the article. For
            // company "Acme" on 5 March the text becomes "Acme 03-05", and with an empty company
            // it is just "03-05".
            String time = new SimpleDateFormat("MM-dd")
                    .format(new Date(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(company)) {
                time = company + " " + time;
            }
            article_show_time.setVisibility(View.VISIBLE);
            article_show_time.setText(time);
        }, new HttpError() {
            // On failure the time line keeps its layout state, and no message is shown.
            @Override
            public void onError(int code, String error) {
                if (isFinishing()) {
                    return;
                }
            }
        });
    }

    /**
     * The order matters, because bindArticleData and showRelatedPersons need detailBean to be read
     * from the Intent first.
     */
    @Override
    protected void init() {
        detailBean = (WriteArticleDetailBean) getIntent().getSerializableExtra("detailBean");
        bindArticleData();
        setupExtra();
        loadAuthorInfo();
        initWebView();
    }

    /**
     * Empty extension point that runs after the article data is bound and before the author
     * request is sent.
     */
    protected void setupExtra() {
    }

    /**
     * Destroying the WebView releases its native resources when the screen goes away. The null
     * check covers the case where binding never set the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (news_content_webview != null) {
            news_content_webview.destroy();
        }
    }

    /**
     * Reads the HTML template from assets and substitutes the article HTML for the literal
     * placeholder "{juejin-content}". It loads the result with a null base URL, which gives the
     * page a blank origin. The template string must contain that placeholder, or the content is
     * silently dropped.
     */
    private void renderHtml(Context context,
                            WebView webView,
                            String colors,
                            int title_size,
                            String title_style,
                            double step,
                            String text_color,
                            int line_color,
                            String content) {
        String html = CommonUtils.getFromAssets(context, "article_detail_template.html");
        html = html.replace("{juejin-content}", content);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Keeps the default WebView navigation and start behaviour. It skips the base onPageFinished
     * call when the activity is finishing or the URL is empty.
     */
    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isFinishing()) {
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                super.onPageFinished(view, url);
            }
        }
    }

    /**
     * Turns zoom off and lays content out in a single column. It enables JavaScript, automatic
     * window opening, DOM storage and file access, turns off caching, and allows plugins.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        news_content_webview.setWebViewClient(new DetailWebViewClient());
        news_content_webview.getSettings().setSupportZoom(false);
        news_content_webview.getSettings().setBuiltInZoomControls(false);
        news_content_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        news_content_webview.getSettings().setJavaScriptEnabled(true);
        news_content_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        news_content_webview.getSettings().setDefaultTextEncodingName("UTF-8");
        news_content_webview.getSettings().setUseWideViewPort(false);
        news_content_webview.getSettings().setBlockNetworkImage(false);
        news_content_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        news_content_webview.getSettings().setAllowFileAccess(true);
        news_content_webview.getSettings().setDomStorageEnabled(true);
        news_content_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        news_content_webview.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists only from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets http images and scripts load inside the page
            // whatever the page's own scheme is.
            news_content_webview.getSettings().setMixedContentMode(news_content_webview.getSettings().MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
}
