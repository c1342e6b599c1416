/*
 * Shows one featured article: its picture loaded from url, its title, category label and digest,
 * and a tap on the picture opens the article. The url and Article come from the arguments set by
 * newInstance and are read in onCreate, then bound to views in initView, so onCreate has to run
 * before the view is built.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommandTopFragment extends BaseFragment{
    private String url = "";
    private ImageView imageView;
    private TextView tvImg, tvTitle, tvFrom;
    /**
     * Digest text copied from the article in onCreate and shown in tvImg.
     */
    private String imgTitle = "";
    private Article article;

    /**
     * article must be non-null, since its digest is read in onCreate. Both go in the arguments, so
     * a fragment that the system makes again keeps them.
     */
    public static RecommandTopFragment newInstance(String res, Article article) {
        RecommandTopFragment f = new RecommandTopFragment();
        Bundle args = new Bundle();
        args.putString("url", res);
        args.putSerializable("article", article);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        article = (Article) getArguments().getSerializable("article");
        imgTitle = article.getDigest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on every call; if inflating or binding throws, null is
        // returned.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_recommand_top, null);
            initView(rootView);
            addListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    protected void initView(View v) {
        imageView = (ImageView) v.findViewById(R.id.recommand_top_img);
        tvImg = (TextView) v.findViewById(R.id.recommand_top_tv);
        tvTitle = (TextView) v.findViewById(R.id.recommand_top_tv_title);
        tvFrom = (TextView) v.findViewById(R.id.recommand_top_tv_from);
        tvTitle.setText(article.getTitle());
        // The category number is used as an index into Constants.CONSTANTS_CATEGORY, so it must
        // lie within that array's bounds.
        tvFrom.setText(Constants.CONSTANTS_CATEGORY[article.getCategory()]);
        tvImg.setText(imgTitle);
        // Loads the picture at url into imageView asynchronously, using the display options held
        // in options.
        ImageLoader.getInstance().displayImage(url, imageView, options, null);
    }

    protected void addListener(){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same article this page was created with.
                MyConfigHelper.goContentWithArticle(article, getActivity(), capaApplication);
            }
        });
    }
}
