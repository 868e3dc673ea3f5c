/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a page of conversations. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    List<V2TIMConversation> conversationList;

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    public boolean isFinished() {
        return true;
    }
}
