/* Stand-in for TUIKit TUIConversation 7.x (not served by Maven): SDK conversations to list rows. */
package com.tencent.qcloud.tuikit.tuiconversation.util;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationUtils {
    public static List<ConversationInfo> convertV2TIMConversationList(List<V2TIMConversation> list) {
        List<ConversationInfo> result = new ArrayList<>();
        if (list == null) return result;
        for (V2TIMConversation c : list) {
            // Group chats also get the user id here; TUIKit's converter uses the group id for
            // them.
            result.add(new ConversationInfo(c.getUserID(), c.getConversationID(), c.getShowName().isEmpty() ? c.getUserID() : c.getShowName(),
                    c.getFaceUrl(), c.getUnreadCount(), c.isPinned(),
                    c.getLastMessage() == null ? "" : TUIChatService.getDisplayString(c.getLastMessage()),
                    c.getLastMessage() == null ? 0 : c.getLastMessage().getTimestamp()));
        }
        return result;
    }
}
