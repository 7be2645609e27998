/*
 * Drives WriteArticleActivity against the servers from the base class in three cases: new
 * articles, articles loaded by id for editing, and pages imported by link. A new article opens
 * with an import dialog, which newArticle declines. edit passes articleid with source 2 and waits
 * for the title to arrive. Answers from other screens are fed back through receiveResult on the
 * activity's shadow, after install has registered apps that accept the gallery, camera and crop
 * intents. Editor scripts are captured by swapping in a CustomRichEditor whose exec only stores
 * them.
 */
package com.prilania.mobile.leju.chain.article;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.article.bean.TagBean;
import com.prilania.mobile.leju.chain.article.bean.WriteArticleDetailBean;
import com.widget.CustomRichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing an article: edit and import, cover, body images, bold, summary, tags and persons,
 * preview, draft and publish, leaving; and the checks made before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteArticleTest extends ArticleScreens {

    /**
     * After setup(), a new article's import dialog is already showing, which newArticle and the
     * import tests rely on.
     */
    private static WriteArticleActivity open(Intent intent) {
        return Robolectric.buildActivity(WriteArticleActivity.class, intent).setup().get();
    }

    /** Opened from Home's write button; the import offer is declined. */
    private static WriteArticleActivity newArticle() {
        WriteArticleActivity write = open(new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class));
        // The latest dialog's cancel view declines the import, so the form starts empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv).performClick();
        return write;
    }

    private static WriteArticleActivity edit(String id) throws Exception {
        WriteArticleActivity write = open(new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class)
                .putExtra("articleid", id).putExtra("source", "2"));
        // The title filling in marks the article's data as loaded from the server.
        assertTrue(AppServers.waitFor(() -> write.article_title.length() > 0));
        return write;
    }

    /** The editor's page can't run here: its scripts are recorded instead. */
    private static List<String> recordScripts(WriteArticleActivity write) {
        List<String> scripts = new ArrayList<>();
        // Replaces the activity's editor field, so only calls made after this point are recorded.
        // The replacement is never added to the layout, and exec keeps each script string instead
        // of running it.
        write.mEditor = new CustomRichEditor(write) {
            @Override
            protected void exec(String trigger) {
                scripts.add(trigger);
            }
        };
        return scripts;
    }

    private static File image(int width, int height) throws Exception {
        // Each call makes a new file in the app's cache directory.
        File file = File.createTempFile("img", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap of the given size, written as PNG; the quality argument has
            // no effect on PNG.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void pick(WriteArticleActivity write, int viewId, int item) {
        // Storage and camera permissions are granted first, so the activity finds them held when
        // the view is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        write.findViewById(viewId).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Items are tapped by position. In these tests, 0 leads to the camera and 1 leads to the
        // album or the image grid.
        items.performItemClick(items.getChildAt(item), item, item);
    }

    /** An app on the device that answers the action (for images, where the action takes one in). */
    private static void install(String action, String name) {
        // Each name gets its own component, added only if the package manager lacks it, so one
        // test can install several apps.
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType only throws for a malformed type, so the exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void anArticleOpenedForEditingFillsTheForm() throws Exception {
        WriteArticleActivity write = edit("3006");
        assertEquals("示例科技发布企业数字化转型白皮书", write.article_title.getText().toString());
        assertEquals("白皮书梳理了三百家企业的转型路径", write.summary_text.getText().toString());
        assertEquals(View.VISIBLE, write.article_pic_img.getVisibility());
        assertEquals(2, write.tag_layout.getChildCount());
        assertEquals(1, write.related_person_tag_layout.getChildCount());
        // getHtml reads back the body the activity put into the editor from the loaded article.
        assertTrue(write.mEditor.getHtml().contains("三百家企业的转型路径"));
    }

    @Test
    public void anImportFillsTheFormFromThePage() throws Exception {
        WriteArticleActivity write = open(new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputUrlTv)).setText(servers.backend.baseUrl() + "files/import_article.html");
        // Confirming with a page the backend serves makes the import fill the title, summary,
        // tags, persons and body from that page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        assertTrue(AppServers.waitFor(() -> write.article_title.length() > 0));
        assertEquals("示例科技智能仓储系统落地华东物流枢纽", write.article_title.getText().toString());
        assertEquals("系统上线后，枢纽的日均分拣量提升四成。", write.summary_text.getText().toString());
        assertEquals(3, write.tag_layout.getChildCount());
        assertEquals("张明", ((TextView) write.related_person_tag_layout.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
        assertTrue(write.mEditor.getHtml().contains("日均分拣量提升四成"));
    }

    @Test
    public void anImportTheServerRefusesShowsItsMessage() throws Exception {
        WriteArticleActivity write = open(new Intent(RuntimeEnvironment.getApplication(), WriteArticleActivity.class));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputUrlTv)).setText("not a link");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        // The server's refusal of a text that is not a link is shown as a toast, and the form
        // stays empty.
        assertTrue(AppServers.waitFor(() -> "请输入正确的文章链接".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, write.article_title.length());
    }

    @Test
    public void aCoverFromTheAlbumIsCroppedThreeToTwoAndUploaded() throws Exception {
        install(Intent.ACTION_PICK, "gallery");
        install("com.android.camera.action.CROP", "cropper");
        WriteArticleActivity write = newArticle();
        pick(write, R.id.add_article_pic, 1);
        // The album item starts ACTION_PICK for a result. The picked file's URI comes back as the
        // result's data.
        ShadowActivity.IntentForResult gallery = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.fromFile(image(600, 600));
        shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked URI is passed on to the cropper, together with a 3:2 aspect and an
        // EXTRA_OUTPUT path for the cropped file.
        ShadowActivity.IntentForResult crop = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(2, crop.intent.getIntExtra("aspectY", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // renameTo places a 300 by 200 picture, three to two, at the output path, where a cropper
        // writes its result.
        image(300, 200).renameTo(new File(out.getPath()));
        // The answer holds nothing, so the cover has to be read from the output path.
        shadowOf(write).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Shown once the upload answers with the cover's address.
        assertTrue(AppServers.waitFor(() -> write.article_pic_modify_img.getVisibility() == View.VISIBLE));
    }

    @Test
    public void aCropperThatAnswersWithoutAnIntentStillSetsTheCover() throws Exception {
        install(Intent.ACTION_PICK, "gallery");
        install("com.android.camera.action.CROP", "cropper");
        WriteArticleActivity write = newArticle();
        pick(write, R.id.add_article_pic, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(write).getNextStartedActivityForResult();
        shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(600, 600))));
        ShadowActivity.IntentForResult crop = shadowOf(write).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(300, 200).renameTo(new File(out.getPath()));
        // The cropper wrote to EXTRA_OUTPUT and, as many do, answers with no Intent.
        shadowOf(write).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The cover still shows after a null result intent, because the activity reads the crop
        // from EXTRA_OUTPUT.
        assertTrue(AppServers.waitFor(() -> write.article_pic_modify_img.getVisibility() == View.VISIBLE));
    }

    /** FileProvider keeps each authority's folders for the process; each test has folders of its own. */
    private static void forgetFileProviderRoots() throws Exception {
        // FileProvider's private static sCache map is read by reflection. Clearing it drops the
        // roots read for earlier tests' directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCropper() throws Exception {
        // The cache is cleared both before and after, so roots from other tests neither leak into
        // this one nor out of it.
        forgetFileProviderRoots();
        install(MediaStore.ACTION_IMAGE_CAPTURE, "camera");
        install("com.android.camera.action.CROP", "cropper");
        WriteArticleActivity write = newArticle();
        pick(write, R.id.article_pic_img, 0);
        ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI under the app's FileProvider authority, not a file
        // URI.
        assertEquals("com.prilania.mobile.leju.chain.fileprovider", photo.getAuthority());
        shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After RESULT_OK with no data, the cropper is started on the same URI the camera was told
        // to write to.
        assertEquals(photo, shadowOf(write).getNextStartedActivityForResult().intent.getData());
        forgetFileProviderRoots();
    }

    @Test
    public void aBodyImageIsCompressedUploadedAndInserted() throws Exception {
        WriteArticleActivity write = newArticle();
        // Recording starts before the tap, so the insert script sent after the upload is captured.
        List<String> scripts = recordScripts(write);
        pick(write, R.id.add_img, 1);
        ShadowActivity.IntentForResult grid = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = image(2000, 1000).getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The grid answers with result code 1004, not RESULT_OK, and carries a 2000 by 1000 image
        // under extra_result_items.
        shadowOf(write).receiveResult(grid.intent, 1004, new Intent().putExtra("extra_result_items", items));
        // The image counts as inserted once a recorded script calls RE.insertImage with an address
        // under the backend's files/ path.
        assertTrue(AppServers.waitFor(() -> scripts.stream().anyMatch(s -> s.contains("RE.insertImage('" + servers.backend.baseUrl() + "files/"))));
    }

    @Test
    public void boldTurnsTheEditorsBoldOn() {
        WriteArticleActivity write = newArticle();
        List<String> scripts = recordScripts(write);
        write.findViewById(R.id.add_bold).performClick();
        // The bold call is the first script recorded after the swap, sent as a javascript: URL.
        assertEquals("javascript:RE.setBold();", scripts.get(0));
    }

    @Test
    public void theSummaryOpensAndCountsItsCharacters() {
        WriteArticleActivity write = newArticle();
        // The summary panel starts hidden and the import-message button shows it. The counter
        // follows the text, so six characters give 6.
        assertEquals(View.GONE, write.summary_layout.getVisibility());
        write.findViewById(R.id.add_import_msg).performClick();
        assertEquals(View.VISIBLE, write.summary_layout.getVisibility());
        write.summary_text.getText().append("摘要共六个字");
        assertEquals("6", write.text_count.getText().toString());
    }

    @Test
    public void theTagsAndPersonsPickedComeBackAsChips() {
        WriteArticleActivity write = newArticle();
        write.findViewById(R.id.tag_tv).performClick();
        Intent tagPicker = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticleTagAddActivity.class.getName(), tagPicker.getComponent().getClassName());
        TagBean tag = new TagBean();
        tag.tag = "云计算";
        tag.tag_id = "10";
        ArrayList<TagBean> tags = new ArrayList<>();
        tags.add(tag);
        // Each tag returned under tag_list with RESULT_OK becomes a chip whose tag_text shows its
        // name.
        shadowOf(write).receiveResult(tagPicker, Activity.RESULT_OK, new Intent().putExtra("tag_list", tags));
        assertEquals("云计算", ((TextView) write.tag_layout.getChildAt(0).findViewById(R.id.tag_text)).getText().toString());

        write.findViewById(R.id.add_relation_person).performClick();
        Intent personPicker = shadowOf(write).getNextStartedActivity();
        assertEquals(RelatedPersonActivity.class.getName(), personPicker.getComponent().getClassName());
        RelatedPersonBean person = new RelatedPersonBean();
        person.news_id = "5004";
        person.title = "赵强";
        ArrayList<RelatedPersonBean> persons = new ArrayList<>();
        persons.add(person);
        // The person list comes back under personSelectedList, and the related-person row becomes
        // visible with one chip per person.
        shadowOf(write).receiveResult(personPicker, Activity.RESULT_OK, new Intent().putExtra("personSelectedList", persons));
        assertEquals(View.VISIBLE, write.related_person_layout.getVisibility());
        assertEquals("赵强", ((TextView) write.related_person_tag_layout.getChildAt(0).findViewById(R.id.person_name)).getText().toString());

        // Closing the only tag chip leaves no tags, and the tag row is hidden.
        write.tag_layout.getChildAt(0).findViewById(R.id.tag_close).performClick();
        assertEquals(View.GONE, write.tag_layout.getVisibility());
    }

    @Test
    public void thePreviewGetsTheFormAsItStands() throws Exception {
        WriteArticleActivity write = edit("3006");
        // The preview receives a WriteArticleDetailBean built from the form: the tags as a JSON
        // string and the persons as a list.
        write.previewText.performClick();
        Intent preview = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticlePriviewDetailActivity.class.getName(), preview.getComponent().getClassName());
        WriteArticleDetailBean bean = (WriteArticleDetailBean) preview.getSerializableExtra("detailBean");
        assertEquals("示例科技发布企业数字化转型白皮书", bean.title);
        assertTrue(bean.tags.contains("\"tag\":\"白皮书\""));
        assertEquals("5001", bean.person_data.get(0).news_id);
    }

    @Test
    public void saveDraftKeepsANewArticleWithoutCoverAsADraft() throws Exception {
        WriteArticleActivity write = newArticle();
        write.article_title.setText("示例科技年度社会责任报告");
        write.mEditor.setHtml("<p>报告正文</p>");
        // A new article without a cover is still saved as a draft, and the activity finishes once
        // the server has answered.
        write.draftText.performClick();
        assertTrue(AppServers.waitFor(write::isFinishing));
        // article() finds the saved entry by its title in the backend data, where the draft is
        // stored with status 10.
        assertEquals("10", article("示例科技年度社会责任报告").get("status").getAsString());
        Intent result = shadowOf(write).getNextStartedActivity();
        assertEquals(ArticleResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets source 2 after a draft is saved, and source 1 after publishing.
        assertEquals("2", result.getStringExtra("source"));
    }

    @Test
    public void publishSendsTheEditedDraftForReview() throws Exception {
        // Publishing draft 3008 keeps its id instead of adding a new entry, and sets its status to
        // 0.
        WriteArticleActivity write = edit("3008");
        write.submit_layout.performClick();
        assertTrue(AppServers.waitFor(write::isFinishing));
        JsonObject article = article("示例科技新一代智能仓储方案草稿");
        assertEquals("3008", article.get("id").getAsString());
        assertEquals("0", article.get("status").getAsString());
        assertEquals("1", shadowOf(write).getNextStartedActivity().getStringExtra("source"));
    }

    @Test
    public void aFiveCharacterTitleIsRefusedAndNothingIsSent() throws Exception {
        WriteArticleActivity write = edit("3008");
        write.article_title.setText("五个字标题");
        // A deep copy of the articles is taken before the tap, to compare with the data after the
        // wait.
        JsonArray before = servers.backend.db.getAsJsonArray("articles").deepCopy();
        write.submit_layout.performClick();
        // The toast is checked with no wait, so the length check happens at once on the tap. A
        // five-character title falls under the eight-character minimum.
        assertEquals("标题不能小于8个字！", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so the call only lets time pass, giving any request that was
        // sent time to reach the backend before the comparison.
        AppServers.waitFor(() -> false);
        assertFalse(write.isFinishing());
        assertEquals(before, servers.backend.db.getAsJsonArray("articles"));
    }

    @Test
    public void publishWithoutACoverAsksForOne() {
        WriteArticleActivity write = newArticle();
        write.article_title.setText("示例科技年度社会责任报告");
        write.mEditor.setHtml("<p>报告正文</p>");
        // Title and body are set but there is no cover, so publish stops at a toast and the
        // activity stays open.
        write.submit_layout.performClick();
        assertEquals("请添加封面", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }

    @Test
    public void leavingAsksFirst() {
        WriteArticleActivity write = newArticle();
        // The back view asks in a dialog: the negative button keeps the screen open and the
        // positive button finishes it.
        write.findViewById(R.id.back_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_negative).performClick();
        assertFalse(write.isFinishing());
        write.findViewById(R.id.back_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        assertTrue(write.isFinishing());
    }
}
