/*
 * Settings screen with a back button and a row that clears the image cache. clearCache shows a
 * progress display and starts a thread that empties the image loader's disk cache, then dismisses
 * the display on the UI thread. It empties the memory cache right away on the calling thread.
 */
package com.calvatra.capaclient.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    
    private Button btnBack;
    private TextView tvTitle;
    private TextView tvCache;
    private RelativeLayout relativeLayoutTitle;
    private RelativeLayout relativeLayoutCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        addListener();
    }
    
    protected void initView(){
        btnBack = (Button) findViewById(R.id.title_backtextbtn_back);
        tvTitle = (TextView) findViewById(R.id.title_backtextbtn_tv);
        tvCache = (TextView) findViewById(R.id.setting_tv_cache);
        relativeLayoutTitle = (RelativeLayout)findViewById(R.id.title_setting);
        relativeLayoutCache = (RelativeLayout)findViewById(R.id.setting_clearcache);

        tvTitle.setText("设置");
        // The title bar gets the theme colour, and the text set above labels the screen.
        relativeLayoutTitle.setBackgroundColor(getResources().getColor(R.color.themecolor));
    }
    
    protected void initData(){
    }


    /**
     * 监听事件
     */
    protected void addListener(){
        //返回点击
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //清理图片缓存
        relativeLayoutCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });
    }

    protected void clearCache(){
        // The disk cache is cleared off the UI thread; the progress display stays until it is done.
        SVProgressHUD.showWithStatus(this,"正在清理");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().getDiskCache().clear();
                // The HUD is a view, so its dismissal is posted back to the UI thread from the
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.dismiss(SettingActivity.this);
                    }
                });
            }
        }).start();
        // This runs as soon as the thread is started, without waiting for the disk clear to
        // finish.
        ImageLoader.getInstance().getMemoryCache().clear();
    }
}
