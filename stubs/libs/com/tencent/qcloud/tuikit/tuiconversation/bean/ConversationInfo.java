/* Stand-in for TUIKit TUIConversation 7.x (not served by Maven): one row of the conversation list. */
package com.tencent.qcloud.tuikit.tuiconversation.bean;

public class ConversationInfo {
    String id = "", conversationId = "", title = "", iconPath = "", lastMessageText = "";
    int unRead;
    boolean top;
    long lastMessageTime;

    public ConversationInfo(String id, String conversationId, String title, String iconPath, int unRead, boolean top,
                            String lastMessageText, long lastMessageTime) {
        this.id = id;
        this.conversationId = conversationId;
        this.title = title;
        this.iconPath = iconPath;
        this.unRead = unRead;
        this.top = top;
        this.lastMessageText = lastMessageText;
        this.lastMessageTime = lastMessageTime;
    }

    /** The peer's user id. */
    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getUnRead() {
        return unRead;
    }

    /** What the last message shows in the list ("[车辆]", a text, ...). */
    public String getLastMessageText() {
        return lastMessageText;
    }

    /** Seconds since 1970. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
