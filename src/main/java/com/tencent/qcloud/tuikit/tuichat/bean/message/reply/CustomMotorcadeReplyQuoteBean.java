/*
 * Turns a quoted motorcade message into the text shown in a reply's quote area.
 * onProcessReplyQuoteBean copies in the message body, and getReplyQuoteViewClass selects the plain
 * text quote view that displays it.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMotorcadeMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TUIReplyQuoteView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.reply.TextReplyQuoteView;

/**
 * 回复引用消息的展示内容，被引用的消息是车队消息，显示车队消息信息
 */
public class CustomMotorcadeReplyQuoteBean extends TextReplyQuoteBean {
    @Override
    public void onProcessReplyQuoteBean(TUIMessageBean originMessageBean) {
        // Any other message type leaves the current text unchanged.
        if (originMessageBean instanceof CustomMotorcadeMessageBean) {
            setText(((CustomMotorcadeMessageBean) originMessageBean).getMsg());
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteView> getReplyQuoteViewClass() {
        return TextReplyQuoteView.class;
    }
}
