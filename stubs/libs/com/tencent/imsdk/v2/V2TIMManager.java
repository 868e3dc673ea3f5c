/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the entry point: session (login/logout),
 * user profiles and sending a custom message; the state lives in the IM cloud (see ImCloud). */
package com.tencent.imsdk.v2;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMFriendshipManager friendship = new V2TIMFriendshipManager();
    private static final V2TIMMessageManager message = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversation = new V2TIMConversationManager();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendship;
    }

    public static V2TIMMessageManager getMessageManager() {
        return message;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversation;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!ImCloud.listeners.contains(listener)) ImCloud.listeners.add(listener);
    }

    /**
     * No initSDK call is needed first, unlike the SDK, which fails login until it is initialised.
     */
    public void login(String userID, String userSig, V2TIMCallback cb) {
        ImCloud.call("/im/login", new String[]{"loginID", userID, "userSig", userSig}, data -> (String) data,
                new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String session) {
                        ImCloud.userID = userID;
                        ImCloud.session = session;
                        cb.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        cb.onError(code, desc);
                    }
                });
    }

    /**
     * Clears the session locally and calls back at once on the caller's thread, without telling
     * the cloud; the SDK logs out through its server and calls back later.
     */
    public void logout(V2TIMCallback cb) {
        if (ImCloud.userID.isEmpty()) {
            cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录IM");
            return;
        }
        ImCloud.userID = "";
        ImCloud.session = "";
        cb.onSuccess();
    }

    public String getLoginUser() {
        return ImCloud.userID;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> cb) {
        ImCloud.call("/im/users", new String[]{"userIDs", ImCloud.join(userIDList)}, data -> {
            JSONArray rows = (JSONArray) data;
            List<V2TIMUserFullInfo> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) list.add(V2TIMUserFullInfo.from(rows.getJSONObject(i)));
            return list;
        }, cb);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> cb) {
        V2TIMMessage msg = message.createCustomMessage(customData, "", new byte[0]);
        msg.msgID = UUID.randomUUID().toString();
        message.sendMessage(msg, userID, cb);
        return msg.msgID;
    }
}
