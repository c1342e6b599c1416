/*
 * Shows a swipeable full-screen gallery of an article's image items, with a toolbar for like,
 * star, share and comments. The launching Intent chooses the mode: with "type" 0 the content list
 * comes in the Intent and the toolbar actions are hidden; with any other type an "_id" is read and
 * the article, its contents, comment count and star/like state are requested or checked. The
 * contents field is what both list builders read, so the pager's adapter is only built once it is
 * set. Toolbar actions update their icons and the locally kept like/star lists only in their
 * success callbacks.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.ImageGalleryAdapter;
import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.controls.ImageGalleryViewPager;
import com.calvatra.capaclient.controls.ShareDialog;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.models.Content;
import com.calvatra.capaclient.others.CapaApplication;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class ImageGalleryActivity extends FragmentActivity {

    private ImageGalleryViewPager viewPager;
    private TextView tvImg, tvPageNum, tvComment, tvGreatCount;
    public RelativeLayout relativeLayout;
    private Button btnBack, btnGreat, btnStar;
    private Button btnShare, btnComment;

    /**
     * Index and full image URL of the page last selected in the pager; both stay at their initial
     * values until the first page change.
     */
    public int currentPosition = 0;
    public String currentImgUrl = "";
    private Article article;
    /**
     * Article id from the Intent; it stays null in the local-contents mode, where the buttons that
     * use it are hidden.
     */
    private String id;
    private ACache aCache;
    private CapaApplication capaApplication;
    /**
     * Shared by both list builders and the page listener; set either from the Intent or by
     * getContent's success callback.
     */
    private ArrayList<Content> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData uses the views that initView looks up, and addListener needs them too, so the
        // three calls must stay in this order.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        aCache = ACache.get(this);
        capaApplication = (CapaApplication)getApplication();

        initView();
        initData();
        addListener();
    }

    protected void initView() {
        viewPager = (ImageGalleryViewPager) findViewById(R.id.image_viewpager);
        relativeLayout = (RelativeLayout) findViewById(R.id.gallery_toolbar);
        // The toolbar and both captions start hidden; nothing in this class makes them visible
        // again.
        relativeLayout.setVisibility(View.INVISIBLE);
        tvImg = (TextView) findViewById(R.id.image_tv);
        tvPageNum = (TextView) findViewById(R.id.image_tv_page);
        tvImg.setVisibility(View.INVISIBLE);
        tvPageNum.setVisibility(View.INVISIBLE);
        btnBack = (Button) findViewById(R.id.toolbar_bt_back);
        btnGreat = (Button) findViewById(R.id.toolbar_bt_great);
        btnStar = (Button) findViewById(R.id.toolbar_bt_star);
        btnShare = (Button) findViewById(R.id.toolbar_bt_share);
        btnComment = (Button) findViewById(R.id.toolbar_bt_comment);
        tvComment = (TextView) findViewById(R.id.toolbar_tv_comment);
        tvGreatCount = (TextView) findViewById(R.id.toolbar_tv_greatcount);
        // White icon and text variants are applied here; the highlight icons replace these later
        // when an article is liked or starred.
        btnBack.setBackgroundResource(R.mipmap.icon_back_w);
        btnGreat.setBackgroundResource(R.mipmap.icon_good_w);
        btnStar.setBackgroundResource(R.mipmap.icon_star_w);
        btnShare.setBackgroundResource(R.mipmap.icon_share_w);
        btnComment.setBackgroundResource(R.mipmap.icon_comment_w);
        tvComment.setTextColor(getResources().getColor(R.color.white));
        tvGreatCount.setTextColor(getResources().getColor(R.color.white));
    }

    protected void initData(){
        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, so the local-contents mode is used unless a caller
        // sets another value.
        int type = intent.getIntExtra("type", 0);
        if(type == 0) {
            setInvisiableButton(relativeLayout);

            // The caller must pass a non-null serializable ArrayList of Content here, because both
            // list builders iterate it right away.
            contents = (ArrayList<Content>) intent.getSerializableExtra("array");

            ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(getSupportFragmentManager(), getImgUrlList(), getContentList());
            viewPager.setAdapter(imageGalleryAdapter);
        }
        else
        {
            id = intent.getStringExtra("_id");

            // The five calls are independent, so their callbacks can arrive in any order; each one
            // updates only its own view.
            getArticleInfo(id);
            checkStar(id);
            checkGood(id);
            getContent(id);
            getCommentCount(id);
        }
    }

    protected void addListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Rebuilds the whole filtered URL list on every page change. The position matches
                // because the adapter was built from the same category-1 filter in the same order.
                currentImgUrl = getImgUrlList().get(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // Title and image come from article, which is assigned only when getArticleInfo
                // succeeds; until then there is nothing to share.
                if (article == null) {
                    return;
                }
                // Only reached after getArticleInfo has succeeded; the shared link is built from
                // the id that this mode reads from the Intent.
                ShareDialog.show(
                        ImageGalleryActivity.this,
                        true,
                        null,
                        "http://app.gallery-host.example:3000/page/articleview/" + id,
                        article.getTitle(),
                        article.getTitleimg());
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments need a logged-in user; otherwise the login screen opens and the comment
                // list is not shown afterwards.
                if(capaApplication.isLogin) {
                    Intent intent = new Intent(ImageGalleryActivity.this, CommentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("_id", id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                {
                    startActivity(new Intent(ImageGalleryActivity.this, UserLoginActivity.class));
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

    protected void getArticleInfo(String _id){
        RequestParams params = new RequestParams();
        params.add("articleid", _id);
        ArticleService.getArticleById(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // Stores the article for the share button and shows its like count; a failure
                // leaves the field null and the count text unchanged.
                article = (Article) obj;
                tvGreatCount.setText(String.valueOf(article.getGoodcount()));
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void checkGood(String _id){
        // Only switches to the highlighted icon; when the id is not in the local like list, the
        // white icon set in initView stays.
        if(MyConfigHelper.checkGoodList(this, _id)){
            btnGreat.setBackgroundResource(R.mipmap.icon_good_hilight);
        }
    }

    protected void checkStar(String _id) {
        // A missing cached star list means it was never fetched, so the list is loaded from the
        // server instead of treating the article as unstarred.
        ArrayList<String> starList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_STARLIST);
        if (starList != null) {
            if (MyConfigHelper.checkArticleInStarList(this, _id)) {
                btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
            } else {
                btnStar.setBackgroundResource(R.mipmap.icon_star_w);
            }
        } else {
            getStarList(_id);
        }
    }

    protected void getStarList(final String _id){
        // Collects only the ids of the returned articles, which is what gets cached as the star
        // list.
        final ArrayList<String> arrayList = new ArrayList<String>();
        RequestParams params = new RequestParams();
        params.add("","");
        // The progress HUD is dismissed in both callbacks, so it does not stay on screen after a
        // failed request.
        SVProgressHUD.show(this);
        ArticleService.getStarList(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                SVProgressHUD.dismiss(ImageGalleryActivity.this);
                ArrayList<Article> articleArrayList = (ArrayList<Article>) obj;
                if (articleArrayList != null) {
                    // The loop variable named article shadows the field, so this loop leaves the
                    // activity's article untouched.
                    for (Article article : articleArrayList) {
                        arrayList.add(article.get_id());
                    }
                }
                // cache the ids of the starred articles
                aCache.put(Constants.CONSTANTS_FILE_STARLIST, arrayList);
                if (MyConfigHelper.checkArticleInStarList(ImageGalleryActivity.this, _id)) {
                    btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
                } else {
                    btnStar.setBackgroundResource(R.mipmap.icon_star_w);
                }
            }

            @Override
            public void onFailure(String errmsg) {
                SVProgressHUD.dismiss(ImageGalleryActivity.this);
            }
        });
    }

    protected void getContent(final String _id){
        RequestParams params = new RequestParams();
        params.add("articleid", _id);
        ArticleService.getArticleContent(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // The adapter is built only after contents is assigned; until then the pager has
                // no adapter and no page change can fire.
                contents = (ArrayList<Content>) obj;
                ImageGalleryAdapter imageGalleryAdapter = new ImageGalleryAdapter(getSupportFragmentManager(), getImgUrlList(), getContentList());
                viewPager.setAdapter(imageGalleryAdapter);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void getCommentCount(final String _id){
        RequestParams params = new RequestParams();
        params.add("articleid", _id);
        ArticleService.getCommentCount(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // String.valueOf renders a null response as the text "null" instead of throwing.
                tvComment.setText(String.valueOf(obj));
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void goodArticle(){
        // Has no login check and does not undo a like; each tap sends another like request. The
        // server's reply becomes the displayed count.
        ArticleService.setArticleGood(id, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                tvGreatCount.setText(obj.toString());
                btnGreat.setBackgroundResource(R.mipmap.icon_good_hilight);
                MyConfigHelper.putArticle2GoodList(ImageGalleryActivity.this, id);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void starArticle(){
        // Login comes first. After that, the local star list decides whether this tap adds or
        // removes the star.
        if(!capaApplication.isLogin){
            startActivity(new Intent(this, UserLoginActivity.class));
        }
        else if(!MyConfigHelper.checkArticleInStarList(this, id)){
            starArticleById(id);
        }
        else
        {
            removeStarArticleById(id);
        }
    }

    protected void starArticleById(final String articleid){
        RequestParams params = new RequestParams();
        params.add("articleid", articleid);
        // An "isremove" of 0 adds the star; removeStarArticleById sends 1 through the same service
        // call.
        params.put("isremove", 0);
        ArticleService.starArticle(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // The icon and the local star list change only after the server confirms, so they
                // stay in step with what was accepted.
                btnStar.setBackgroundResource(R.mipmap.icon_star_hilight);
                MyConfigHelper.putArticle2StarList(ImageGalleryActivity.this, articleid);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected void removeStarArticleById(final String articleid){
        RequestParams params = new RequestParams();
        params.add("articleid", articleid);
        params.put("isremove", 1);
        ArticleService.starArticle(params, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                // Mirrors starArticleById. On failure the article stays starred both in the icon
                // and in the local list.
                btnStar.setBackgroundResource(R.mipmap.icon_star_w);
                MyConfigHelper.deleteArticle2StarList(ImageGalleryActivity.this, articleid);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    protected ArrayList<Content> getContentList(){
        ArrayList<Content> arrayList = new ArrayList<Content>();
        // Keeps only items with category 1, in their original order. For example, categories [0,
        // 1, 1] give two entries, and page 0 shows contents[1].
        for(Content content : contents){
            if(content.getCategory()==1)
                arrayList.add(content);
        }
        return arrayList;
    }

    protected ArrayList<String> getImgUrlList() {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (Content content : contents) {
            if(content.getCategory()==1) {
                // Uses the same category-1 filter as getContentList, so index i in both lists
                // refers to the same content item; the item's url is appended to a fixed image
                // path.
                String imgUrl = "http://app.gallery-host.example:3000/image/o/" + content.getUrl();
                arrayList.add(imgUrl);
            }
        }
        return arrayList;
    }

    protected void setInvisiableButton(View view){
        // Hides every toolbar control except the back button. The lookups are made inside the
        // given view, which here is the toolbar layout.
        view.findViewById(R.id.toolbar_bt_comment).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.toolbar_bt_great).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.toolbar_bt_share).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.toolbar_bt_star).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.toolbar_tv_greatcount).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.toolbar_tv_comment).setVisibility(View.INVISIBLE);
    }
}
