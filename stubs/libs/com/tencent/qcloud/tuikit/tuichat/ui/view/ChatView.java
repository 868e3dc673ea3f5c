/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): a C2C chat: the custom notice area, the message
 * list and the input; set up by the app's ChatLayoutSetting. Messages come from and go to the IM cloud. */
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.setting.ChatLayoutSetting;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatView extends LinearLayout {
    private final FrameLayout customView;
    private final MessageRecyclerView messageLayout;
    private final InputView inputLayout;
    private String chatId = "";

    private final ITUINotification onClear = (key, subKey, param) -> {
        if (chatId.equals(param.get("friendId"))) getMessageLayout().setMessages(Collections.emptyList());
    };

    public ChatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        customView = new FrameLayout(context);
        customView.setVisibility(GONE);
        addView(customView);
        messageLayout = new MessageRecyclerView(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputView(context, text -> sendMessage(ChatMessageBuilder.buildTextMessage(text), false));
        addView(inputLayout);
        new ChatLayoutSetting(context).customizeChatLayout(this);
        TUICore.registerEvent("eventUser", "eventSubKeyC2CClearMessage", onClear);
    }

    public FrameLayout getCustomView() {
        return customView;
    }

    public MessageRecyclerView getMessageLayout() {
        return messageLayout;
    }

    public InputView getInputLayout() {
        return inputLayout;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /** Loads the newest messages and marks the conversation read. */
    public void loadMessages() {
        // This stub fetches the newest 100 messages in one call and never pages, unlike TUIChat,
        // which loads older messages as the list is scrolled up.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatId, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                List<TUIMessageBean> beans = new ArrayList<>();
                for (V2TIMMessage m : list) beans.add(TUIChatService.getMessageBean(m));
                messageLayout.setMessages(beans);
                V2TIMManager.getMessageManager().markC2CMessageAsRead(chatId, null);
            }

            @Override
            public void onError(int code, String desc) {
                toast(ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }

    /**
     * In this stub, retry is ignored and the sent message appears only once the cloud accepts it
     * and the whole list reloads; TUIChat adds it to the list at once and shows its sending state.
     */
    public void sendMessage(TUIMessageBean msg, boolean retry) {
        V2TIMManager.getMessageManager().sendMessage(msg.getV2TIMMessage(), chatId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                loadMessages();
            }

            @Override
            public void onError(int code, String desc) {
                toast(ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUICore.unRegisterEvent("eventUser", "eventSubKeyC2CClearMessage", onClear);
    }
}
