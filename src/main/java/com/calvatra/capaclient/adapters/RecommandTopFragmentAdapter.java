/*
 * Feeds a pager of top articles, one fragment per article, each built from the article and the
 * full-size URL of its title image. setTopList keeps the article list and a URL array of equal
 * length, and changeData refreshes both before notifying the pager. instantiateItem builds a fresh
 * fragment for the page on each call instead of keeping the one the pager stored.
 */
package com.calvatra.capaclient.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.fragments.RecommandTopFragment;
import com.calvatra.capaclient.models.Article;

import java.util.ArrayList;

public class RecommandTopFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private Context mContext;
    private ArrayList<Article> articleArrayList;
    private String[] urlList = {};
    private int mCount = 0;
    private ACache aCache;

    public RecommandTopFragmentAdapter(Context mContext, FragmentManager fm, ArrayList<Article> articleArrayList) {
        super(fm);
        this.fm = fm;
        this.mContext = mContext;
        aCache = ACache.get(mContext);
        setTopList(articleArrayList);
    }

    /**
     * A null list leaves an empty article list, an empty URL array and a count of 0. Otherwise
     * each article adds one URL in list order, so urlList and the article list index in step; for
     * example, 4 articles give 4 URLs and 4 pages.
     */
    public void setTopList(ArrayList<Article> articleArrayList) {
        if (articleArrayList != null) {
            this.articleArrayList = articleArrayList;
        } else {
            this.articleArrayList = new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        if (articleArrayList != null) {
            for (Article article : articleArrayList) {
                String imgurl = "http://app.photo-service.example:3000/image/o/" + article.getTitleimg();
                arrayList.add(imgurl);
            }
            urlList = arrayList.toArray(new String[arrayList.size()]);
            mCount = urlList.length;
        } else {
            urlList = new String[0];
            mCount = 0;
        }
    }

    public void changeData(ArrayList<Article> articleArrayList) {
        setTopList(articleArrayList);
        // FragmentPagerAdapter keeps its fragments, so getItemPosition has every page made again,
        // and instantiateItem below is what makes the new articles appear on existing pages.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo leaves position unchanged, since positions run below mCount, which equals the
        // URL count.
        return RecommandTopFragment.newInstance(urlList[position % urlList.length], articleArrayList.get(position % urlList.length));
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned by the superclass is removed and replaced under its own tag, so a
        // later lookup by that tag finds the replacement.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        fragment = RecommandTopFragment.newInstance(urlList[position % urlList.length], articleArrayList.get(position % urlList.length));
        ft.add(container.getId(), fragment, fragmentTag);
        ft.attach(fragment);
        ft.commit();
        return fragment;
    }

}
