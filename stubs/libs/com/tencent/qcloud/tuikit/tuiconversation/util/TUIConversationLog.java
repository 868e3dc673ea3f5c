/* Stand-in for TUIKit TUIConversation 7.x (not served by Maven): logging. */
package com.tencent.qcloud.tuikit.tuiconversation.util;

import android.util.Log;

public class TUIConversationLog {
    public static void e(String tag, String msg) {
        Log.e("TUIConversation-" + tag, msg);
    }
}
