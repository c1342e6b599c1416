/*
 * Lists the user's starred articles. initData asks UserService once during onCreate, and the
 * result is pushed into the same adapter type used by search. An empty result puts a centered text
 * view in place of the list. Tapping an item opens ContentActivity with that Article, and the
 * title bar's back button finishes the activity.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.RecommandListAdapter;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.services.UserService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 文章收藏列表显示
 */
public class StarListActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;
    private RecommandListAdapter recommandListAdapter;
    private ArrayList<Article> articleArrayList;  //文章列表

    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_list);
        initView();
        initData();
        addListener();
    }

    protected void initView(){
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.star_refresh_list);
        // Pull to refresh is off, so this list is filled only by the request in initData.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is created before the star list has loaded; data arrives through changeData
        // in initData's callback.
        recommandListAdapter = new RecommandListAdapter(StarListActivity.this,
                articleArrayList,
                mPullRefreshListView,
                true,
                1);
        mPullRefreshListView.setAdapter(recommandListAdapter);

        //设置title
        RelativeLayout relativeLayoutTitle = (RelativeLayout)findViewById(R.id.title_star);
        relativeLayoutTitle.setBackgroundColor(this.getResources().getColor(R.color.themecolor));
        // addListener sets this button's listener, so initView has to run before it.
        btnBack = (Button)findViewById(R.id.title_backtextbtn_back);

        TextView textView = (TextView)findViewById(R.id.title_backtextbtn_tv);
        textView.setText("收藏");
    }

    protected void initData(){
        //获取收藏列表信息
        RequestParams requestParams = new RequestParams();
        requestParams.add("","");
        UserService.getArticleStarList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast straight to a list of Article, so the service must hand
                // back that type.
                articleArrayList = (ArrayList<Article>)response;

                // Only a non-null list of size zero installs the empty view. A null response skips
                // that step and is still passed to changeData.
                if (articleArrayList!=null){
                    if (articleArrayList.size()==0){
                        setEmptyView();
                    }
                }

                recommandListAdapter.changeData(articleArrayList);
                mPullRefreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(String errmsg) {
                // On failure only the message is shown; the adapter keeps whatever it had before.
                MyConfigHelper.showMsgShort(StarListActivity.this, errmsg);
            }
        });
    }

    //设置EmptyView
    protected void setEmptyView(){
        // This text view is built in code and given to the pull-to-refresh list as its empty view,
        // so it shows whenever the adapter has no rows.
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂没有收藏内容可供查看");
        mPullRefreshListView.setEmptyView(textView);
    }

    //事件监听
    protected void addListener(){
        //item点击
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StarListActivity.this,ContentActivity.class);
                Bundle bundle = new Bundle();
                // One is subtracted from the position before indexing articleArrayList, so
                // position 1 is the first starred article. The Article object is sent under the
                // key "_id".
                bundle.putSerializable("_id",articleArrayList.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //返回点击
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
