/*
 * Runs a keyword article search and shows the results in a list. Submitting the SearchView query
 * calls getSearchList, which asks ArticleService and on success replaces articleArrayList and
 * feeds it to the adapter. Tapping a result opens ContentActivity with that Article. Taps on the
 * list or on parts of the activity that no view handles hide the soft keyboard.
 */
package com.calvatra.capaclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.SearchView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.RecommandListAdapter;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.services.ArticleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 搜索内容
 */
public class SearchViewActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * This is replaced as a whole on each successful search, and item clicks index into it, so it
     * has to match what the adapter shows.
     */
    private ArrayList<Article> articleArrayList; //文章列表
    private RecommandListAdapter recommandListAdapter; //文章显示适配器
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        addListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs only for touches that no view consumed, and it hides the keyboard if any view
        // holds focus.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    protected void initView() {
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.search_refresh_list);
        searchView = (SearchView)findViewById(R.id.activity_searchview_searchview);
        // Opens the search field already expanded, so the user can type right away.
        searchView.onActionViewExpanded();
        // Pulling to refresh is turned off, but onRefreshComplete is still called after each
        // request.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is built before any search has run; results reach it later through
        // changeData.
        recommandListAdapter = new RecommandListAdapter(SearchViewActivity.this,
                articleArrayList,
                mPullRefreshListView,
                true,
                1);
        mPullRefreshListView.setAdapter(recommandListAdapter);
    }

    protected void getSearchList(String qs){
        // Only the exact empty string is refused; a query made only of spaces is not equal to ""
        // and is sent as the "keyword" parameter.
        if (qs.equals("")){
            SVProgressHUD.showErrorWithStatus(this,"请输入内容后查询");
        }else {
            //获取搜索条件的文章列表
            RequestParams requestParams = new RequestParams();
            requestParams.add("keyword",qs);
            ArticleService.getSeartchList(requestParams, new APIHelper.IResponseHandler() {
                @Override
                public void onSuccess(Object response) {
                    articleArrayList = (ArrayList<Article>)response;
                    recommandListAdapter.changeData(articleArrayList);
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(String errmsg) {
                    mPullRefreshListView.onRefreshComplete();
                }
            });
        }
    }

    protected void addListener(){
        //监听输入框
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getSearchList(query);
                // Returning false also lets the SearchView carry out its default submit action
                // after the search starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        //列表点击
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchViewActivity.this, ContentActivity.class);
                Bundle bundle = new Bundle();
                // One is subtracted from the list position before it indexes articleArrayList, so
                // position 1 picks the first article. The whole Article goes under the key "_id".
                bundle.putSerializable("_id",articleArrayList.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //解决键盘不消失问题
        mPullRefreshListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the list itself also hide the keyboard, the same way onTouchEvent
                // does.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

}
