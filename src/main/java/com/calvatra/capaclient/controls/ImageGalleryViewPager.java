/*
 * ViewPager for the image gallery that adds only the XML constructor, passing context and
 * attributes to ViewPager.
 */
package com.calvatra.capaclient.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览ViewPager
 */
public class ImageGalleryViewPager extends ViewPager {

    public ImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
