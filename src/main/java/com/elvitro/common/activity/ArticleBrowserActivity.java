/*
 * Opens a page in a WebView under a title bar. Callers use the static opener, which packs the URL
 * and title into Intent extras, and onCreate reads them back, so both sides must use the same
 * keys.
 */
package com.elvitro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvitro.common.R;

/**
 * 网页浏览页：标题栏加 WebView，打开协议等页面。
 */
public class ArticleBrowserActivity extends BaseActivity {
    /**
     * Extra keys shared by the opener and by onCreate; renaming one side breaks the hand-off.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Starts the page from any Context; the url is loaded and the title shown exactly as given.
     */
    public static void openBrowserActicity(Context context, String url, String title) {
        Intent intent = new Intent(context, ArticleBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_browser);
        findViewById(R.id.action_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.action_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.web_view);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
