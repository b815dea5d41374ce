/*
 * Builds the cache directory and its manager before the WebView, so clients reading
 * activity.cacheManager find it set, then loads start_url with JavaScript enabled.
 */
package com.calromex.web2apk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

// 启动界面：在 WebView 中打开 start_url。
public final class MainActivity extends Activity {
    public WebCacheManager cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File cacheDir = new File(getCacheDir(), "web-cache");
        // The result is ignored because mkdirs returns false when the directory already exists.
        cacheDir.mkdirs();
        cacheManager = new WebCacheManager(cacheDir);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new JsWebChromeClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.start_url));
    }
}
