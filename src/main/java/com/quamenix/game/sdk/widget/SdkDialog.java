/*
 * Dialog subclass that takes a theme resource id and adds nothing else to Dialog.
 */
package com.quamenix.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK自身界面使用的对话框（主题由调用方按名称查找，一般为 quamenix_dialog_login）
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int theme) {
        super(context, theme);
    }
}
