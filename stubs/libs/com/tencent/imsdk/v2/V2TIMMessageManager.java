/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): C2C messages: create, send, history, read marks,
 * receive options and clearing a history (the viewer's copy only). */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMMessageManager {

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text;
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        m.customElem.description = description == null ? "" : description;
        m.customElem.extension = extension == null ? new byte[0] : extension;
        return m;
    }

    /** Sends to the receiver: both users' conversations get it, the receiver's unread count grows. */
    public void sendMessage(V2TIMMessage msg, String receiver, V2TIMValueCallback<V2TIMMessage> cb) {
        // Takes only the receiver, with no group, priority, online-only or push settings, and its
        // callback gets no progress, unlike the SDK's sendMessage.
        if (msg.msgID.isEmpty()) msg.msgID = UUID.randomUUID().toString();
        String[] content = msg.form();
        String[] form = new String[content.length + 4];
        form[0] = "peer";
        form[1] = receiver;
        form[2] = "msgID";
        form[3] = msg.msgID;
        System.arraycopy(content, 0, form, 4, content.length);
        ImCloud.call("/im/send", form, data -> V2TIMMessage.from((JSONObject) data), cb);
    }

    /** The newest count messages with the peer, older than lastMsg (null = from the newest), oldest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> cb) {
        ImCloud.call("/im/messages", new String[]{"peer", userID, "count", String.valueOf(count),
                "before", lastMsg == null ? "" : lastMsg.msgID}, data -> {
            JSONArray rows = (JSONArray) data;
            List<V2TIMMessage> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) list.add(V2TIMMessage.from(rows.getJSONObject(i)));
            return list;
        }, cb);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback cb) {
        ImCloud.call("/im/clearHistory", new String[]{"peer", userID}, cb);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback cb) {
        ImCloud.call("/im/read", new String[]{"peer", userID}, cb);
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> cb) {
        ImCloud.call("/im/receiveOpt", new String[]{"peers", ImCloud.join(userIDList)}, data -> {
            JSONArray rows = (JSONArray) data;
            List<V2TIMReceiveMessageOptInfo> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                V2TIMReceiveMessageOptInfo info = new V2TIMReceiveMessageOptInfo();
                info.userID = rows.getJSONObject(i).optString("userID");
                info.c2CReceiveMessageOpt = rows.getJSONObject(i).optInt("opt");
                list.add(info);
            }
            return list;
        }, cb);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback cb) {
        ImCloud.call("/im/setReceiveOpt", new String[]{"peers", ImCloud.join(userIDList), "opt", String.valueOf(opt)}, cb);
    }
}
