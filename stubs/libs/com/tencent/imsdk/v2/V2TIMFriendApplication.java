/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): a friend request, incoming (COME_IN) or sent (SEND_OUT) as the logged-in user sees it. */
package com.tencent.imsdk.v2;

import org.json.JSONObject;

public class V2TIMFriendApplication {
    public static final int V2TIM_FRIEND_APPLICATION_COME_IN = 1;
    public static final int V2TIM_FRIEND_APPLICATION_SEND_OUT = 2;

    String userID, nickname, faceUrl, addWording, addSource;
    long addTime;
    int type;

    static V2TIMFriendApplication from(JSONObject o) {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = o.optString("userID");
        a.nickname = o.optString("nickname");
        a.faceUrl = o.optString("faceUrl");
        a.addWording = o.optString("addWording");
        a.addSource = o.optString("addSource");
        a.addTime = o.optLong("addTime");
        a.type = o.optInt("type");
        return a;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getType() {
        return type;
    }
}
