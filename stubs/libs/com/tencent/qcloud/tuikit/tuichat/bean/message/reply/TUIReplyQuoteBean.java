/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): what a reply shows of the message it quotes. */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TUIReplyQuoteView;

import java.io.Serializable;

public abstract class TUIReplyQuoteBean implements Serializable {
    public abstract void onProcessReplyQuoteBean(TUIMessageBean originMessageBean);

    public abstract Class<? extends TUIReplyQuoteView> getReplyQuoteViewClass();
}
