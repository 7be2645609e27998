/*
 * Opens the news detail activity for did 5001 and waits until its WebView has been given HTML
 * through loadDataWithBaseURL, which Robolectric's shadow records. The first test reads that HTML
 * and the tag and company views. It then calls onPageFinished by hand, so the activity fetches the
 * images and hands each one to the page's img_replace_by_id script. The second test calls the web
 * view client's URL hook and the JavaScript interface named imagelistener, as the page would, and
 * checks which activity each one starts.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news item of the home feed: the body with its images fetched in, tags, companies, links.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends ArticleScreens {

    /**
     * Returns only once the body HTML is loaded, so every test can read it straight away.
     */
    private static NewsDetailActivity open() throws Exception {
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("article_did", "5001")).setup().get();
        WebView body = news.findViewById(R.id.news_content_webview);
        assertTrue(AppServers.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null));
        return news;
    }

    @Test
    public void theNewsShowsItsBodyWithItsImagesTagsAndCompanies() throws Exception {
        NewsDetailActivity news = open();
        WebView body = news.findViewById(R.id.news_content_webview);
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("打通仓储、物流与办公数据"));
        // The first body image carries the id news_img0, which is the handle the replacement
        // script uses below.
        assertTrue(html.contains("id=\"news_img0\""));
        assertTrue(find(news.findViewById(R.id.mLabelsView), "云计算") != null);
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_company_layout).getVisibility());
        assertTrue(find(news.findViewById(R.id.news_company_content), "示例科技有限公司") != null);

        // Once the page is up, each image is fetched and put in place by the template's script.
        shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
        // The fetched image is passed as a data URI, so the script starts with the call for image
        // 0 and the data:image/gif;base64 prefix. String.valueOf turns a null last script into the
        // text "null" until a script arrives.
        assertTrue(AppServers.waitFor(() -> String.valueOf(shadowOf(body).getLastEvaluatedJavascript()).startsWith("img_replace_by_id('news_img0', 'data:image/gif;base64,")));
    }

    @Test
    public void aLinkOpensTheBrowserAndAnImageThePreview() throws Exception {
        NewsDetailActivity news = open();
        WebView body = news.findViewById(R.id.news_content_webview);
        // Calls the URL hook as the WebView would for a tapped link. The activity answers by
        // starting its own WebViewActivity with the link in the url extra.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://news.example/more");
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://news.example/more", link.getStringExtra("url"));

        Object images = shadowOf(body).getJavascriptInterface("imagelistener");
        // onImageClick is reached by reflection on the object's runtime class. setAccessible
        // covers a class or method that is not public.
        Method click = images.getClass().getMethod("onImageClick", int.class);
        click.setAccessible(true);
        // The preview must open at the tapped position. It is read with -1 as the default, so a
        // missing extra fails the check.
        click.invoke(images, 0);
        Intent preview = shadowOf(news).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("selected_image_position", -1));
    }
}
