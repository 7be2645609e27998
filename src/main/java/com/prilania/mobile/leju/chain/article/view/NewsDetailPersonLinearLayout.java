/*
 * Renders at most three related persons as inflated list rows with a cover, title and a summary of
 * up to two lines. Each bindPersons call drops the old rows, and a null or empty list hides the
 * layout.
 */
package com.prilania.mobile.leju.chain.article.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.article.bean.RelatedPersonBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;

import java.util.List;

public class NewsDetailPersonLinearLayout extends LinearLayout{


    private Activity activity;

    public NewsDetailPersonLinearLayout(Context context) {
        super(context);
    }

    public NewsDetailPersonLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailPersonLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新数据
     * 数据绑定
     */
    public void bindPersons(Context cxt, List<RelatedPersonBean> personBeanList){
        // Casting requires an Activity context; Glide.with(activity) then binds each cover load to
        // that Activity's lifecycle.
        activity = (Activity) cxt;
        removeAllViews();
        if (personBeanList != null && personBeanList.size() > 0){
            setVisibility(View.VISIBLE);
            //最多显示三个
            int max = personBeanList.size() > 3 ? 3:personBeanList.size();
            for (int i=0; i<max; i++){
                RelatedPersonBean item = personBeanList.get(i);
                // No parent is given, so the root layout attributes of the row layout are not
                // applied and addView uses this LinearLayout's defaults.
                View itemView = LayoutInflater.from(cxt).inflate(R.layout.layout_item_news_list_item, null);
                ImageView headerImgView = itemView.findViewById(R.id.item_news_list_img);
                TextView title = itemView.findViewById(R.id.item_news_list_title);
                TextView flagLabel = itemView.findViewById(R.id.item_news_list_flag);
                TextView content = itemView.findViewById(R.id.item_news_list_content);
                View line = itemView.findViewById(R.id.item_news_list_line);

                // The flag label of the shared row layout is not used for persons.
                flagLabel.setVisibility(View.GONE);
                content.setSingleLine(false);
                content.setMaxLines(2);
                // The placeholder person cover is set before loading, so an empty cover string
                // leaves it in place.
                headerImgView.setImageResource(R.mipmap.icon_person_default_cover);
                if (!TextUtils.isEmpty(item.cover)){
                    Glide.with(activity).load(item.cover).apply(GlideUtil.getOptions(R.mipmap.icon_person_default_cover)).into(headerImgView);
                }
                title.setText(item.title);
                content.setText(item.summary);
                // The divider is hidden only under the last row shown.
                if (max-1 == i){
                    line.setVisibility(View.GONE);
                }else {
                    line.setVisibility(View.VISIBLE);
                }
                this.addView(itemView);
            }
        }else {
            setVisibility(View.GONE);
        }
    }

}
