/*
 * Shows a person card message as an avatar and a name, and opens that user's friend profile when
 * the card is tapped. The constructor finds both views once. layoutVariableViews loads the header
 * image through GlideEngine, sets the name and binds the click handler.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.lorsator.ktui.KtImageView;
import com.tencent.qcloud.tuicore.BaseRouter;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomPersonCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomPersonCardMessageHolder extends MessageContentHolder {

    public static final String TAG = "CustomPersonCardMessageHolder";

    private KtImageView imageHead;
    private TextView textName;

    public CustomPersonCardMessageHolder(View itemView) {
        super(itemView);
        imageHead = itemView.findViewById(R.id.imageHead);
        textName = itemView.findViewById(R.id.textName);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_person_card;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        if (msg instanceof CustomPersonCardMessageBean) {
            final CustomPersonCardMessageBean bean = (CustomPersonCardMessageBean) msg;
            GlideEngine.loadImage(imageHead, bean.getHeader());
            textName.setText(bean.getName());
            // The profile is looked up by getIMUserName rather than by the displayed getName.
            // Rebinding replaces the listener, so a recycled holder opens the profile for the card
            // it currently shows.
            msgContentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRouter.toFriendsInfo(msgContentFrame.getContext(), bean.getIMUserName());
                }
            });
        }
    }

}
