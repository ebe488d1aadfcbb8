/*
 * onCreate sets up the WebView with JavaScript enabled and a client that keeps navigation inside
 * this view. A chrome client fills in the title only when the intent gave none. Then the intent's
 * URL is loaded, if there is one. onBackPressed walks the page history before it leaves the
 * screen.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 网页: the page at URL_ADDRESS under the title TITLE (the page's own title when none is given). Links
 * open in the page; back goes back in the page first. Opened from a push (CATEGORY CATE_PUSH), back from
 * the first page goes to the app's start.
 */
public class WebViewActivity extends Activity {

    public static final String URL_ADDRESS = "URL_ADDRESS";
    public static final String TITLE = "TITLE";
    public static final String CATEGORY = "CATEGORY";
    public static final String CATE_PUSH = "CATE_PUSH";

    private GlobalTitleView mTitleView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView. That builds the history that canGoBack and goBack walk.
                view.loadUrl(url);
                return true;
            }
        });
        // Declared final so the chrome client below can test it. An explicit title wins over every
        // page title.
        final String title = getIntent().getStringExtra(TITLE);
        mTitleView.setTitle(title);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    // Called for each page as it loads, so without an explicit title the bar
                    // follows the page as the user navigates.
                    mTitleView.setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra(URL_ADDRESS);
        // With no URL the view stays blank, and only the given title shows.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (CATE_PUSH.equals(getIntent().getStringExtra(CATEGORY))) {
            PhoneUtils.goBackOperate(this);
        } else {
            super.onBackPressed();
        }
    }
}
