package com.calromex.web2apk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.xing.protect.NativeUtil;

// 自定义 WebChromeClient，接管 alert/prompt。
public final class JsWebChromeClient extends WebChromeClient {
    static {
        // Registers the native alert and prompt handlers, table index 2.
        NativeUtil.classesInit0(2);
    }

    /**
     * Holds no state; all behaviour is in the overrides.
     */
    public JsWebChromeClient() {
        super();
    }

    // 处理 JS 的 alert。
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        dialog(view, message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickHandler(result, DialogInterface.BUTTON_POSITIVE))
                .show();
        return true;
    }

    // 处理 JS 的 prompt。
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        EditText input = new EditText(view.getContext());
        input.setText(defaultValue);
        dialog(view, message).setView(input)
                .setPositiveButton(android.R.string.ok, new PromptClickHandler(input, result))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickHandler(result, DialogInterface.BUTTON_NEGATIVE))
                .show();
        return true;
    }

    // Back cannot close a JS dialog, so the page always gets its answer.
    private static AlertDialog.Builder dialog(WebView view, String message) {
        return new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false);
    }
}
