/*
 * Connects the group activity's four views, the body, the count label, the submit button and the
 * list, to its fields by view id, and clears them again in unbind.
 */
package com.prilania.mobile.leju.chain.article;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilania.mobile.leju.chain.R;

public class ArticleDistributeGroupActivity_ViewBinding implements Unbinder {
    private ArticleDistributeGroupActivity target;

    @UiThread
    public ArticleDistributeGroupActivity_ViewBinding(ArticleDistributeGroupActivity target, View source) {
        this.target = target;

        target.body = Utils.findRequiredView(source, R.id.body, "field 'body'");
        target.distribute_article_count = Utils.findRequiredViewAsType(source, R.id.distribute_article_count, "field 'distribute_article_count'", TextView.class);
        target.distribute_article = Utils.findRequiredView(source, R.id.distribute_article, "field 'distribute_article'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticleDistributeGroupActivity target = this.target;
        // unbind works once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.body = null;
        target.distribute_article_count = null;
        target.distribute_article = null;
        target.listView = null;
    }
}
