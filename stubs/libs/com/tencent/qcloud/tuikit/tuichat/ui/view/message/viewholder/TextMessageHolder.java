/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a text message in a bubble. */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class TextMessageHolder extends MessageContentHolder {
    private final TextView textView;

    public TextMessageHolder(View itemView) {
        super(itemView);
        textView = new TextView(itemView.getContext());
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        int pad = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        msgContentFrame.addView(textView);
    }

    @Override
    public int getVariableLayout() {
        // 0 here, unlike TUIKit's text layout resource; this stub builds its TextView in code.
        return 0;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        textView.setBackgroundColor(msg.isSelf() ? 0xFFD6E6FF : 0xFFFFFFFF);
        textView.setText(msg.onGetDisplayString());
    }
}
