/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a message row: the sender's name and time,
 * then the content frame, into which the holder's own layout (getVariableLayout) is inflated. Own messages
 * sit on the right. */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    public FrameLayout msgContentFrame;
    private final TextView textSender;

    public MessageContentHolder(View itemView) {
        super(itemView);
        textSender = itemView.findViewWithTag("msg_sender");
        msgContentFrame = itemView.findViewWithTag("msg_content_fl");
        if (getVariableLayout() != 0) LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame);
    }

    public abstract int getVariableLayout();

    public abstract void layoutVariableViews(TUIMessageBean msg, int position);

    /**
     * Rows in this stub show only the sender's name and time above the content, with no avatar or
     * send status, unlike TUIChat's rows, which show the sender's avatar.
     */
    public void layoutViews(TUIMessageBean msg, int position) {
        ((LinearLayout) itemView).setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
        String name = msg.getNickName().isEmpty() ? msg.getSender() : msg.getNickName();
        textSender.setText(name + "  " + DateFormat.format("MM-dd HH:mm", msg.getMessageTime() * 1000));
        layoutVariableViews(msg, position);
    }

    public static View createItemView(Context context) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        TextView sender = new TextView(context);
        sender.setTag("msg_sender");
        sender.setTextSize(11);
        sender.setTextColor(0xFF999999);
        item.addView(sender);
        FrameLayout content = new FrameLayout(context);
        content.setTag("msg_content_fl");
        item.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }
}
