/*
 * Settles a JavaScript dialog's JsResult when a button is clicked. The button id stored at
 * construction decides the outcome, and the clicked which value is ignored. It is used for the OK
 * button of an alert and the cancel button of a prompt.
 */
package com.calromex.web2apk;

import android.content.DialogInterface;
import android.webkit.JsResult;

import cn.xing.protect.NativeUtil;

// JavaScript 对话框的按钮点击回调。
public final class JsDialogClickHandler implements DialogInterface.OnClickListener {
    public final int buttonId;
    public final JsResult jsResult;

    static {
        NativeUtil.classesInit0(1);
    }

    public JsDialogClickHandler(JsResult jsResult, int buttonId) {
        super();
        this.buttonId = buttonId;
        this.jsResult = jsResult;
    }

    // 确定按钮确认结果，其他按钮取消。
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            jsResult.confirm();
        } else {
            jsResult.cancel();
        }
    }
}
