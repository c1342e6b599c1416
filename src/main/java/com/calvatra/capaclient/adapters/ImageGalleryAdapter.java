/*
 * Pages through a fixed set of image URLs, one fragment per page, built from the URL, the Content
 * at the same index, the page's one-based number and the total. instantiateItem replaces the
 * fragment the pager would reuse with a fresh one under the same tag. setPrimaryItem records the
 * fragment now in front.
 */
package com.calvatra.capaclient.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.calvatra.capaclient.fragments.ImageFragment;
import com.calvatra.capaclient.models.Content;

import java.util.ArrayList;

public class ImageGalleryAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private ArrayList<Content> contentArrayList;
    private ArrayList<String> arrayList;
    private Fragment currentFragment;
    private String[] urlList = {};
    private int mCount = 0;

    /**
     * The URLs are copied into an array once, which fixes the page count. contentArrayList must
     * hold at least as many entries as there are URLs, because both are read at the same index.
     */
    public ImageGalleryAdapter(FragmentManager fm, ArrayList<String> arrayList, ArrayList<Content> contentArrayList) {
        super(fm);
        this.fm = fm;
        this.contentArrayList = contentArrayList;
        this.arrayList = arrayList;
        urlList = arrayList.toArray(new String[arrayList.size()]);
        mCount = urlList.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Because the count equals the URL count, the modulo leaves position unchanged; page 3 of
        // 5 gets index 2 and the numbers 3 and 5.
        return ImageFragment.newInstance(urlList[position % urlList.length], contentArrayList.get(position % urlList.length), position + 1, mCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        fragment = ImageFragment.newInstance(urlList[position % urlList.length], contentArrayList.get(position % urlList.length), position + 1, mCount);
        ft.add(container.getId(), fragment, fragmentTag);
        ft.attach(fragment);
        ft.commit();
        return fragment;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (ImageFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
