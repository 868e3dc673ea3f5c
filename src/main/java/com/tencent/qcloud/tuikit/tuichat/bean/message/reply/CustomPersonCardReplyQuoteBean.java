/*
 * Turns a quoted person card message into the text shown in a reply's quote area.
 * onProcessReplyQuoteBean copies in the card's name, and getReplyQuoteViewClass selects the plain
 * text quote view that displays it.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomPersonCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TUIReplyQuoteView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TextReplyQuoteView;

/**
 * 回复引用消息的展示内容，被引用的消息是个人名片消息，显示用户名
 */
public class CustomPersonCardReplyQuoteBean extends TextReplyQuoteBean {
    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean originMessageBean) {
        // Any other message type leaves the current text unchanged.
        if (originMessageBean instanceof CustomPersonCardMessageBean) {
            setText(((CustomPersonCardMessageBean) originMessageBean).getName());
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteView> getReplyQuoteViewClass() {
        return TextReplyQuoteView.class;
    }
}
