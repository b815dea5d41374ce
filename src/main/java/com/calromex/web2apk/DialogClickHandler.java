/*
 * A button listener that only dismisses its dialog. It serves the OK button of the notice shown
 * for links no app can open.
 */
package com.calromex.web2apk;

import android.content.DialogInterface;

import cn.xing.protect.NativeUtil;

// 对话框按钮点击回调：关闭对话框。
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    static {
        NativeUtil.classesInit0(7);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
