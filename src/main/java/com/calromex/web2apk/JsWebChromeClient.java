package com.calromex.web2apk;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.xing.protect.NativeUtil;

// 自定义 WebChromeClient，接管 alert/prompt。
public final class JsWebChromeClient extends WebChromeClient {
    static {
        // Registers the native alert and prompt handlers, table index 2.
        NativeUtil.classesInit0(2);
    }

    /**
     * Holds no state; all behaviour is in the native overrides.
     */
    public JsWebChromeClient() {
        super();
    }

    // 处理 JS 的 alert，由原生代码实现。
    @Override
    public final native boolean onJsAlert(WebView view, String url, String message, JsResult result);

    // 处理 JS 的 prompt，由原生代码实现。
    @Override
    public final native boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);
}
