package com.calromex.web2apk;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xing.protect.NativeUtil;

// 自定义 WebViewClient，请求处理由原生代码实现。
public final class AppWebViewClient extends WebViewClient {
    static {
        // Registers this class's native methods; index 8 must match the native side.
        NativeUtil.classesInit0(8);
    }

    /**
     * Built once per client, so each client owns its own asset resolver.
     */
    public final AppResources assetResolver;

    public AppWebViewClient(MainActivity activity) {
        super();
        this.assetResolver = new AppResources(activity);
        // The returned AssetManager is discarded, so this call has no effect here.
        activity.getAssets();
    }

    @Override
    public final native boolean shouldOverrideUrlLoading(WebView view, String url);

    @Override
    public final native WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
