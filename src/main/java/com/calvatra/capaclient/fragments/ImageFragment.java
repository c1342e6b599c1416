/*
 * Gallery page fragment: newInstance stores the image URL, its Content, the page number and the
 * page count in fields, and onCreateView shows them. The image is loaded by the shared ImageLoader
 * with the options field it inherits, and a tap flips the hosting ImageGalleryActivity's
 * relativeLayout between visible and invisible.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.activities.ImageGalleryActivity;
import com.calvatra.capaclient.models.Content;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the image gallery: the image, its title and "page/count". A tap on the image shows
 * or hides the gallery's toolbar.
 */
public class ImageFragment extends BaseFragment {
    private String url = "";
    private Content content;
    private int page;
    private int count;

    /**
     * page is shown as given, so callers pass the number they want on screen: page 2 with count 5
     * shows "2/5".
     */
    public static ImageFragment newInstance(String url, Content content, int page, int count) {
        ImageFragment f = new ImageFragment();
        f.url = url;
        f.content = content;
        f.page = page;
        f.count = count;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, null);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_fragment_img);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.image_fragment_tv);
        TextView tvPage = (TextView) rootView.findViewById(R.id.image_fragment_tv_page);
        // content must be set through newInstance before the view is built, since its title is
        // read here.
        tvTitle.setText(content.getTitle());
        tvPage.setText(page + "/" + count);
        ImageLoader.getInstance().displayImage(url, imageView, options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the fragment to sit in ImageGalleryActivity; under any other
                // host the tap throws ClassCastException.
                RelativeLayout toolbar = ((ImageGalleryActivity) getActivity()).relativeLayout;
                // INVISIBLE, not GONE, keeps the toolbar's space in the layout, so the page does
                // not shift when it hides.
                toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
        return rootView;
    }
}
