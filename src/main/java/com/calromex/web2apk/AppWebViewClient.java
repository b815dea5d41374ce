/*
 * Routes a WebView's navigation and resource loading. Links with an http or https scheme stay in
 * the WebView. Any other scheme, including a missing one, goes to another app through a VIEW
 * intent, and a dialog shows the URL when no app takes it. Each resource request is first looked
 * up in the cache. On a miss, the URL is passed to the activity's cache manager for a background
 * download, and the WebView fetches the resource itself.
 */
package com.calromex.web2apk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xing.protect.NativeUtil;

// 自定义 WebViewClient：链接交给其他应用，资源从缓存提供。
public final class AppWebViewClient extends WebViewClient {
    static {
        NativeUtil.classesInit0(8);
    }

    public final AppResources assetResolver;

    public AppWebViewClient(MainActivity activity) {
        super();
        this.assetResolver = new AppResources(activity);
        activity.getAssets();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            // Returning false lets the WebView load the page itself. A null scheme fails both
            // equalsIgnoreCase checks and falls through to the intent path.
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(view.getContext()).setMessage(url)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler()).show();
        }
        // Returning true stops the WebView from loading the URL, whether the intent started or the
        // dialog was shown.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        WebResourceResponse response = assetResolver.cachedResponse(url);
        if (response == null) {
            // A null response makes the WebView fetch the resource itself. queueDownload drops
            // URLs whose extension it does not cache and URLs already pending.
            assetResolver.activity.cacheManager.queueDownload(url);
        }
        return response;
    }
}
