/*
 * Base for the list fragments. On creation it caches the application object and one set of
 * image-loading options, which subclasses use from onCreateView on. The options show a single
 * placeholder while loading, for an empty address and on failure, cache in memory and on disk, and
 * follow EXIF orientation.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.others.CapaApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseFragment extends Fragment {
    protected  CapaApplication capaApplication;
    protected DisplayImageOptions options;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capaApplication = (CapaApplication)getActivity().getApplication();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.placehoder)
                .showImageForEmptyUri(R.mipmap.placehoder).showImageOnFail(R.mipmap.placehoder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

    }
}
