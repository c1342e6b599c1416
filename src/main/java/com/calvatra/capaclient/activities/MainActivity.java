/*
 * Hosts the app's five main pages in a pager that cannot be swiped, and switches between them only
 * through a row of five bottom tabs. Each tab has an icon and an enclosing layout; tapping either
 * one moves the pager, and onPageSelected then repaints every tab. When the activity resumes with
 * an "_id" extra in its intent, it fetches that article and opens its content screen. The back key
 * needs two presses within two seconds to leave the app.
 */
package com.calvatra.capaclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.MainFragmentPagerAdapter;
import com.calvatra.capaclient.controls.CustomViewPager;
import com.calvatra.capaclient.fragments.EvaluaeFragment;
import com.calvatra.capaclient.fragments.GalleryFragment;
import com.calvatra.capaclient.fragments.RecommandFragment;
import com.calvatra.capaclient.fragments.SkillFragment;
import com.calvatra.capaclient.fragments.SortFragment;
import com.calvatra.capaclient.helpers.APIHelper;
import com.calvatra.capaclient.helpers.MyConfigHelper;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.CapaApplication;
import com.calvatra.capaclient.services.ArticleService;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 应用主页
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private CustomViewPager viewPager;  //自定义ViewPager，防止滑动

    private ArrayList<Fragment> arrayList = new ArrayList<>();   //5个Fragment

    private int currentFragmentIndex = 0; 						//当前Fragment界面的Index，默认为0

    private ImageView[] imageViews = new ImageView[5];  //底部的图标
    private TextView[] textViews = new TextView[5];   //底部文字
    private RelativeLayout[] relativeLayouts = new RelativeLayout[5];//底部图标布局

    private boolean isExit;   //退出标记

    /**
     * Set in onCreate and handed to MyConfigHelper when an article fetched by id is opened.
     */
    private CapaApplication capaApplication;

    /**
     * 后退键监听函数，比对返回值进行退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the result stays false and super.onKeyDown is never called, so exit()
        // is the only thing a back press does here.
        boolean onKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }


    /**
     * 退出功能
     */
    public void exit() {
        // The first press arms isExit and schedules mHandler to clear it after 2000 ms. A second
        // press while it is still armed sends the user to the home screen and ends the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(),
                    getResources().getText(R.string.activity_main_exit), Toast.LENGTH_SHORT)
                    .show();
            // The message's what value is 0, but mHandler ignores it; it only clears isExit.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // The HOME intent is started before System.exit(0), so the launcher is in front when
            // the process stops.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * 重置退出标记
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs 2000 ms after the first back press. A later press then shows the toast
            // again instead of exiting.
            isExit = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //处理传入的文章id
        String _id = getIntent().getStringExtra("_id");
        // getIntent() returns the launching intent on every resume, so the id is removed once
        // read: the article opens once, and going back from it reaches the home screen.
        getIntent().removeExtra("_id");
        // Both a missing extra and an empty string skip the fetch.
        if (_id!=null&&!_id.equals("")){
            getArticleById(_id);
        }
    }

    protected void getArticleById(String _id){
        // The id is sent as the "articleid" parameter. Only a successful response opens anything;
        // a failure is silently dropped.
        RequestParams requestParams = new RequestParams();
        requestParams.add("articleid",_id);
        ArticleService.getArticleById(requestParams, new APIHelper.IResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                // The service's success value is cast straight to Article, so it must hand back an
                // Article for this request.
                Article article = (Article)response;
                MyConfigHelper.goContentWithArticle(article,MainActivity.this,capaApplication);
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_main);

        // This must be set before any fetch started in onResume can call back, and onResume always
        // follows onCreate.
        capaApplication = (CapaApplication)getApplication();

        // initView must run before addListener, because addListener loops over the view arrays
        // that initView fills.
        initView();
        initData();
        addListener();
    }

    protected void initView() {
        viewPager = (CustomViewPager) findViewById(R.id.vp_main_fragment_viewpager);
        viewPager.setOnPageChangeListener(this);

        //五个fragment
        arrayList.add(new RecommandFragment());
        // The list order is the tab index used by onClick and onPageSelected. Recommand is 0, then
        // Sort, Evaluae, Skill, and Gallery is 4.
        arrayList.add(new SortFragment());
        arrayList.add(new EvaluaeFragment());
        arrayList.add(new SkillFragment());
        arrayList.add(new GalleryFragment());

        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), arrayList);
        viewPager.setAdapter(mainFragmentPagerAdapter);


        imageViews[0] = (ImageView) findViewById(R.id.bottom_button_one);
        imageViews[1] = (ImageView) findViewById(R.id.bottom_button_two);
        imageViews[2] = (ImageView) findViewById(R.id.bottom_button_three);
        imageViews[3] = (ImageView) findViewById(R.id.bottom_button_four);
        imageViews[4] = (ImageView) findViewById(R.id.bottom_button_five);

        textViews[0] = (TextView) findViewById(R.id.bottom_button_tv_one);
        textViews[1] = (TextView) findViewById(R.id.bottom_button_tv_two);
        textViews[2] = (TextView) findViewById(R.id.bottom_button_tv_three);
        textViews[3] = (TextView) findViewById(R.id.bottom_button_tv_four);
        textViews[4] = (TextView) findViewById(R.id.bottom_button_tv_five);

        // Page 0 is shown at start without a page change, so onPageSelected does not run for it.
        // Its white text and highlighted icon are set here by hand.
        textViews[0].setTextColor(getResources().getColor(R.color.white));

        relativeLayouts[0] = (RelativeLayout) findViewById(R.id.bottom_layout_one);
        relativeLayouts[1] = (RelativeLayout) findViewById(R.id.bottom_layout_two);
        relativeLayouts[2] = (RelativeLayout) findViewById(R.id.bottom_layout_three);
        relativeLayouts[3] = (RelativeLayout) findViewById(R.id.bottom_layout_four);
        relativeLayouts[4] = (RelativeLayout) findViewById(R.id.bottom_layout_five);

        //设置底部图标，当前为推荐图标已点亮
        imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recommand_highlight);
        imageViews[1].setBackgroundResource(R.mipmap.icon_tab_news);
        imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review);
        imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera);
        imageViews[4].setBackgroundResource(R.mipmap.icon_tab_galery);
    }

    protected void initData() {

    }

    /**
     * 添加监听事件
     */
    protected void addListener() {
        // Each ImageView and RelativeLayout is registered to this activity's onClick, so both
        // parts of a tab lead to the same page.
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(this);
        }

        for (RelativeLayout relativeLayout : relativeLayouts) {
            relativeLayout.setOnClickListener(this);
        }

        // Every touch event is consumed with true, so the pager's own touch handling never runs
        // and it cannot be dragged between pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled but does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 监听事件，底部图标的点击
     */
    @Override
    public void onClick(View v) {
        // Icon ids and layout ids map in pairs to the same index. For example, bottom_button_three
        // or bottom_layout_three both give 2, which shows page 2. An unmatched id keeps the
        // previous index.
        switch (v.getId()) {
            case R.id.bottom_layout_one:
                currentFragmentIndex = 0;
                break;
            case R.id.bottom_button_one:
                currentFragmentIndex = 0;
                break;
            case R.id.bottom_layout_two:
                currentFragmentIndex = 1;
                break;
            case R.id.bottom_button_two:
                currentFragmentIndex = 1;
                break;
            case R.id.bottom_layout_three:
                currentFragmentIndex = 2;
                break;
            case R.id.bottom_button_three:
                currentFragmentIndex = 2;
                break;
            case R.id.bottom_layout_four:
                currentFragmentIndex = 3;
                break;
            case R.id.bottom_button_four:
                currentFragmentIndex = 3;
                break;
            case R.id.bottom_layout_five:
                currentFragmentIndex = 4;
                break;
            case R.id.bottom_button_five:
                currentFragmentIndex = 4;
                break;
            default:
                break;
        }
        // Passing false jumps to the page without a smooth scroll. A real page change then fires
        // onPageSelected, which updates the tab look.
        viewPager.setCurrentItem(currentFragmentIndex,false);
    }

    /**
     * Fragment滑动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every case resets all five icons and text colours, not only the two that changed. For
        // example, position 2 gives only the third icon its highlight resource and only the third
        // label white, and the rest go gray. A position outside 0 to 4 leaves the tabs unchanged.
        switch (position) {
            case 0:
                imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recommand_highlight);
                imageViews[1].setBackgroundResource(R.mipmap.icon_tab_news);
                imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review);
                imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera);
                imageViews[4].setBackgroundResource(R.mipmap.icon_tab_galery);

                textViews[0].setTextColor(getResources().getColor(R.color.white));
                textViews[1].setTextColor(getResources().getColor(R.color.gray));
                textViews[2].setTextColor(getResources().getColor(R.color.gray));
                textViews[3].setTextColor(getResources().getColor(R.color.gray));
                textViews[4].setTextColor(getResources().getColor(R.color.gray));

                break;
            case 1:
                imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recomment);
                imageViews[1].setBackgroundResource(R.mipmap.icon_tab_category_highlight);
                imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review);
                imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera);
                imageViews[4].setBackgroundResource(R.mipmap.icon_tab_galery);

                textViews[0].setTextColor(getResources().getColor(R.color.gray));
                textViews[1].setTextColor(getResources().getColor(R.color.white));
                textViews[2].setTextColor(getResources().getColor(R.color.gray));
                textViews[3].setTextColor(getResources().getColor(R.color.gray));
                textViews[4].setTextColor(getResources().getColor(R.color.gray));
                break;
            case 2:
                imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recomment);
                imageViews[1].setBackgroundResource(R.mipmap.icon_tab_news);
                imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review_highlight);
                imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera);
                imageViews[4].setBackgroundResource(R.mipmap.icon_tab_galery);

                textViews[0].setTextColor(getResources().getColor(R.color.gray));
                textViews[1].setTextColor(getResources().getColor(R.color.gray));
                textViews[2].setTextColor(getResources().getColor(R.color.white));
                textViews[3].setTextColor(getResources().getColor(R.color.gray));
                textViews[4].setTextColor(getResources().getColor(R.color.gray));
                break;
            case 3:
                imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recomment);
                imageViews[1].setBackgroundResource(R.mipmap.icon_tab_news);
                imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review);
                imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera_highlight);
                imageViews[4].setBackgroundResource(R.mipmap.icon_tab_galery);

                textViews[0].setTextColor(getResources().getColor(R.color.gray));
                textViews[1].setTextColor(getResources().getColor(R.color.gray));
                textViews[2].setTextColor(getResources().getColor(R.color.gray));
                textViews[3].setTextColor(getResources().getColor(R.color.white));
                textViews[4].setTextColor(getResources().getColor(R.color.gray));
                break;
            case 4:
                imageViews[0].setBackgroundResource(R.mipmap.icon_tab_recomment);
                imageViews[1].setBackgroundResource(R.mipmap.icon_tab_news);
                imageViews[2].setBackgroundResource(R.mipmap.icon_tab_review);
                imageViews[3].setBackgroundResource(R.mipmap.icon_tab_camera);
                imageViews[4].setBackgroundResource(R.mipmap.icon_tab_image_highlight);

                textViews[0].setTextColor(getResources().getColor(R.color.gray));
                textViews[1].setTextColor(getResources().getColor(R.color.gray));
                textViews[2].setTextColor(getResources().getColor(R.color.gray));
                textViews[3].setTextColor(getResources().getColor(R.color.gray));
                textViews[4].setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
