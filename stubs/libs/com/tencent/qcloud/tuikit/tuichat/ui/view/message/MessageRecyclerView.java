/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): the list of a conversation's messages, each
 * shown by the holder registered for its bean (TUIChatService). */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerView extends RecyclerView {
    private final List<TUIMessageBean> messages = new ArrayList<>();
    private final List<Class<? extends MessageContentHolder>> types = new ArrayList<>();

    public MessageRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        // Rows in this stub have no long-press menu, unlike TUIChat's message list, which offers
        // actions such as copy and delete.
        setAdapter(new Adapter<MessageContentHolder>() {
            @Override
            public int getItemViewType(int position) {
                Class<? extends MessageContentHolder> c = TUIChatService.getHolderClass(messages.get(position));
                if (!types.contains(c)) types.add(c);
                return types.indexOf(c);
            }

            @NonNull
            @Override
            public MessageContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                try {
                    return types.get(viewType).getConstructor(android.view.View.class).newInstance(MessageContentHolder.createItemView(getContext()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull MessageContentHolder holder, int position) {
                holder.layoutViews(messages.get(position), position);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    public void setMessages(List<TUIMessageBean> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) scrollToPosition(messages.size() - 1);
    }

    public List<TUIMessageBean> getMessages() {
        return messages;
    }
}
