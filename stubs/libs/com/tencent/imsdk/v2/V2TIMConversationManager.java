/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the logged-in user's conversations: list, marks, pin, delete. */
package com.tencent.imsdk.v2;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    /** Conversations from nextSeq on (at most count), pinned first, then the most recent; hidden ones are left out. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        ImCloud.call("/im/conversations", new String[]{"nextSeq", String.valueOf(nextSeq), "count", String.valueOf(count)}, data -> {
            JSONArray rows = (JSONArray) data;
            // isFinished() is always true and no next seq is given, so callers get no paging
            // signal, unlike the SDK's result.
            V2TIMConversationResult r = new V2TIMConversationResult();
            r.conversationList = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) r.conversationList.add(V2TIMConversation.from(rows.getJSONObject(i)));
            return r;
        }, cb);
    }

    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark,
                                 V2TIMValueCallback<List<V2TIMConversationOperationResult>> cb) {
        ImCloud.call("/im/markConversation", new String[]{"conversationIDs", ImCloud.join(conversationIDList),
                "markType", String.valueOf(markType), "enable", String.valueOf(enableMark)}, data -> {
            JSONArray rows = (JSONArray) data;
            List<V2TIMConversationOperationResult> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                V2TIMConversationOperationResult r = new V2TIMConversationOperationResult();
                r.conversationID = rows.getJSONObject(i).optString("conversationID");
                r.resultCode = rows.getJSONObject(i).optInt("resultCode");
                r.resultInfo = rows.getJSONObject(i).optString("resultInfo");
                list.add(r);
            }
            return list;
        }, cb);
    }

    public void deleteConversation(String conversationID, V2TIMCallback cb) {
        ImCloud.call("/im/deleteConversation", new String[]{"conversationID", conversationID}, cb);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback cb) {
        ImCloud.call("/im/pinConversation", new String[]{"conversationID", conversationID, "pinned", String.valueOf(isPinned)}, cb);
    }
}
