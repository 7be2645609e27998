/*
 * ButterKnife binder for WriteArticleActivity: the constructor finds 19 views by id in the given
 * root, casts each one to its field's type and assigns it to the activity's field. Unbind nulls
 * the same 19 fields and can run only once.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralratra.chat.R;
import com.widget.CustomRichEditor;
import com.zhy.view.flowlayout.TagFlowLayout;

public class WriteArticleActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * cleared.
   */
  private WriteArticleActivity target;

  @UiThread
  public WriteArticleActivity_ViewBinding(WriteArticleActivity target, View source) {
    this.target = target;

    // The root is bound as a ScrollView, so that id must be a ScrollView in the layout.
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", ScrollView.class);
    target.add_article_pic = Utils.findRequiredViewAsType(source, R.id.add_article_pic, "field 'add_article_pic'", LinearLayout.class);
    target.article_pic_img = Utils.findRequiredViewAsType(source, R.id.article_pic_img, "field 'article_pic_img'", ImageView.class);
    target.article_pic_modify_img = Utils.findRequiredViewAsType(source, R.id.article_pic_modify_img, "field 'article_pic_modify_img'", TextView.class);
    target.article_title = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'article_title'", EditText.class);
    target.summary_layout = Utils.findRequiredViewAsType(source, R.id.summary_layout, "field 'summary_layout'", LinearLayout.class);
    target.summary_text = Utils.findRequiredViewAsType(source, R.id.summary_text, "field 'summary_text'", EditText.class);
    target.text_count = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'text_count'", TextView.class);
    target.tag_tv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tag_tv'", TextView.class);
    // mEditor must be a CustomRichEditor; a plain view with this id would fail the type check
    // here.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.mEditor, "field 'mEditor'", CustomRichEditor.class);
    target.add_img = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'add_img'", ImageView.class);
    target.add_bold = Utils.findRequiredViewAsType(source, R.id.add_bold, "field 'add_bold'", ImageView.class);
    target.add_import_msg = Utils.findRequiredViewAsType(source, R.id.add_import_msg, "field 'add_import_msg'", ImageView.class);
    target.add_relation_person = Utils.findRequiredViewAsType(source, R.id.add_relation_person, "field 'add_relation_person'", ImageView.class);
    target.add_hot = Utils.findRequiredViewAsType(source, R.id.add_hot, "field 'add_hot'", ImageView.class);
    target.submit_layout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'submit_layout'", LinearLayout.class);
    target.related_person_layout = Utils.findRequiredViewAsType(source, R.id.related_person_layout, "field 'related_person_layout'", LinearLayout.class);
    // related_person_tag_layout and tag_layout are both TagFlowLayout instances from the
    // flowlayout library.
    target.related_person_tag_layout = Utils.findRequiredViewAsType(source, R.id.related_person_tag_layout, "field 'related_person_tag_layout'", TagFlowLayout.class);
    target.tag_layout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tag_layout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_view = null;
    target.add_article_pic = null;
    target.article_pic_img = null;
    target.article_pic_modify_img = null;
    target.article_title = null;
    target.summary_layout = null;
    target.summary_text = null;
    target.text_count = null;
    target.tag_tv = null;
    target.mEditor = null;
    target.add_img = null;
    target.add_bold = null;
    target.add_import_msg = null;
    target.add_relation_person = null;
    target.add_hot = null;
    target.submit_layout = null;
    target.related_person_layout = null;
    target.related_person_tag_layout = null;
    target.tag_layout = null;
  }
}
