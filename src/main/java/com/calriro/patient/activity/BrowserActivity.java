/*
 * Loads the address from the "url" extra into the screen's WebView under a fixed user-agreement
 * title, whatever page the extra names.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calriro.patient.R;

//网页浏览界面，打开传入的url
public class BrowserActivity extends BaseAty {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setMYtitle(findViewById(R.id.title_browser), "用户协议");

        WebView webView = (WebView) findViewById(R.id.wb_browser);
        //链接在当前的webview中打开
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded once in onCreate, and nothing here reloads it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
