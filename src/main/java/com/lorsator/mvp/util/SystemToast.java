/*
 * Shows short system toasts through one static slot, cancelling the previous toast first so that
 * rapid calls replace each other instead of queueing.
 */
package com.lorsator.mvp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 轻提示 (全局静态类，无需初始化)
 */
public class SystemToast {
    /**
     * The last toast shown, shared by all callers so the next call can cancel it.
     */
    private static android.widget.Toast mToast;

    public static void toast(Context context, String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void toast(Context context, int textId) {
        // Resolves the string id through the context's resources, then follows the same path as
        // the text version.
        toast(context, context.getResources().getString(textId));
    }
}
