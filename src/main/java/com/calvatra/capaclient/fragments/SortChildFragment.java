/*
 * Loads and shows the articles of one column with pull-to-refresh; each request carries that
 * column's id and category, which both loaders pick with the same label switch. onCreateView
 * builds a new view each time, starts the refresh indicator and requests page 1; pull-down repeats
 * that request and pull-up appends the next page. num holds the last page asked for and stays in
 * step with getArticleByAdd. Every response hands its list to the adapter's changeData and ends
 * the refresh indicator.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

/**
 * Article list for one column, chosen by its label, one of the three in the switch statements.
 * The label is saved under KEY_CONTENT and restored on recreation.
 */
public class SortChildFragment extends BaseFragment{
    private static final String KEY_CONTENT = "SortChild:Content";
    private PullToRefreshListView mPullRefreshListView;
    private RecommandListAdapter recommandListAdapter;
    private ArrayList<Article> articleArrayList;
    /**
     * Last page asked for: reset to 1 by a page-1 success, raised by each pull-up and lowered
     * again when it fails.
     */
    private int num = 1;
    private ArrayList<Article> addArticleArr;
    /**
     * Column label from newInstance or from saved state; every switch in this class depends on it.
     */
    private String column = "";

    /**
     * The label goes straight into the field, not into arguments, so after recreation it comes
     * back only through the saved state read in onCreate.
     */
    public static SortChildFragment newInstance(String res) {
        SortChildFragment f = new SortChildFragment();
        f.column = res;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the label saved by onSaveInstanceState; on a fresh creation the value set by
        // newInstance stays.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            column = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated and a page-1 load started on every call; if any step throws, null
        // is returned.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_sort_child, null);
            initView(rootView);
            initData();
            addListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    protected void initView(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.sort_child_refresh_list);
        // The label picks the adapter's last argument: 0 for the first two columns, 3 for the
        // third. A null label throws here, and an unknown label leaves the adapter null.
        switch (column) {
            case "器材资讯":
                recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, true, 0);
                break;
            case "业界动态":
                recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, true, 0);
                break;
            case "活动预告":
                recommandListAdapter = new RecommandListAdapter(getActivity(), articleArrayList, mPullRefreshListView, true, 3);
                break;
            default:
                break;
        }
        mPullRefreshListView.setAdapter(recommandListAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    protected void initData(){
        // Shows the refreshing state; the response callbacks clear it with onRefreshComplete.
        mPullRefreshListView.setRefreshing(false);
        getRecommandList();
    }

    /*
        最新下拉刷新
     */
    protected void getRecommandList(){
        RequestParams requestParams = new RequestParams();
        // Adds the column id and category for the label; an unknown label adds neither, so only
        // the page number is sent.
        switch (column) {
            case "器材资讯":
                requestParams.add("columnid", "55f6c1b68369556888bf0489");//器材资讯的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_MACHINE_NEWS));//器材资讯
                break;
            case "业界动态":
                requestParams.add("columnid", "55f6c1d78369556888bf0488");//业界动态的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_DYNAMIC_NEWS));//业界动态
                break;
            case "活动预告":
                requestParams.add("columnid", "55f6c1e18369556888bf048a");//活动预告的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_EVENT_NOTICE));//活动预告
            default:
                break;
        }
        // Page 1 is always requested here, and a success resets num.
        requestParams.add("pagenumber", "1");
        ArticleService.getArticleList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                articleArrayList = (ArrayList<Article>) obj;
                recommandListAdapter.changeData(articleArrayList);
                mPullRefreshListView.onRefreshComplete();
                // E.g. after pages 1 to 3 were loaded, a pull-down success sets num back to 1, so
                // the next pull-up asks for page 2.
                num = 1;
            }

            @Override
            public void onFailure(String errmsg) {
                // A failed page-1 load keeps the old list and num.
                MyConfigHelper.showMsgShort(getActivity(), errmsg);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /*
        加载更多
     */
    protected void getArticleByAdd(){
        APIHelper.cancelAllRequest();
        // num advances before the request and goes back if it fails.
        num++;
        RequestParams requestParams = new RequestParams();
        // Uses the same column parameters as getRecommandList, so appended pages come from the
        // same column.
        switch (column) {
            case "器材资讯":
                requestParams.add("columnid", "55f6c1b68369556888bf0489");//器材资讯的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_MACHINE_NEWS));//器材资讯
                break;
            case "业界动态":
                requestParams.add("columnid", "55f6c1d78369556888bf0488");//业界动态的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_DYNAMIC_NEWS));//业界动态
                break;
            case "活动预告":
                requestParams.add("columnid", "55f6c1e18369556888bf048a");//活动预告的ID
                requestParams.add("category", String.valueOf(Constants.CONSTANTS_CATEGORY_EVENT_NOTICE));//活动预告
            default:
                break;
        }
        // Sends the raised page number, e.g. 2 for the first pull-up after a page-1 load.
        requestParams.add("pagenumber", String.valueOf(num));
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

    protected void addListener(){
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down replaces the list with page 1 rather than appending to it.
                getRecommandList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getArticleByAdd();
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click position 1 is the first article, hence the offset of one into
                // articleArrayList.
                MyConfigHelper.goContentWithArticle(articleArrayList.get(position - 1), getActivity(), capaApplication);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the label so onCreate can restore the same column after recreation.
        outState.putString(KEY_CONTENT, column);
    }
}
