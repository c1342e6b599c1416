/*
 * Shows the all-category article feed: a header with a swipeable pager of top articles and a
 * circle indicator, above a pull-to-refresh list. onResume and pull-down both call initData, which
 * requests the top list and page 1 of the feed; pull-up requests the next page and appends it.
 * Each response passes its list to the matching adapter's changeData and ends the refresh
 * indicator. num holds the last page loaded, so it moves in step with getArticleByAdd and is reset
 * by each page-1 success. The root view is built once and reused when the view is created again.
 */
package com.calvatra.capaclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.activities.SearchViewActivity;
import com.calvatra.capaclient.activities.UserDetailActivity;
import com.calvatra.capaclient.adapters.RecommandListAdapter;
import com.calvatra.capaclient.adapters.RecommandTopFragmentAdapter;
import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.CapaApplication;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class RecommandFragment extends BaseFragment{
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private RecommandListAdapter recommandListAdapter;
    private RecommandTopFragmentAdapter recommandTopFragmentAdapter;
    /**
     * Rows shown in the list; null until the first page-1 or pull-up response arrives, replaced by
     * each page-1 success and extended by each pull-up success.
     */
    private ArrayList<Article> articleArrayList;
    /**
     * Articles for the header pager, replaced by each top-list response that is not null.
     */
    private ArrayList<Article> articleTopArrayList;
    private RelativeLayout relativeLayout;
    private Button btnUser, btnSearch;
    private ACache aCache;
    /**
     * Number of the last feed page asked for. E.g. after page 1 and two pull-ups num is 3; a
     * failing third pull-up sends 4 and then returns num to 3.
     */
    private int num = 1;
    private CapaApplication capaApplication;
    /**
     * Holds the latest pull-up page until it is appended to articleArrayList.
     */
    private ArrayList<Article> addArticleArr;
    /**
     * Cached root view, kept between onCreateView calls so the list, header and listeners are set
     * up only once per fragment instance.
     */
    private View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capaApplication = (CapaApplication) getActivity().getApplication();
        aCache = ACache.get(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires up the view; later calls return the same tree
        // with the rows it already shows.
        if(rootView==null){
            try {
                rootView = inflater.inflate(R.layout.fragment_recommand, null);
                initView(rootView);
                addListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A reused root may still be attached to the container of an earlier view, and Android
        // lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the top list and page 1 on every resume, so coming back to the fragment
        // refreshes the feed and resets num on success.
        initData();
    }

    protected void initView(View v) {
        btnUser = (Button) v.findViewById(R.id.title_recommand_leftbtn);
        btnSearch = (Button) v.findViewById(R.id.title_recommand_rightbtn);
        btnUser.setBackgroundResource(R.drawable.btn_user_selector);
        btnSearch.setBackgroundResource(R.drawable.btn_search_selector);
        ImageView imageView = (ImageView) v.findViewById(R.id.title_recommand_img);
        imageView.setImageResource(R.mipmap.icon_logobar);

        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.recommand_refresh_list);
        // articleArrayList is still null here; rows reach the adapter later through changeData.
        recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, false, 0);
        // BOTH enables pull-down and pull-up, which addListener routes to initData and
        // getArticleByAdd.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullRefreshListView.getRefreshableView();
        // Header layout holding the pager and its indicator, inflated without a parent and added
        // to the list below.
        relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommand_topview, null);
        ViewPager viewPager = (ViewPager) relativeLayout.findViewById(R.id.recommand_top_view);
        recommandTopFragmentAdapter = new RecommandTopFragmentAdapter(getActivity(), getChildFragmentManager(), articleTopArrayList);
        viewPager.setAdapter(recommandTopFragmentAdapter);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) relativeLayout.findViewById(R.id.recommand_top_indicator);
        circlePageIndicator.setViewPager(viewPager);
        // The header goes in before setAdapter, an order older Android list views require; it also
        // shifts click positions, which the item listener corrects for.
        mListView.addHeaderView(relativeLayout);
        mListView.setAdapter(recommandListAdapter);
        // Shows the refreshing state until a response callback calls onRefreshComplete.
        mPullRefreshListView.setRefreshing(false);
    }

    protected void initData(){
        // Both requests end the refresh indicator themselves, so it stops with whichever response
        // arrives first.
        getTopList();
        getRecommandList();
    }

    /*
        首页最新下拉刷新
     */
    protected void getRecommandList(){
        APIHelper.cancelAllRequest();
        RequestParams requestParams = new RequestParams();
        requestParams.add("pagenumber", "1");
        requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_ALL));
        ArticleService.getArticleList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // A null result keeps the adapter's current rows but still resets num below.
                articleArrayList = (ArrayList<Article>) obj;
                if (articleArrayList != null) {
                    recommandListAdapter.changeData(articleArrayList);
                }
                mPullRefreshListView.onRefreshComplete();
                // A page-1 success resets paging, so the next pull-up asks for page 2.
                num = 1;
            }

            @Override
            public void onFailure(String errmsg) {
                // A failed page-1 load leaves both the list and num as they were.
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /*
        上拉加载更多
     */
    protected void getArticleByAdd(){
        APIHelper.cancelAllRequest();
        // num advances before the request and is rolled back in onFailure, so the next pull-up
        // asks for the failed page again.
        num++;
        RequestParams requestParams = new RequestParams();
        // Sends the page number just raised, e.g. 2 for the first pull-up after a page-1 load.
        requestParams.add("pagenumber", String.valueOf(num));
        requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_ALL));
        ArticleService.getArticleList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                addArticleArr = (ArrayList<Article>) obj;
                // Appends to the list from the last successful page-1 load, or to a new one when
                // that load failed.
                if (articleArrayList == null) {
                    articleArrayList = new ArrayList<Article>();
                }
                if (addArticleArr != null) {
                    articleArrayList.addAll(addArticleArr);
                }
                recommandListAdapter.changeData(articleArrayList);
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errmsg) {
                num--;
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    protected void getTopList(){
        RequestParams requestParams = new RequestParams();
        requestParams.add("", "");
        // The top-list result feeds only the header pager adapter.
        ArticleService.getArticleTopList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                articleTopArrayList = (ArrayList<Article>) obj;
                if (articleTopArrayList != null) {
                    recommandTopFragmentAdapter.changeData(articleTopArrayList);
                }
                // Ends the list's refresh indicator too, since this request runs as part of every
                // pull-down.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errmsg) {
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    protected void addListener(){
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the pager and page 1, replacing the list rather than appending
                // to it.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getArticleByAdd();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count two rows ahead of the first article, so position 2 maps to
                // index 0 of articleArrayList.
                MyConfigHelper.goContentWithArticle(articleArrayList.get(position - 2), getActivity(), capaApplication);
            }
        });

        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user detail screen with no extras.
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                startActivity(intent);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with no extras.
                Intent intent = new Intent(getActivity(), SearchViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
