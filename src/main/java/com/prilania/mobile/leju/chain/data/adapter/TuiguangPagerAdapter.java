/*
 * Shows promotion images as ViewPager pages, one ImageView per item, loaded through Glide with a
 * fallback picture. setData replaces the list in place. getItemPosition reports POSITION_NONE
 * while the list is empty, so the pager drops its existing pages between the clear and the refill.
 */
package com.prilania.mobile.leju.chain.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TuiguangPagerAdapter extends PagerAdapter {
    private Context context;
    private RequestManager glide;
    /**
     * Null until the first setData call; getCount treats that as zero pages.
     */
    private List<DataBean.TuiguangBean> images;

    public TuiguangPagerAdapter(Context context, RequestManager glide) {
        this.context = context;
        this.glide = glide;
    }

    public void setData(List<DataBean.TuiguangBean> images) {
        if (this.images == null) {

            this.images = new ArrayList<>();
        } else {
            this.images.clear();
        }
        // This first notify runs while the list is empty, so every current page is reported as
        // gone and removed. The second notify, after the refill, builds the new pages.
        notifyDataSetChanged();
        // The argument must not be null, or addAll throws.
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (images != null) {
            if (images.size() == 0) {
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView rootView = new ImageView(context);
        // The ImageView added here is also returned as the page key, and isViewFromObject matches
        // it by identity.
        container.addView(rootView);
        glide.load(images.get(position).image_url).apply(GlideUtil.getOptions(R.mipmap.ic_ad_bg)).into(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
