/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): one user's C2C conversation with a peer. */
package com.tencent.imsdk.v2;

import org.json.JSONObject;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_HIDE = 0x1L << 3;

    String conversationID, userID, showName, faceUrl;
    int unreadCount, recvOpt;
    boolean pinned;
    long orderKey;
    V2TIMMessage lastMessage;

    static V2TIMConversation from(JSONObject o) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = o.optString("conversationID");
        c.userID = o.optString("userID");
        c.showName = o.optString("showName");
        c.faceUrl = o.optString("faceUrl");
        c.unreadCount = o.optInt("unreadCount");
        c.recvOpt = o.optInt("recvOpt");
        c.pinned = o.optBoolean("pinned");
        c.orderKey = o.optLong("orderKey");
        JSONObject last = o.optJSONObject("lastMessage");
        if (last != null) c.lastMessage = V2TIMMessage.from(last);
        return c;
    }

    /**
     * Always C2C in this stub; the SDK also gives V2TIM_GROUP for group conversations.
     */
    public int getType() {
        return V2TIM_C2C;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getOrderKey() {
        return orderKey;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
