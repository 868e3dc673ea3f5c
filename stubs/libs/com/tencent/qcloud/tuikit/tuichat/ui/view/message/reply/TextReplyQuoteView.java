/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a quote shown as text. */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply;

import android.content.Context;

public class TextReplyQuoteView extends TUIReplyQuoteView {
    public TextReplyQuoteView(Context context) {
        super(context);
    }
}
