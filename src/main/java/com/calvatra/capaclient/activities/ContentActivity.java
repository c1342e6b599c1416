/*
 * Shows one article: a header with title, author, source and date, the content list below it, and
 * a toolbar for back, good, star, share and comments. The Article object arrives as a serializable
 * extra under "_id"; initData sets the _id field from it before it runs the star, good, content
 * and comment count lookups, which all use that id. Star state is read from a list kept in ACache
 * under CONSTANTS_FILE_STARLIST, fetched from the server when absent, and kept in step through
 * MyConfigHelper after each star or unstar. Starring and commenting send a user who is not logged
 * in to UserLoginActivity first.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.ContentListAdapter;
import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.controls.ShareDialog;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.models.Content;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ContentActivity extends BaseActivity{

    private Button btnBack;
    private Button btnGreat;
    private Button btnStar;
    private Button btnShare;
    private Button btnComment;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvFrom;
    private TextView tvCreateTime;
    private TextView tvGreatCount;
    private TextView tvComment;

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private LayoutInflater layoutInflater;
    private ArrayList<Content> contentArrayList;
    private ContentListAdapter contentListAdapter;

    private String _id;
    private Article article;
    /**
     * Disk-backed cache opened in onCreate before initView and initData, because checkStar reads
     * it during initData.
     */
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        aCache = ACache.get(this);

        initView();
        initData();
        addListener();
    }

    protected void initView(){
        btnBack = (Button)findViewById(R.id.toolbar_bt_back);
        btnGreat = (Button)findViewById(R.id.toolbar_bt_great);
        btnStar = (Button)findViewById(R.id.toolbar_bt_star);
        btnShare = (Button)findViewById(R.id.toolbar_bt_share);
        btnComment = (Button)findViewById(R.id.toolbar_bt_comment);
        tvComment = (TextView)findViewById(R.id.toolbar_tv_comment);
        tvGreatCount = (TextView)findViewById(R.id.toolbar_tv_greatcount);

        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.content_refresh_list);
        // Pull to refresh is off; the list serves only to hold the header, the content rows and
        // the footer.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // contentArrayList is still null here; rows arrive later through changeData in getContent.
        contentListAdapter = new ContentListAdapter(this,contentArrayList,mPullRefreshListView);
        mPullRefreshListView.setAdapter(contentListAdapter);

        // Header and footer views go on the inner ListView, which getRefreshableView returns.
        mListView = mPullRefreshListView.getRefreshableView();
        layoutInflater = LayoutInflater.from(this);
        LinearLayout topLayout = (LinearLayout)layoutInflater.inflate(R.layout.fragment_content_topview, null);
        mListView.addHeaderView(topLayout);

        tvTitle = (TextView)topLayout.findViewById(R.id.content_topview_title);
        tvAuthor = (TextView)topLayout.findViewById(R.id.content_topview_author);
        tvFrom = (TextView)topLayout.findViewById(R.id.content_topview_from);
        tvCreateTime = (TextView)topLayout.findViewById(R.id.content_topview_createtime);
    }

    protected void initData(){
        // The extra is the whole Article, not a bare id string; its fields fill the header with no
        // request.
        article = (Article)getIntent().getSerializableExtra("_id");

        _id = article.get_id();
        String strAuthor = "作者:"+article.getAuthor();
        String strFrom = "来源:"+article.getFrom();
        String strCreateTime = "发布日期:"+article.getCreatetime();

        tvTitle.setText(article.getTitle());
        tvAuthor.setText(strAuthor);
        tvFrom.setText(strFrom);
        tvCreateTime.setText(strCreateTime);
        tvGreatCount.setText(String.valueOf(article.getGoodcount()));

        // Must follow the _id assignment above, since checkStar and its server fallback compare
        // against _id.
        checkStar();
        checkGood(_id);
        getContent(_id);
        getCommentCount(_id);

    }

    /**
     * Only sets the highlight when the id is in the local good list; otherwise the icon keeps its
     * layout default.
     */
    protected void checkGood(String _id){
        if(MyConfigHelper.checkGoodList(this,_id)){
            btnGreat.setBackgroundResource(R.mipmap.icon_good_hilight);
        }
    }

    /**
     * When the cached star list exists, it counts as loaded and the icon is set at once; only a
     * missing cache entry leads to a server request.
     */
    protected void checkStar(){
        ArrayList<String> starArrayList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_STARLIST);
        if (starArrayList!=null){
            if(MyConfigHelper.checkArticleInStarList(ContentActivity.this, _id)){
                btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
            }else{
                btnStar.setBackgroundResource(R.mipmap.icon_star);
            }
        }else{
            getStarList();
        }
    }

    protected void getStarList(){
        // Final so the callback can fill it; it collects just the article ids from the server's
        // starred articles.
        final ArrayList<String> strStarArrayList = new ArrayList<String>();
        RequestParams requestParams = new RequestParams();
        requestParams.add("","");
        SVProgressHUD.show(this);
        ArticleService.getStarList(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                SVProgressHUD.dismiss(ContentActivity.this);
                ArrayList<Article> articleArrayList = (ArrayList<Article>)obj;
                if(articleArrayList!=null){
                    for (Article article : articleArrayList){
                        strStarArrayList.add(article.get_id());
                    }
                }
                // The list is cached even when the server returns null, so the key is written with
                // an empty list in that case.
                aCache.put(Constants.CONSTANTS_FILE_STARLIST,strStarArrayList);
                if(MyConfigHelper.checkArticleInStarList(ContentActivity.this,_id)){
                    btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
                }else{
                    btnStar.setBackgroundResource(R.mipmap.icon_star);
                }
            }

            @Override
            public void onFailure(String errmsg) {
                SVProgressHUD.dismiss(ContentActivity.this);
            }
        });
    }

    /**
     * getContent is called only from initData, so the footer image below is added once after the
     * content loads.
     */
    protected void getContent(String _id){
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",_id);
        ArticleService.getArticleContent(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                contentArrayList = (ArrayList<Content>)obj;
                contentListAdapter.changeData(contentArrayList);
                mPullRefreshListView.onRefreshComplete();
                LinearLayout bottomLayout = (LinearLayout)layoutInflater.inflate(R.layout.fragment_bottom_img,null);
                mListView.addFooterView(bottomLayout);
            }

            @Override
            public void onFailure(String errmsg) {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    protected void getCommentCount(String _id){
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",_id);
        ArticleService.getCommentCount(requestParams,new APIHelper.IResponseHandler(){
            @Override
            public void onSuccess(Object obj) {
                // The server's count is shown as its string form, whatever type it arrives as.
                tvComment.setText(String.valueOf(obj));
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void addListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentActivity.this.finish();
            }
        });

        btnGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodArticle();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is the article page address with _id appended; the article's
                // digest and title image go with it.
                ShareDialog.show(ContentActivity.this,true,null,"http://app.vendor.example:3000/page/articleview/"+_id,article.getDigest(),article.getTitleimg());
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before opening comments; the article id is passed as a plain
                // string under "_id", which CommentListActivity reads with getStringExtra.
                if(capaApplication.isLogin) {
                    Intent commentIntent = new Intent(ContentActivity.this, CommentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("_id", _id);
                    commentIntent.putExtras(bundle);
                    ContentActivity.this.startActivity(commentIntent);
                    ContentActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }else{
                    ContentActivity.this.startActivity(new Intent(ContentActivity.this,UserLoginActivity.class));
                }
            }
        });

        btnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starArticle();
            }
        });
    }

    /**
     * Unlike star, this never removes: each tap calls setArticleGood, replaces the count with the
     * server's reply and adds the id to the local good list.
     */
    protected void goodArticle(){
        ArticleService.setArticleGood(_id, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                tvGreatCount.setText(obj.toString());
                MyConfigHelper.putArticle2GoodList(ContentActivity.this,_id);
                btnGreat.setBackgroundResource(R.mipmap.icon_good_hilight);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    /**
     * The local star list decides the direction: an id not in it is starred, one in it is
     * unstarred.
     */
    protected void starArticle(){
        if(!capaApplication.isLogin){
            startActivity(new Intent(this,UserLoginActivity.class));
        }else{
            if(!MyConfigHelper.checkArticleInStarList(this,_id)){
                starArticleById(_id);
            }else{
                removeStarArticleById(_id);
            }
        }
    }

    /**
     * Both star methods use the same endpoint; "isremove" 0 stars and 1 unstars.
     */
    protected void starArticleById(final String articleid){
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",articleid);
        requestParams.put("isremove",0);
        ArticleService.starArticle(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
                // The local list is updated only on success, so the next tap takes the opposite
                // branch in starArticle; a failure leaves icon and list unchanged.
                MyConfigHelper.putArticle2StarList(ContentActivity.this,articleid);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void removeStarArticleById(final String articleid){
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",articleid);
        requestParams.put("isremove",1);
        ArticleService.starArticle(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                btnStar.setBackgroundResource(R.mipmap.icon_star);
                // Removing the id here makes the next tap in starArticle star the article again.
                MyConfigHelper.deleteArticle2StarList(ContentActivity.this,articleid);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }


}
