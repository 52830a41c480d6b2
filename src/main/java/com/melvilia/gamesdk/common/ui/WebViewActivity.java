/*
 * Shows a web page, such as the user agreement, in its own activity. The address is taken from the
 * "url" extra that start() puts into the launching intent.
 */
package com.melvilia.gamesdk.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvilia.gamesdk.pay.PayActivity;
import com.melvilia.gamesdk.ui.base.BaseActivity;
import com.melvilia.gamesdk.util.ResourceUtils;

/**
 * 网页界面（用户协议等）
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // The new-task flag lets start() be called with a non-activity context, such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutRes(this, "dy_webview_activity"));
        WebView webView = (WebView) findViewByName("web_view");
        PayActivity.configureWebView(webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
