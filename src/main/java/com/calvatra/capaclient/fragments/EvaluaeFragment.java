/*
 * Shows one category of articles in a pull-to-refresh list. The first page loads when the view is
 * first built, a pull down reloads page 1 and a pull up appends the next page. articleArrayList
 * holds what the adapter shows and num holds the last page requested. Both loaders call
 * APIHelper.cancelAllRequest before they send. Tapping a row opens that article.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.RecommandListAdapter;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class EvaluaeFragment extends BaseFragment {

    private PullToRefreshListView mPullRefreshListView;

    private RecommandListAdapter recommandListAdapter;
    private ArrayList<Article> articleArrayList;
    private ArrayList<Article> addArticleArr;
    /**
     * The last page requested: reset to 1 after a first-page load and raised by one for each
     * pull-up that succeeds.
     */
    private int num=1;

    /**
     * Kept across onCreateView calls so that the list, its data and its listeners survive when the
     * fragment's view is rebuilt.
     */
    private View rootView=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //只在首次创建视图，之后复用
        if (rootView == null) {
            // Loading starts only after initView has created the adapter and list that the
            // response callbacks update.
            try {
                rootView = inflater.inflate(R.layout.fragment_evaluate, null);
                initView(rootView);
                getRecommandList();
                addListener();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A reused view may still be attached to its old container. It is detached so the caller
        // can add it again, because a view can have only one parent.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.evaluate_refresh_list);
        // articleArrayList is still null at this point; the adapter receives data later through
        // changeData. The final argument is 1 here and 2 in the gallery list.
        recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, true, 1);
        mPullRefreshListView.setAdapter(recommandListAdapter);
        // BOTH turns on both pull directions, which addListener maps to reload and append.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        TextView textView = (TextView) v.findViewById(R.id.title_fragment_tv);
        textView.setText(Constants.CONSTANTS_TOP_STRING[0]);

    }

    protected void getRecommandList() {
        APIHelper.cancelAllRequest();
        RequestParams params = new RequestParams();
        params.add("pagenumber", "1");
        params.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_EVALUATION));

        ArticleService.getArticleList(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // The first page replaces everything shown, and num goes back to 1 so that paging
                // starts over from here.
                articleArrayList = (ArrayList<Article>) obj;
                recommandListAdapter.changeData(articleArrayList);
                // Both callbacks call onRefreshComplete so the refresh indicator stops whether the
                // request succeeds or fails.
                mPullRefreshListView.onRefreshComplete();
                num = 1;
            }

            @Override
            public void onFailure(String errmsg) {
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    protected void getArticleByAdd() {
        APIHelper.cancelAllRequest();
        // The counter advances before the request is sent and goes back if the request fails.
        // For example, after page 1, a pull-up asks for page 2.
        num ++;
        RequestParams params = new RequestParams();
        params.add("pagenumber", String.valueOf(num));
        params.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_EVALUATION));


        ArticleService.getArticleList(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                addArticleArr = (ArrayList<Article>) obj;
                // Appends to the list from the last successful first-page load, or to a new one
                // when that load failed.
                if (articleArrayList == null) {
                    articleArrayList = new ArrayList<Article>();
                }
                // A null page adds nothing, but the adapter is still refreshed and the indicator
                // still stops.
                if (addArticleArr != null) {
                    articleArrayList.addAll(addArticleArr);
                }
                recommandListAdapter.changeData(articleArrayList);
                mPullRefreshListView.onRefreshComplete();

            }

            @Override
            public void onFailure(String errmsg) {
                // Undoing the increment means the next pull-up asks for the same page again, so no
                // page is skipped.
                num--;
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    protected void addListener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getRecommandList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getArticleByAdd();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions are one ahead of articleArrayList because the list reports a
                // leading header row. For example, the first article row arrives as i = 1 and
                // opens element 0.
                MyConfigHelper.goContentWithArticle(articleArrayList.get(i-1), getActivity(), capaApplication);
            }
        });

    }
}
