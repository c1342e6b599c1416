package com.calvatra.capaclient.controls;

import android.widget.BaseAdapter;

import com.calvatra.capaclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the list adapters: the image options they hand to the image loader.
 */
public abstract class CustomAdapter extends BaseAdapter {

    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.placehoder)
            .showImageForEmptyUri(R.mipmap.placehoder)
            .showImageOnFail(R.mipmap.placehoder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
}
