/*
 * Shows the outcome screen after an article action, using a ResultBean and a "source" string from
 * the Intent. showResult picks the texts and the bottom button's behaviour from source. "2" shows
 * a fixed save message and a button to the draft list. "1" and "3" show the server's description
 * and explanation texts, and their button either returns to the main screen or, for "1" with
 * net_step other than "1", first checks distribution with the server.
 */
package com.prilania.mobile.leju.chain.article;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.article.api.ArticleApi;
import com.prilania.mobile.leju.chain.article.bean.ResultBean;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.IntentUtils;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.widget.ConfirmView;
import com.fenvenix.http.state.HttpError;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * All of the screen's content is decided once in init through showResult.
 */
public class ArticleResultActivity extends BaseTitleActivity {

    private ResultBean resultBean;
    /**
     * The application context is used to build Intents, run the dip conversion and show toasts,
     * while startActivity and finish are called on the activity itself.
     */
    private Context context;
    /**
     * init replaces this with the Intent extra, which may be null. Since comparisons use
     * "x".equals(source), a null value simply matches no branch.
     */
    public String source = "";
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_article_resultactivity;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @BindView(R.id.result_desc)
    TextView result_desc;
    @BindView(R.id.result_title)
    TextView result_title;
    @BindView(R.id.send_article)
    ConfirmView send_article;
    @BindView(R.id.describe_layout)
    LinearLayout describe_layout;
    @BindView(R.id.explain_title)
    TextView explain_title;
    @BindView(R.id.explain_content)
    TextView explain_content;
    @BindView(R.id.distribute_intruduction_layout)
    LinearLayout distribute_intruduction_layout;

    /**
     * Does nothing when resultBean is null. Source "2" uses fixed texts and ignores the bean's
     * content. Any other source shows the bean's description and explanation. Only "1" and "3"
     * attach a click action to the bottom button, so other values leave it without one.
     */
    public void showResult() {
        if (resultBean != null) {
            if("2".equals(source)){
                result_desc.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the view's space, and the fixed 40dp height keeps the spacing
                // steady. At a density of 3 that is 120 pixels.
                int height = UIUtil.dip2px(context, 40);
                result_desc.setHeight(height);
                describe_layout.setVisibility(View.GONE);
                send_article.setText("关闭");
                result_title.setText("保存成功");
                send_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ArticleDraftListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }else {
                if (TextUtils.isEmpty(resultBean.desc)) {
                    result_desc.setVisibility(View.GONE);
                } else {
                    result_desc.setVisibility(View.VISIBLE);
                    result_desc.setText(resultBean.desc);
                }

                // The explanation block is hidden only when both the title and the content are
                // empty. If just one is present, the block stays visible and only the empty child
                // is hidden.
                if (TextUtils.isEmpty(resultBean.explain_title) && TextUtils.isEmpty(resultBean.explain_content)) {
                    describe_layout.setVisibility(View.GONE);
                } else {
                    describe_layout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(resultBean.explain_title)) {
                        explain_title.setVisibility(View.GONE);
                    } else {
                        explain_title.setVisibility(View.VISIBLE);
                        explain_title.setText(resultBean.explain_title);
                    }
                    if (TextUtils.isEmpty(resultBean.explain_content)) {
                        explain_content.setVisibility(View.GONE);
                    } else {
                        explain_content.setVisibility(View.VISIBLE);
                        explain_content.setText(resultBean.explain_content);
                    }
                }
                // The introduction row shown for source "1" opens a fixed URL through IntentUtils
                // when tapped.
                if("1".equals(source)){
                    distribute_intruduction_layout.setVisibility(View.VISIBLE);
                    distribute_intruduction_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.uriRedirectOperate(context,"https://articles.example/v2/intructionapi/sync");
                        }
                    });
                    // A net_step of exactly "1" turns the button into a return to the main screen.
                    // Any other value, null included, turns it into the distribute action.
                    if("1".equals(resultBean.net_step)){
                        send_article.setText("返回首页");
                        send_article.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, MainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing
                                // MainActivity in the task, so the user lands on it with a trimmed
                                // back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else{
                        send_article.setText("去分发");
                        send_article.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The server check must succeed before the distribution screen
                                // opens with "articleid". On failure the server's message is shown
                                // as a toast, unless the activity is already finishing.
                                ApiClient.execute(ApiClient.createApi(ArticleApi.class).checkAddDistribute(resultBean.id), data -> {
                                    Intent intent = new Intent(context, ArticleDistributeGroupActivity.class);
                                    intent.putExtra("articleid", resultBean.id);
                                    startActivity(intent);
                                    finish();
                                }, new HttpError() {
                                    @Override
                                    public void onError(int code, String error) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        ToastUtils.getInstance().showToast(context, error);
                                    }
                                });
                            }
                        });
                    }
                }else if("3".equals(source)){
                    send_article.setText("返回首页");
                    send_article.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            }
        }
    }

    /**
     * Both extras have to be read before showResult runs, because it reads resultBean and source
     * directly.
     */
    @Override
    protected void init() {
        context = getApplicationContext();
        resultBean = (ResultBean) getIntent().getSerializableExtra("resultbean");
        source = getIntent().getStringExtra("source");
        showResult();
    }
}
