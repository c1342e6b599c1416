/*
 * Base for fragment-hosting screens: it casts the application object to CapaApplication on create,
 * and holds request codes and one image display setup for subclasses to reuse.
 */
package com.calvatra.capaclient.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.others.CapaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseFragmentActivity extends FragmentActivity{

    /**
     * Distinct request codes for subclasses, so the results of different launched screens can be
     * told apart by number.
     */
    protected static final int MODIFYDETAIL_REQUEST = 1;
    protected static final int CAMERA_REQUEST = 2;
    protected static final int ALBUM_REQUEST = 3;
    protected static final int CROP_REQUEST = 4;

    protected CapaApplication capaApplication;
    /**
     * One placeholder covers loading, empty URI and failure; images are cached in memory and on
     * disk and turned per EXIF data.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.placehoder)
            .showImageForEmptyUri(R.mipmap.placehoder)
            .showImageOnFail(R.mipmap.placehoder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capaApplication = (CapaApplication)getApplication();
    }
}
