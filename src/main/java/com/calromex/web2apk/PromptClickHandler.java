/*
 * Confirms a JavaScript prompt with the text in the dialog's input field. The EditText is read
 * when the button is clicked, so the text the user typed after the dialog opened is what the page
 * receives.
 */
package com.calromex.web2apk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import cn.xing.protect.NativeUtil;

// JavaScript prompt() 对话框的按钮点击回调。
public final class PromptClickHandler implements DialogInterface.OnClickListener {
    public final EditText promptInput;
    public final JsPromptResult promptResult;
    static {
        NativeUtil.classesInit0(3);
    }

    public PromptClickHandler(EditText promptInput, JsPromptResult promptResult) {
        super();
        this.promptInput = promptInput;
        this.promptResult = promptResult;
    }

    // 用输入框的文字确认结果。
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        promptResult.confirm(promptInput.getText().toString());
    }
}
