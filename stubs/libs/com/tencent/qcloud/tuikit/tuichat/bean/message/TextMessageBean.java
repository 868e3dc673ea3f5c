/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a text message (and any message no bean is registered for). */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

public class TextMessageBean extends TUIMessageBean {
    private String text = "";

    @Override
    public String onGetDisplayString() {
        return text;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        text = v2TIMMessage.getTextElem() != null ? v2TIMMessage.getTextElem().getText()
                : TUIChatService.getAppContext().getString(R.string.no_support_msg);
        setExtra(text);
    }

    public String getText() {
        return text;
    }
}
