/*
 * Pager adapter for the category columns: the Constants.CONSTANT_SORT_CATEGORY array gives the
 * page count, each page's title and the label handed to a new SortChildFragment.
 */
package com.calvatra.capaclient.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvatra.capaclient.fragments.SortChildFragment;
import com.calvatra.capaclient.others.Constants;

/**
 * 分类: one column per Constants.CONSTANT_SORT_CATEGORY label, which is also the page title.
 */
public class SortFragmentAdapter extends FragmentPagerAdapter {

    public SortFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call; FragmentPagerAdapter asks for one only when it
        // holds none for that position yet.
        return SortChildFragment.newInstance(Constants.CONSTANT_SORT_CATEGORY[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Constants.CONSTANT_SORT_CATEGORY[position];
    }

    @Override
    public int getCount() {
        return Constants.CONSTANT_SORT_CATEGORY.length;
    }
}
