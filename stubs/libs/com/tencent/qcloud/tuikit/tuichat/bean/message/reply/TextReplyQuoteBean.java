/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a quote shown as text. */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TUIReplyQuoteView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TextReplyQuoteView;

public class TextReplyQuoteBean extends TUIReplyQuoteBean {
    private String text = "";

    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean originMessageBean) {
        setText(originMessageBean.getExtra());
    }

    @Override
    public Class<? extends TUIReplyQuoteView> getReplyQuoteViewClass() {
        return TextReplyQuoteView.class;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
