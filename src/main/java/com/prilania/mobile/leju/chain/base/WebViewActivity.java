/*
 * Shows a web page inside the app, taken from the launch Intent's url extra. Before loading, it
 * resets the WebView cookies to a single device cookie, appends tracking query parameters and
 * sends an APP_NAME header. The WebViewClient sorts each clicked link: tel: links go through a
 * call-permission request to a call dialog, lejuchain links either fill share data or are handed
 * to IntentUtils, other non-http schemes open externally, and http(s) links stay in the view and
 * update the stored url. After each page finishes, the page's appShare() function fills the shared
 * Share object and imageUrl, which the share action later reads; when an image URL is set, Glide
 * fetches the bitmap before the share grid opens. shareUtils is only created in afterInit, so
 * every share path depends on afterInit having run.
 */
package com.prilania.mobile.leju.chain.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralratra.chat.utils.LogUtil;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.dialog.LJTipDialog;
import com.prilania.mobile.leju.chain.dialog.PhoneCallDialog;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;
import com.prilania.mobile.leju.chain.permission.PermissionRequesterImpl;
import com.prilania.mobile.leju.chain.permission.PermissionResultListener;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.prilania.mobile.leju.chain.utils.IntentUtils;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.prilania.mobile.leju.chain.wxapi.Author;
import com.prilania.mobile.leju.chain.wxapi.Share;
import com.prilania.mobile.leju.chain.wxapi.ShareUtils;
import com.widget.LoadLayout;

import lib.permission.core.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then; webView is
     * also set back to null in onDestroy, which is why later callbacks check for null.
     */
    @BindView(R.id.tv_title)
    TextView _title;
    @BindView(R.id.webView)
    WebView webView; // web页面
    @BindView(R.id.fl_video_container)
    FrameLayout flVideoContainer;
    @BindView(R.id.tv_before)
    TextView mCloseBack;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.ll_title)
    View title_layout;
    @BindView(R.id.webLoadLayout)
    LoadLayout webLoadLayout;
    @BindView(R.id.web_progress)
    ProgressBar web_progress;
    @BindView(R.id.web_left)
    TextView mWebViewLeft;
    @BindView(R.id.tv_reload)
    TextView tv_reload;
    /**
     * A one-element list reused for every share. It is cleared and refilled with imageUrl and then
     * assigned to shareInfo.images, so shareInfo and this field hold the same list.
     */
    ArrayList<String> imageList = new ArrayList<>(1);
    /**
     * Created lazily by showTipDialog and reused. The Glide callbacks hide it once the share image
     * loads or fails.
     */
    LJTipDialog tipDialog;
    /**
     * The bare page URL, without tracking params. It starts as the Intent extra and is overwritten
     * by every http(s) link the WebViewClient lets through, so reloads and share links use the
     * latest page.
     */
    private String url;
    private Context context;
    private String comeFrom = "";
    /**
     * Starts as the Intent title and is replaced by each non-empty page title. share() falls back
     * to it when the share title or summary is blank.
     */
    private String title = "";
    /**
     * A single Share object filled from several sources: topic_share links, the page's appShare()
     * result and the title fallback in share(). Its fields are overwritten but never reset, so
     * values from an earlier page remain when a later page supplies nothing.
     */
    Share shareInfo = new Share();
    private String imageUrl;

    /**
     * Static, so it is shared by every instance. It holds the whole tel: URL, not a bare number,
     * and the permission callback in callPhone reads it later.
     */
    private static String telNumber = "";
    private ShareUtils shareUtils;

    // 类加载时创建一个 Handler，实例不保留
    static {
        new Handler();
    }

    /**
     * The first onDownloadStart only sets this flag; the second and later ones open the URL in a
     * browsable activity. Launching a non-http link externally sets it back to false.
     */
    private boolean downloadStarted = false;
    /**
     * Non-null only while a fullscreen video view from onShowCustomView is on screen;
     * onHideCustomView clears it.
     */
    private View customView;
    private String summaryText;
    /**
     * Kept so the back key can ask the page to leave fullscreen video.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Passed to setResult when leaving through the left button or after the authorization page is
     * handled. onActivityResult checks for the same value from request 256.
     */
    private int resultCode = 257;
    /**
     * Only addTrackingParams reads this flag; when it is false, URLs are loaded and shared without
     * tracking params.
     */
    private boolean appendTrackingParams = true;

    /**
     * Checks both null and isShowing, so either Glide callback can call it even if the dialog was
     * never created.
     */
    private void hideTipDialog() {
        if (null != tipDialog && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * 获取传递值
     */
    private void readIntentExtras() {
        comeFrom = getIntent().getStringExtra("come_from");
        title = getIntent().getStringExtra("title");
        getIntent().getBooleanExtra("share", true);
        getIntent().getBooleanExtra("share_by_js", false);
        this.url = getIntent().getStringExtra("url");
    }

    /**
     * Builds a popup with Refresh and Share entries that opens under the title bar when the more
     * icon is tapped. The icon is visible only when the Intent extra isShowRight is true, and
     * tv_reload is always hidden here.
     */
    private void initMoreMenu() {
        tv_reload.setVisibility(View.GONE);
        if (getIntent().getBooleanExtra("isShowRight", false)) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }
        View contentView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.menu_webview_more, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_drop);
        final List<DropdownData> dropdownDataList = new ArrayList<>();
        dropdownDataList.add(new DropdownData(getString(R.string.refresh), R.mipmap.refresh, DropdownData.OptionType.RELOAD));
        dropdownDataList.add(new DropdownData(getString(R.string.menu_share), R.mipmap.share_right, DropdownData.OptionType.SHARE));
        final DropdownAdapter adapter = new DropdownAdapter(this, dropdownDataList);
        listView.setAdapter(adapter);
        // The popup is width_107 wide and focusable; the same dimension is subtracted in xOff
        // below to line up its right edge.
        final PopupWindow popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.width_107), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);// 可点击
        popupWindow.setFocusable(true);
        // A non-null background lets touches outside the popup dismiss it on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order items were added: 0 is reload, 1 is share.
                DropdownData dropdownData = (DropdownData) adapter.getItems().get(position);
                switch (dropdownData.getOptionType()) {
                    case RELOAD:
                        webView.reload();
                        popupWindow.dismiss();
                        break;
                    case SHARE:
                        popupWindow.dismiss();
                        share();
                        break;
                }
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: screen width 1080, width_107 = 321 px and padding_15 = 45 px give xOff
                // 714. If the title bar starts at the left screen edge, the popup spans 714 to
                // 1035, leaving 45 px to the right.
                int xOff = CommonUtils.getScreenWidthAndHeight(context).widthPixels - getResources().getDimensionPixelSize(R.dimen.width_107) - getResources().getDimensionPixelSize(R.dimen.padding_15);
                popupWindow.showAsDropDown(title_layout, xOff, 0);
            }
        });
    }

    @Override
    protected void init() {
        // context must be set first because listeners installed by initWebView and initMoreMenu
        // use it. readIntentExtras must run before initWebView, which shows the title it reads.
        context = this;
        readIntentExtras();
        initWebView();
        initErrorClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads in two cases: request 256 returns 257, or any request returns RESULT_OK (-1).
        // Example: request 100 with RESULT_OK reloads, while request 256 with RESULT_CANCELED does
        // nothing.
        if ((requestCode == 256 && resultCode == 257) || Activity.RESULT_OK == resultCode) {
            syncCookies(this);
            // The field keeps the bare URL, so only the loaded copy carries the tracking params;
            // appendQueryParam also skips keys that are already present.
            String url = addTrackingParams(this.url);
            loadUrlWithHeaders(url);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_before) {
            finish();
        } else if (id == R.id.tv_reload) {
            webView.reload();
        } else if (id == R.id.web_left) {
            // The left button steps back through WebView history first, and leaves with resultCode
            // only when there is no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                setResult(resultCode);
                super.onBackPressed();
            }
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // 在web页面中使用webView打开另一个web页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is consumed with true, so the WebView does not navigate.
            if (TextUtils.isEmpty(url)) return true;
            final Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            if (url.startsWith("tel:")) {
                telNumber = url;
                callPhone();
                return true;
            } else if (isPdfUrl(url)) {
                // PDF links are loaded directly in the same view, without the APP_NAME header or
                // tracking params, and the stored url is not updated.
                webView.loadUrl(url);
                return true;
            } else if (url.startsWith("lejuchain://topic_share")) {
                try {
                    shareInfo.summary = uri.getQueryParameter("desc");
                    imageUrl = uri.getQueryParameter("imgUrl");
                    shareInfo.linkUrl = uri.getQueryParameter("link");
                    shareInfo.title = uri.getQueryParameter("title");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageList.clear();
                        imageList.add(imageUrl);
                        shareInfo.images = imageList;
                        showTipDialog();
                        RequestBuilder<Bitmap> req = Glide
                                .with(WebViewActivity.this)
                                .asBitmap();
                        req.load(imageUrl);
                        req.listener(imageLoadListener);
                        req.into(bitmapTarget);
                    } else {
                        shareUtils.showShareGrid(shareInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            } else if ("lejuchain".equals(scheme)) {
                IntentUtils.uriRedirectOperate(context, url);
                return true;
            } else if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    downloadStarted = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // http(s) links are recorded as the current url and left to the default handling,
                // which lets the WebView load them itself.
                WebViewActivity.this.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // webView is nulled in onDestroy, so a page that finishes late must stop here.
            if (null == mCloseBack || null == webView) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                // Share info is refetched after every page, so each new page can replace the
                // shareInfo fields.
                fetchShareInfo(webView);
            }
            // The close button is visible only when there is history to go back through.
            mCloseBack.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            Uri u = Uri.parse(url);
            // A page on that host whose last path segment is callbackAdd has its body HTML read
            // and passed, as the JSON-encoded string evaluateJavascript returns, to
            // Author.parserQQAuthor. The activity then finishes with resultCode.
            if ("my.ralsanex.com".equals(u.getHost()) && "callbackAdd".equals(u.getLastPathSegment())) {
                if ((Build.VERSION.SDK_INT >= 19)) {
                    try {
                        view.evaluateJavascript("document.body.innerHTML;", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                                String serializeKey = "";
                                if (getIntent().hasExtra("author")) {
                                    serializeKey = getIntent().getStringExtra("author");
                                }
                                // If the author extra is missing or empty, nothing is parsed and
                                // the page stays open. Author.Authorize.valueOf throws when the
                                // extra names no constant.
                                if (TextUtils.isEmpty(serializeKey)) {
                                    return;
                                }

                                Author.parserQQAuthor(WebViewActivity.this, s, Author.Authorize.valueOf(serializeKey));
                                setResult(resultCode);
                                finish();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("========webView:" + e.getMessage());
                        finish();
                    }
                }
            }
        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait forces the status bar to show and landscape hides it, matching the orientation
        // flip that toggleOrientation does for fullscreen video.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("===========webView onCreate");
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled before super.onDestroy, and later callbacks check
        // for that null.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during fullscreen video tells the page to close the custom view; customView
            // itself is cleared when onHideCustomView runs.
            if (customView != null && customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (isFinishing() || web_progress == null) {
                return;
            }
            // Example: progress 40 shows the bar at 40, and progress 100 hides it.
            if (newProgress == 100) {
                web_progress.setVisibility(View.GONE);
            } else {
                web_progress.setVisibility(View.VISIBLE);
                web_progress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 获取页面标题，用于设置标题栏的title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (isFinishing()) {
                return;
            }
            // Empty titles are ignored, so the Intent title stays until a page provides its own.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
                WebViewActivity.this.title = title;
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is showing is refused at once through its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            toggleOrientation();
            webView.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            // The callback is stored so that onKeyUp can ask the page to leave fullscreen.
            customViewCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // The guard stops a second hide from flipping the orientation back again.
            if (customView == null) {
                return;
            }
            customView = null;
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Used as the poster for video elements that have none.
            return BitmapFactory.decodeResource(getResources(), R.mipmap.default_video);
        }

        // Since multiple windows are enabled in initWebView, window.open and target=_blank
        // requests arrive here. A throwaway WebView that is never added to the layout takes the
        // new window, and its first navigation is loaded in the main webView, so popups open in
        // place.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /**
     * The APP_NAME header goes only with this request, not with later navigations inside the page.
     */
    private void loadUrlWithHeaders(String url) {
        Map<String, String> header = new HashMap<>();
        header.put("APP_NAME", "android");
        webView.loadUrl(url, header);
    }

    /**
     * 视频全屏参数
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void toggleOrientation() {
        // Flips the orientation based on the current one; it is called on both show and hide.
        // Entering video from portrait turns the screen to landscape, and leaving turns it back to
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * 初始化失败页面
     */
    protected void initErrorClick() {
        // The LoadLayout's error view reloads the current page when tapped.
        webLoadLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * Show tip dialog
     */
    protected void showTipDialog() {
        // The dialog is built once and reused for every image load.
        if (tipDialog == null) {
            LJTipDialog.Builder builder = new LJTipDialog.Builder(context);
            builder.setIconType(1);
            builder.setMessage("请稍等..");
            tipDialog = builder.create(true);
        }
        tipDialog.show();
    }

    /**
     * 分享
     */
    public void share() {
        // For the video source, the stored summaryText replaces the summary whenever it is
        // non-empty.
        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equals("video") && !TextUtils.isEmpty(summaryText)) {
            shareInfo.summary = summaryText;
        }
        // With an image URL, the title and link fallbacks below are skipped, and bitmapTarget
        // shows the grid once Glide finishes.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageList.clear();
            imageList.add(imageUrl);
            shareInfo.images = imageList;
            showTipDialog();
            RequestBuilder<Bitmap> req = Glide
                    .with(WebViewActivity.this)
                    .asBitmap();
            req.load(imageUrl);
            req.listener(imageLoadListener);
            req.into(bitmapTarget);
        } else {
            if (TextUtils.isEmpty(shareInfo.summary) && !TextUtils.isEmpty(title)) {
                shareInfo.summary = title;
            }
            if (TextUtils.isEmpty(shareInfo.title) && !TextUtils.isEmpty(title)) {
                shareInfo.title = title;
            }
            if (TextUtils.isEmpty(shareInfo.linkUrl) && !TextUtils.isEmpty(addTrackingParams(url))) {
                shareInfo.linkUrl = addTrackingParams(url);
            }
            // The grid opens only when both the title and the link are non-empty; otherwise the
            // tap does nothing.
            if (!TextUtils.isEmpty(shareInfo.title) && !TextUtils.isEmpty(shareInfo.linkUrl)) {
                shareUtils.showShareGrid(shareInfo);
            }
        }
    }

    /**
     * On success, the bitmap is attached and the grid opens. On failure, the grid opens without a
     * bitmap, after imageLoadListener has already hidden the dialog and shown a toast.
     */
    private CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>() {

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            hideTipDialog();
            // 方法实现中切不可对 resource 进行任何修改。
            shareInfo.mBitmap = resource;
            shareUtils.showShareGrid(shareInfo);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

            shareUtils.showShareGrid(shareInfo);
        }

    };

    /**
     * 图片加载监听
     */
    private RequestListener<Bitmap> imageLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            hideTipDialog();
            ToastUtils.getInstance().showToast(context, "图片请求超时,请重新尝试~");
            // Returning false lets Glide go on to call bitmapTarget.onLoadFailed, which still
            // opens the share grid.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets the bitmap reach bitmapTarget.onResourceReady.
            return false;
        }
    };

    /**
     * 判断是否为PDF文件
     *
     * @param url
     * @return
     */
    private boolean isPdfUrl(String url) {
        return url.endsWith(".pdf") || url.endsWith(".PDF") || url.contains(".pdf") || url.contains(".PDF");
    }

    @Override
    protected void afterInit() {
        // shareUtils is created only here, before any load, so share callbacks from the first page
        // find it set.
        shareUtils = new ShareUtils(this);
        syncCookies(context);

        setTitleText(title);
        // With a missing url, a toast is shown and nothing is loaded.
        if (CheckUtils.isEmpty(url)) {
            ToastUtils.getInstance().showToast(context, R.string.warn_wrong_url);
            return;
        }
        String url = addTrackingParams(this.url);
        loadUrlWithHeaders(url);
        // The PDF check uses the bare url, since the tracking params are added only to the loaded
        // copy.
        if (isPdfUrl(this.url)) {
            webLoadLayout.showLoading();
        }
    }

    public static void clearCookies(Context context) {
        // createInstance prepares the cookie store on older platform versions before CookieManager
        // is used. removeAllCookie empties the app's entire WebView cookie store.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * init WebView
     */
    @SuppressLint({"InlinedApi", "JavascriptInterface", "NewApi", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    protected void initWebView() {

        // Wires up the close and left buttons and the more menu, applies the WebView settings, and
        // installs the download listener and both clients.
        mCloseBack.setOnClickListener(this);
        initMoreMenu();
        mWebViewLeft.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for appShare() and the body read in onPageFinished.
        settings.setJavaScriptEnabled(true);// 可使用js
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBlockNetworkLoads(false);
        // This pairs with onCreateWindow, which is only called when multiple windows are
        // supported.
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);

        // Pages are always fetched from the network, never from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        settings.setPluginState(WebSettings.PluginState.ON);// 支持插件功能
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        // Both file-URL access settings exist only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);// 自动设置地理位置
        String dbPath = "/data/data/org.itri.html5webview/databases/";// 设置地理位置的路径，提供给js使用
        settings.setGeolocationDatabasePath(dbPath);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.LOAD_NORMAL);
        }
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 判断是否是第二次以上重定向进入
                if (downloadStarted) {
                    // 使用系统浏览器下载应用
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
                downloadStarted = true;
            }
        });
        // The clients are installed last, after every setting is in place.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        setTitleText(title);
    }

    public void callPhone() {
        // The callback does not inspect its Permission argument; it shows the call dialog whenever
        // telNumber is non-empty.
        PermissionRequesterImpl requesterImpl = new PermissionRequesterImpl(WebViewActivity.this, new PermissionResultListener() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (!TextUtils.isEmpty(telNumber)) {
                    PhoneCallDialog.showCallDialog(WebViewActivity.this, telNumber);
                }
            }
        });
        setPresenter(requesterImpl).request(new String[]{Manifest.permission.CALL_PHONE});
    }

    // ------------------ url 拼接的装饰 --------------- start

    /**
     * 在 url 之后拼接参数 ?key=value or &key=value
     *
     * @param url   目标 url，字符串
     * @param key   待拼接的参数的 key，字符串
     * @param value 待拼接的参数的 value，字符串
     * @return <b>url = url + "?" + key + "=" + value</b>
     */
    private String appendQueryParam(String url, String key, String value) {
        if (CheckUtils.isEmpty(url))
            return url;
        if (url.indexOf("?" + key + "=") == -1 && url.indexOf("&" + key + "=") == -1) {
            if (url.indexOf("?") != -1)
                url += "&" + key + "=" + value;
            else
                url += "?" + key + "=" + value;
        }
        return url;
    }

    /**
     * Appends three params in a fixed order. Because existing keys are skipped, calling it again
     * on its own output changes nothing.
     */
    private String addTrackingParams(String url) {
        if (CheckUtils.isEmpty(url))
            return url;
        if (!appendTrackingParams)
            return url;
        url = appendQueryParam(url, "ljcj_source", "android");
        url = appendQueryParam(url, "ljcj_ln", "ljcj_h5");
        url = appendQueryParam(url, "ljcj_s", "yd_ljcj");
        return url;
    }

    // ------------------ url 拼接的装饰 --------------- end

    /**
     * Set bar title
     *
     * @param title
     */
    protected void setTitleText(String title) {
        // Does nothing when the title view is not bound.
        if (null != _title) {
            _title.setText(title);
        }
    }

    /**
     * 同步cookies
     *
     * @param context
     */
    public void syncCookies(Context context) {
        // All cookies are cleared first, then one device cookie is set for .ralsanex.com. Other
        // cookies from earlier pages are therefore dropped every time this runs, in afterInit and
        // after a qualifying activity result. Exceptions are printed and swallowed.
        try {
            clearCookies(this);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".ralsanex.com", "lailian_app_device=android");
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(19)
    private void fetchShareInfo(WebView view) {
        // evaluateJavascript hands back the JSON form of appShare()'s return value. When the page
        // has no such function, the result is "null" and is skipped. If the function returns a
        // string rather than an object, the JSONObject constructor throws and the exception is
        // caught.
        view.evaluateJavascript("appShare()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String jsonStr) {
                if (TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    // optString returns an empty string for missing keys, so a reply with fewer
                    // keys blanks the earlier values.
                    shareInfo.summary = obj.optString("desc");
                    shareInfo.title = obj.optString("title");
                    shareInfo.linkUrl = obj.optString("link");
                    imageUrl = obj.optString("imgUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
