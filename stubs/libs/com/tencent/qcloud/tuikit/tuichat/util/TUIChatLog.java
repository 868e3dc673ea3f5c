/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): logging. */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.util.Log;

public class TUIChatLog {
    public static void e(String tag, String msg) {
        Log.e("TUIChat-" + tag, msg);
    }
}
