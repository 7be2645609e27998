/*
 * Displays a web page in a WebView at the address formed by the baseUrl field plus a path chosen
 * by the int extra "key". init calls loadContent, which sets a single-column layout and disables
 * zoom before loading anything. The two listed key values load the agreement path or the privacy
 * path; any other value loads nothing. The title text is empty.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;

/** 用户服务协议和隐私政策 */
public class UserProtocolActivity extends BaseTitleActivity {

    /**
     * Must end with a slash, because each case appends a path that starts without one.
     */
    String baseUrl = "https://api.example/v2/";

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_agreement_layout;
    }

    protected void loadContent() {
        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();// 设置webview的一些属性 //自适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不显示webview缩放按钮
        settings.setSupportZoom(false);
        // If the intent has no "key" extra, R.id.agree is used as the value.
        int intExtra = getIntent().getIntExtra("key", R.id.agree);
        // There is no default branch, so a key matching neither case leaves the WebView blank.
        switch (intExtra) {
            case 2131296741://agree
                String msgItemUrl = baseUrl + "intructionapi/agreement";
                webView.loadUrl(msgItemUrl);
                break;
            case 2131296742://privacy
                String teamUrl = baseUrl + "intructionapi/privacy";
                webView.loadUrl(teamUrl);
                break;
        }
    }

    @Override
    protected void init() {
        loadContent();
    }
}
