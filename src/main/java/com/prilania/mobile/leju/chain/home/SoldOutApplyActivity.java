/*
 * Collects a removal reason for each chosen article before sending one removal request. The
 * launching screen passes the articles under "key" and the reason choices under "key1". Each row's
 * option opens SoldOutReasonActivity with the row position as request code, and onActivityResult
 * writes the returned choice into that article's remark. submit() refuses to send while any remark
 * is empty; otherwise it posts all articles as JSON, broadcasts "intent_sold_out", opens one of
 * two result screens and returns RESULT_OK.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvenix.http.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.prilania.mobile.leju.chain.home.api.ArticleApi;
import com.prilania.mobile.leju.chain.home.bean.ItemArticleBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.google.gson.Gson;
import com.widget.AutoColumnsGridView;
import com.widget.ConfirmView;
import com.fenvenix.http.ViewControlUtil;

import java.util.ArrayList;
import java.util.List;

public class SoldOutApplyActivity extends BaseTitleActivity {

    private LayoutListAdapter<ItemArticleBean> adapter;
    private ArrayList<ItemArticleBean> items;
    private RequestManager imageLoader;

    @BindView(R.id.list_view)
    ListView list_view;

    private ArrayList<String> reasons;
    /**
     * Time of the last tap on any row's option; all rows share it to throttle opening the reason
     * screen.
     */
    private long lastClickTime;

    /**
     * Created on the first tap and reused; only its "key" extra is set again before each launch.
     */
    private Intent reasonIntent;
    private int spacing = 16;

    @Override
    protected void init() {
        spacing = (int) getResources().getDimension(R.dimen.spacing);

        Intent intent = getIntent();
        // Without an intent or articles the screen stays empty, with no adapter and no submit bar.
        if (intent == null) return;
        items = intent.getParcelableArrayListExtra("key");
        if (items == null || items.size() == 0) return;
        reasons = intent.getStringArrayListExtra("key1");

        imageLoader = Glide.with(this);

        list_view.setAdapter(adapter = new LayoutListAdapter<ItemArticleBean>(this, items,
                R.layout.item_select_article) {
            @Override
            public void bindView(ItemArticleBean bean, int position) {
                ((TextView) findView(R.id.number)).setText("文章" + (position + 1));
                ((TextView) findView(R.id.title)).setText(bean.title);

                ImageView thumb = (ImageView) findView(R.id.pic);
                imageLoader.load(bean.thumb).apply(GlideUtil.getOptions(2131230854)).into(thumb);
                TextView where = (TextView) findView(R.id.type);
                // An empty remark means no reason has been picked yet, so a prompt in the lighter
                // color stands in its place.
                if (TextUtils.isEmpty(bean.remark)) {
                    where.setText("请选择下架理由，必填");
                    where.setTextColor(context.getColor(R.color.colorLight2));
                } else {
                    where.setText(bean.remark);
                    where.setTextColor(context.getColor(R.color.text_info));
                }
                findView(R.id.option).setOnClickListener(v -> {
                    long curTime = System.currentTimeMillis();
                    // A tap counts only if more than 2000 ms passed since the previous tap, and
                    // every tap resets lastClickTime. Taps at 0, 1500 and 3000 ms therefore open
                    // the screen once, because each ignored tap restarts the window.
                    if (curTime - lastClickTime > 2000) {
                        if (reasonIntent == null) {
                            reasonIntent = new Intent(SoldOutApplyActivity.this, SoldOutReasonActivity.class);
                        }
                        reasonIntent.putExtra("key", reasons);
                        // The row position doubles as the request code, which onActivityResult
                        // uses as the index into items.
                        startActivityForResult(reasonIntent, position);
                    }
                    lastClickTime = curTime;
                });
            }
        });

        FrameLayout submitView = new FrameLayout(this);
        submitView.setPadding(spacing, spacing, spacing, spacing);
        ConfirmView submit = new ConfirmView(this);
        submit.setText("下一步");
        submit.setOnClickListener(v -> {
            submit();
        });
        submitView.addView(submit);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentContainer.addView(submitView, params);

        // After the first layout the list gets a bottom margin equal to the submit bar's height,
        // so its last rows are not hidden behind the bar; the listener removes itself so this runs
        // once.
        submitView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) list_view.
                        getLayoutParams();
                params.bottomMargin = submitView.getHeight();
                submitView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode && data != null) {
            int index = requestCode;
            List<AutoColumnsGridView.Bean> selects = (ArrayList) data.getSerializableExtra("key");
            String other = data.getStringExtra("key1");

            // Builds the remark as the chosen labels in brackets followed by the extra text, e.g.
            // labels "A" and "B" with extra "x" give "[A,B]x"; deleteCharAt drops the trailing
            // comma.
            StringBuilder builder = new StringBuilder("[");
            for (AutoColumnsGridView.Bean bean : selects) {
                builder.append(bean.text).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append("]").append(other);
            items.get(index).remark = builder.toString();
            // Rebinding shows the new remark in place of the prompt, and a non-empty remark lets
            // submit() pass this row.
            adapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        //检测是否有文章没有填写
        for (int i = 0; i < items.size(); i++) {
            ItemArticleBean bean = items.get(i);

            // Stops at the first article without a remark and names it by its 1-based number and
            // its title cut to 20 characters plus "...".
            if (TextUtils.isEmpty(bean.remark)) {
                String title;
                if (bean.title.length() > 20) {
                    title = bean.title.substring(0, 20) + "...";
                } else {
                    title = bean.title;
                }
                Toast.makeText(SoldOutApplyActivity.this, "文章" + (i + 1) + ": " +
                        title + "  下架理由不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ArticleApi service = ApiClient.createApi(ArticleApi.class);
        // The whole list, remarks included, goes to the server as one Gson JSON argument, and the
        // dialog view passed last is shown while the request runs.
        ApiClient.execute(service.addDownArticle(new Gson().toJson(items)), bean -> {
            sendBroadcast(new Intent("intent_sold_out"));
            // If any article has no platform names, the generic result screen with a fixed message
            // opens. SoldOutResultActivity opens only when every article lists at least one
            // platform.
            for (int i = 0; i < items.size(); i++) {
                List<String> name = items.get(i).platform_name;
                if (name == null || name.size() == 0) {
                    ResultActivity.start(SoldOutApplyActivity.this,
                            "您的文章已从公司主页下架");
                    // RESULT_OK makes SoldOutListActivity clear its selection and reload.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
            }
            startActivity(new Intent(SoldOutApplyActivity.this, SoldOutResultActivity.class));
            setResult(RESULT_OK);
            finish();
        }, (code, string) -> {
            // On failure only the server message is shown, and the screen stays open for another
            // try.
            Toast.makeText(SoldOutApplyActivity.this, string, Toast.LENGTH_SHORT).show();
        }, ViewControlUtil.createDialogView(SoldOutApplyActivity.this, "正在加载"));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.a_sold_out_apply;
    }

    @Override
    protected String getTitleText() {
        return "申请下架";
    }
}
