/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the ABOUT_ME_CATEGORY extra that
 * initViews reads. onCreate must call initViews before initData, because initData uses the
 * category, webView and title fields that initViews fills. For ABOUT_ME, the page is read from
 * assets as a string, patched and loaded with an asset base URL. The disclaimer and business pages
 * load straight from their file URLs. A custom WebViewClient hands mailto: and tel: links to other
 * apps, and onResume reports a page start under whatever title was set.
 */
package com.telnovel.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;

public class AboutMeActivity extends ScrollBaseActivity implements View.OnClickListener {
    public static final String ABOUT_ME = "ABOUT_ME";
    public static final String ABOUT_ME_BUSINESS = "ABOUT_ME_BUSINESS";
    public static final String ABOUT_ME_CATEGORY = "ABOUT_ME_CATEGORY";
    public static final String ABOUT_ME_DISCLAIMER = "ABOUT_ME_DISCLAIMER";
    /**
     * The "" default is replaced in initViews by the intent extra, which is null when the extra is
     * absent; the equals checks in initData then match nothing.
     */
    private String category = "";
    private TextView title;
    private String url_Address;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_me_layout);
        initViews();
        initData();
    }

    void initViews() {
        this.category = getIntent().getStringExtra(ABOUT_ME_CATEGORY);
        this.webView = (WebView) findViewById(R.id.webView);
        this.title = (TextView) findViewById(R.id.title);
        // INVISIBLE, not GONE, so the button keeps its layout space while hidden.
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        // The WebView stays transparent until a page starts loading, when onPageStarted switches
        // it to the app_bg color.
        this.webView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    void initData() {
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The color comes from the com.zenlanor.mobileshow R class, not the game's own R.
                AboutMeActivity.this.webView.setBackgroundColor(AboutMeActivity.this.getResources().getColor(com.zenlanor.mobileshow.R.color.app_bg));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The check uses contains, not a prefix test, so any URL holding "mailto:"
                // anywhere takes this branch. Both outcomes return true, so the WebView never
                // navigates to such a link itself.
                if (url.contains("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url));
                        AboutMeActivity.this.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessageText(AboutMeActivity.this, "您的手机上暂时没有邮件客户端！");
                        return true;
                    }
                } else if (url.contains("tel:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        AboutMeActivity.this.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessageText(AboutMeActivity.this, "您的手机上缺失系统拨号软件！");
                        return true;
                    }
                } else {
                    // Links that are neither mail nor phone get the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // A null or unknown category matches no branch, so nothing loads and the title stays
        // empty.
        if (ABOUT_ME.equals(this.category)) {
            this.title.setText("关于我们");
            String html = PhoneUtils.getFromAssets(MainApplication.context, "about_me.html");
            TestUtils.logI("原始值：PhoneUtils:" + html);
            // Fill the channel id and version placeholders in the bundled page
            String filledHtml = html.replace("A0010001001", PhoneUtils.get_Channel_ID(MainApplication.context)).replace("0.0.0000", PhoneUtils.getCurrentAppVersionName(this));
            TestUtils.logI("替换后值：PhoneUtils:" + filledHtml);
            // The asset base URL lets relative links, images and styles in the patched HTML
            // resolve against the assets folder, as they would with loadUrl.
            String baseUrl = "file:///android_asset/";
            this.webView.loadDataWithBaseURL(baseUrl, filledHtml, "text/html", "utf-8", null);
        } else if (ABOUT_ME_DISCLAIMER.equals(this.category)) {
            this.title.setText("免责声明");
            this.webView.loadUrl("file:///android_asset/disclaimer.html");
        } else if (ABOUT_ME_BUSINESS.equals(this.category)) {
            this.title.setText("商务合作");
            this.webView.loadUrl("file:///android_asset/business.html");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is empty when no category matched, and in that case no page-start event is
        // sent.
        String title = this.title.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            EventReporter2.onPageStart(this, title, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the goBack id closes the screen; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                return;
            default:
                return;
        }
    }
}
