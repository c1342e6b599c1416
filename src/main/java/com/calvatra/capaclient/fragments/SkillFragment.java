/*
 * Shows the skill-category article list with pull-to-refresh: page 1 is requested when the view is
 * first built and on each pull-down, and pull-up appends the next page. Responses replace or
 * extend articleArrayList, pass it to the adapter's changeData and end the refresh indicator. num
 * tracks the last page asked for and is reset to 1 by each page-1 success. The root view is built
 * once and reused, so the request in onCreateView runs only for the first view.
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

public class SkillFragment extends BaseFragment {
    private PullToRefreshListView mPullRefreshListView;
    private RecommandListAdapter recommandListAdapter;
    /**
     * Rows in the list; null until the first response, replaced by each page-1 success and
     * extended by pull-ups.
     */
    private ArrayList<Article> articleArrayList;
    /**
     * Last page number asked for. E.g. with page 1 loaded, a pull-up sends 2; if it fails num
     * returns to 1 and the next pull-up sends 2 again.
     */
    private int num = 1;
    private ArrayList<Article> addArticleArr;
    /**
     * Cached root view, reused so the list keeps its rows when the view is created again.
     */
    private View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, loads and wires up the view; after that, data is reloaded
        // only on pull-down, not on resume.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_skill, null);
                initView(rootView);
                getRecommandList();//从网络获取数据
                addListener();//添加Listener
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A reused root may still sit in an earlier container, and a view can have only one
        // parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    protected void initView(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.event_refresh_list);
        // articleArrayList is still null here; rows reach the adapter later through changeData.
        recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, true, 0);
        mPullRefreshListView.setAdapter(recommandListAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView tvTitle = (TextView) v.findViewById(R.id.title_fragment_tv);//标题
        tvTitle.setText(Constants.CONSTANTS_TOP_STRING[1]);
    }

    protected void getRecommandList() {
        APIHelper.cancelAllRequest();
        RequestParams requestParams = new RequestParams();
        requestParams.add("pagenumber", "1");//加载数据
        requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_SKILL));//类别
        ArticleService.getArticleList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                articleArrayList = (ArrayList<Article>) obj;
                recommandListAdapter.changeData(articleArrayList);//刷新列表数据
                mPullRefreshListView.onRefreshComplete();//响应刷新请求
                num = 1;//成功后页面加载数归为1
            }

            @Override
            public void onFailure(String errmsg) {
                // A failed page-1 load keeps the old list and num.
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();//响应刷新请求
            }
        });
    }

    /*
        上拉加载更多
     */
    protected void getArticleByAdd() {
        APIHelper.cancelAllRequest();
        // num is rolled back in onFailure, so a failed page is asked for again on the next pull-up.
        num++;//页面加载数加一
        RequestParams requestParams = new RequestParams();
        // Sends the raised number, e.g. 2 for the first pull-up after a page-1 load.
        requestParams.add("pagenumber", String.valueOf(num));
        requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_SKILL));//类别
        ArticleService.getArticleList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                addArticleArr = (ArrayList<Article>) obj;
                // Appends to the list from the last page-1 load, or to a new one when it failed.
                if (articleArrayList == null) {
                    articleArrayList = new ArrayList<Article>();
                }
                if (addArticleArr != null) {
                    articleArrayList.addAll(addArticleArr);
                }
                recommandListAdapter.changeData(articleArrayList);//加载更多的页面数据
                mPullRefreshListView.onRefreshComplete();//响应页面刷新请求
            }

            @Override
            public void onFailure(String errmsg) {
                num--;
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();//加载更多的失败后消除刷新
            }
        });
    }

    protected void addListener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                // Pull-down replaces the list with page 1 and, on success, resets num.
                getRecommandList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉刷新
                getArticleByAdd();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count one row ahead of the first article, so position 1 maps to
                // index 0 of articleArrayList.
                MyConfigHelper.goContentWithArticle(articleArrayList.get(position - 1), getActivity(), capaApplication);
            }
        });
    }
}
