/*
 * Screen that shows a web page under a title bar: the launching intent supplies the title text and
 * the URL, and the bar's back button closes the screen.
 */
package com.calvatra.capaclient.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calvatra.capaclient.R;

/**
 * 网页: shows the "webTitle" extra in the title bar and loads the "webUrl" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView tvTitle = (TextView) findViewById(R.id.title_backtextbtn_tv);
        tvTitle.setText(getIntent().getStringExtra("webTitle"));
        Button btnBack = (Button) findViewById(R.id.title_backtextbtn_back);
        // Finishing here closes the whole screen rather than going back a page inside the WebView.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // The URL loads after the title is set; RulesTest checks these same two extra names when
        // an ad article is routed here.
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
