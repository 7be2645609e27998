/*
 * Supplies pages to a view pager from a list of fragments, and each page's tab title comes from
 * its fragment's getTitleText. A null or empty list is replaced by an empty list, so the count is
 * 0 instead of failing.
 */
package com.prilania.mobile.leju.chain.data.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.lib.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {
    private List<? extends BaseFragment> items;

    public PageFragmentAdapter(Context context, List<? extends BaseFragment> items, FragmentManager fm) {
        super(fm);
        if (CheckUtils.isCollectionNotEmpty(items)) {
            // The given list is kept by reference, so later changes to it show up in the paging.
            this.items = items;

        } else {
            this.items = new ArrayList<>();

        }
    }

    @Override
    public Fragment getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitleText();
    }

}
