/*
 * Shows a swipeable pager of promotions taken from the fragment arguments, with a row of thin
 * indicator bars beneath it, one bar per page. initViews builds the bars and the adapter, then
 * registers a page-change listener. On each page change the listener moves the highlight from the
 * old bar to the new one, stores the new currentPage and hands the selected promotion's list to
 * the PromotionListener, if one is set. currentPage survives repeated initViews calls on the same
 * instance and becomes the pager's starting page each time.
 */
package com.prilania.mobile.leju.chain.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.data.adapter.TuiguangPagerAdapter;
import com.prilania.mobile.leju.chain.data.bean.DataBean;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;

import java.util.ArrayList;
import java.util.List;

public class DataPromotionFragment extends BaseFragment {
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.indicator_container)
    LinearLayout indicator_container;

    private PromotionListener listener;
    private LinearLayout.LayoutParams indicatorParams;
    /**
     * Bars in page order: index i belongs to pager page i, and onPageSelected relies on that
     * match.
     */
    private List<View> indicators = new ArrayList<>();

    /**
     * New bars start in the inactive colour; only the current page's bar is later switched to the
     * active background.
     */
    private View createIndicatorView() {
        View indicator = new View(context);
        indicator.setBackgroundColor(inactiveColor);
        indicator.setLayoutParams(indicatorParams);
        return indicator;
    }

    private int currentPage;
    private int activeBackground, inactiveColor;

    private ArrayList<DataBean.TuiguangBean> promotions;

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null)
            promotions = bundle.getParcelableArrayList("key");
        // Without a promotion list the method stops here, so no bars, adapter or page listener are
        // set up.
        if (promotions == null)
            return;

        inactiveColor = context.getColor(2131099794);
        activeBackground = 2131230974;
        // Bars are 24 by 3 density-scaled pixels with 2 on each side; at density 3.0 that gives 72
        // by 9 pixels with 6-pixel margins.
        indicatorParams = new LinearLayout.LayoutParams((int) (24 * LejuApplication.density), (int) (3 * LejuApplication.density));
        indicatorParams.leftMargin = (int) (2 * LejuApplication.density);
        indicatorParams.rightMargin = indicatorParams.leftMargin;
        // Clearing both the container and the list first keeps a second initViews call from
        // doubling the bars.
        indicator_container.removeAllViews();
        indicators.clear();
        // One indicator bar per promotion page
        for (int i = 0; i < promotions.size(); i++) {
            View v = createIndicatorView();
            indicators.add(v);
            indicator_container.addView(v);
        }
        // The guard skips the highlight when a saved currentPage points past a shorter promotion
        // list.
        if (currentPage < indicators.size())
            indicators.get(currentPage).setBackgroundResource(activeBackground);
        RequestManager glide = Glide.with(this);
        TuiguangPagerAdapter adapter = new TuiguangPagerAdapter(context, glide);
        adapter.setData(promotions);
        vp.setAdapter(adapter);
        // Passing false jumps straight to the saved page without animation, and the page listener
        // is only added afterwards, so this restore does not reach PromotionListener.
        vp.setCurrentItem(currentPage, false);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reselecting the current page changes nothing and does not notify the listener.
                if (currentPage == i)
                    return;
                if (indicators != null) {
                    indicators.get(currentPage).setBackgroundColor(inactiveColor);
                    indicators.get(i).setBackgroundResource(activeBackground);
                }

                currentPage = i;
                if (listener != null) {
                    // The size check keeps a page index without a matching promotion from reaching
                    // the list lookup.
                    if (promotions == null || promotions.size() <= i)
                        return;
                    listener.onPromotionSelected(promotions.get(i).list);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setListener(PromotionListener listener) {
        this.listener = listener;
    }

    public interface PromotionListener {
        void onPromotionSelected(List<PromotionBean> beans);
    }

    @Override
    protected int getLayoutId() {
        return 2131493018;
    }
}
