/*
 * Tests that the preview screen, given a WriteArticleDetailBean in the "detailBean" extra, renders
 * the body as HTML in its web view and shows the tag labels. With four related persons it shows
 * only three rows plus the 更多 control, and it fills the company line once that arrives.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.bean.WriteArticleDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview: the body in the article template, tags, persons (three, then 更多), the company.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePreviewTest extends ArticleScreens {

    @Test
    public void thePreviewShowsTheArticleAsItWillRead() throws Exception {
        WriteArticleDetailBean bean = new WriteArticleDetailBean();
        bean.title = "示例科技智能仓储系统落地华东物流枢纽";
        bean.content = "<p>系统上线</p><img src=\"a.png\">";
        // Tags travel as a JSON string inside the bean, not as objects.
        bean.tags = "[{\"tag\":\"物流\",\"tag_id\":\"6\",\"state\":0}]";
        bean.person_data = new ArrayList<>();
        // Four persons, one more than the three shown, so the 更多 control must appear.
        for (String name : new String[]{"张明", "李华", "王芳", "赵强"}) {
            RelatedPersonBean person = new RelatedPersonBean();
            person.title = name;
            bean.person_data.add(person);
        }
        ArticlePriviewDetailActivity preview = Robolectric.buildActivity(ArticlePriviewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticlePriviewDetailActivity.class).putExtra("detailBean", bean)).setup().get();

        String html = shadowOf((WebView) preview.findViewById(R.id.news_content_webview)).getLastLoadDataWithBaseURL().data;
        // The body is wrapped in a div with id "content", and each img gets a style attribute
        // capping its width at 100% ahead of its src.
        assertTrue(html.contains("<div id=\"content\"><p>系统上线</p><img style=\"display:        ;max-width:100%;\" src=\"a.png\"></div>"));
        assertTrue(find(preview.findViewById(R.id.LabelsView), "物流") != null);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.news_person_more).getVisibility());
        assertEquals(3, ((android.view.ViewGroup) preview.findViewById(R.id.news_person_content)).getChildCount());
        TextView company = preview.findViewById(R.id.article_show_time);
        // The company line fills in later than the rest, so the test waits for text that starts
        // with the company name and a space.
        assertTrue(AppServers.waitFor(() -> company.getText().toString().startsWith("示例科技有限公司 ")));
    }
}
